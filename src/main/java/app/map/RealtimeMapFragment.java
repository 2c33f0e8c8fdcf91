/*
 * Shows a live map of the device's position with an arrow marker, an accuracy circle and a speed
 * bubble. onCreate reads the orientation preference, sets up the compass sensor, and takes the
 * track list and speed tracker from the app component. onCreateView builds the map and places the
 * marker on the last track point or a fixed fallback point. onStart starts the compass and a
 * location client, onResume starts a refresh thread, and the stop and pause callbacks undo this.
 * The static updateLocationOverlay applies the shared position, rotation, follow and bubble fields
 * to the map.
 */
package app.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import androidx.fragment.app.Fragment;

import app.common.AppUtils;
import app.common.BackClickListener;
import app.floating.FloatLocationListener;
import gps.GpsTracker;
import sensor.orient.OrientationListener;
import app.settings.AppSettings;
import app.track.TrackSession;
import app.ui.UpdateThread;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import luo.app.App;
import luo.customview.MapContainerLayout;
import luo.speedviewgps.R;

/**
 * 百度地图
 */
public class RealtimeMapFragment extends Fragment implements BaiduMap.OnMapLoadedCallback {

  /**
   * Stats model from the app component; its latLngs list is shared as trackPoints.
   */
  public TrackSession trackSession;
  /**
   * The app component doubles as the settings source, supplying speedFactor, speedUnitLabel and
   * the GpsTracker.
   */
  public AppSettings unitSettings;

  // 地图组件
  public MapView mapView = null;
  public BaiduMap baiduMap = null;

  // 百度定位客户端
  public LocationClient locationClient;

  // 测速引擎
  public GpsTracker speedProvider;

  // 当前位置覆盖物
  public Circle accuracyCircle;
  // 当前位置图标
  public Marker locationMarker;
  public MarkerOptions startMarkerOptions;

  // 地图是否跟随当前位置
  public boolean followLocation = true;
  // 气泡是否显示
  public boolean showInfoWindow = true;
  // 气泡上面的文字
  public final DecimalFormat speedFormat = new DecimalFormat();

  // 当前位置箭头图标
  public Bitmap markerBitmap;
  // Marker and icon of the first recorded point, made once from startMarkerOptions.
  public Marker startMarker;
  /**
   * Recycled in onDestroy together with markerBitmap.
   */
  public Bitmap startBitmap;

  // 轨迹点
  public ArrayList trackPoints;

  // 默认缩放级别
  public final float defaultZoom = 18.0F;

  /**
   * Two track lines, each kept as options alongside the overlay added from them.
   */
  public PolylineOptions mainLineOptions;
  public PolylineOptions extraLineOptions;
  public Polyline mainPolyline;
  public Polyline extraPolyline;
  // Accuracy radius of the last fix in metres, written by FloatLocationListener.
  public int accuracyRadius = 0;

  // Closed track lines built by UpdateThread; the first pointIndex of them are on the map.
  public ArrayList<PolylineOptions> polylineOptionsList = new ArrayList<>();
  public final BitmapDescriptor arrowBlueIcon = BitmapDescriptorFactory.fromAsset("mapres/icon_road_blue_arrow.png");
  public final BitmapDescriptor arrowYellowIcon = BitmapDescriptorFactory.fromAsset("mapres/icon_road_yellow_arrow.png");
  public final ArrayList<BitmapDescriptor> textureList = new ArrayList<>();

  /**
   * Set in onCreate to read GPS coordinates; it is reused for every conversion into map
   * coordinates.
   */
  public final CoordinateConverter coordinateConverter = new CoordinateConverter();

  public List<LatLng> locationHistory;
  public List<LatLng> currentPoints = new ArrayList<>();
  public List<Integer> textureIndexes = new ArrayList<>();
  public int pointIndex = 0;

  // 方向传感器
  public OrientationListener orientationSensor = null;
  // 方向传感器是否可用
  public boolean orientationEnabled = false;
  // 旋转角度
  public float rotation = 0.0F;
  // 是否启用方向传感器
  public boolean useOrientation = false;

  /**
   * Set by onMapLoaded and never cleared in this class.
   */
  public boolean mapLoaded = false;
  // True between onResume and onPause; UpdateThread posts map updates only then.
  public boolean isActive = false;

  // 信息提示框组件
  public TitleInfoWindow infoWindowView = null;
  // 当前的定位信息
  public LatLng currentPoint;

  // 界面刷新线程
  public UpdateThread refreshTask = null;

  // 更新当前位置覆盖物和信息气泡
  public static void updateLocationOverlay(RealtimeMapFragment fragment, LatLng centralPoint, int accuracy) {
    // The first call creates the accuracy circle. Later calls move and resize that same overlay
    // instead of adding another one.
    Circle circle = fragment.accuracyCircle;
    if (circle == null) {
      // 精度范围圈
      OverlayOptions ooCircle = new CircleOptions().center(centralPoint).radius(accuracy)
          .stroke(new Stroke(2, Color.YELLOW)).fillColor(Color.argb(10, 10, 100, 90));
      // addOverlay returns a generic overlay; the cast holds because circle options were passed.
      fragment.accuracyCircle = (Circle) fragment.baiduMap.addOverlay(ooCircle);
    } else {
      circle.setRadius(accuracy);
      fragment.accuracyCircle.setCenter(centralPoint);
    }

    // 更新当前位置图标的位置与旋转角度
    fragment.locationMarker.setPosition(fragment.currentPoint);
    // The marker turns opposite to the map rotation, so a rotation of 30 sets the marker to -30.
    fragment.locationMarker.setRotate(-fragment.rotation);
    // Raises the marker above the accuracy circle and the other overlays.
    fragment.locationMarker.setToTop();

    // The camera moves only while following. A map gesture clears followLocation through
    // OrientationHandler, and the locate button sets it again.
    if (fragment.followLocation) {
      final MapStatus ms = new MapStatus.Builder().rotate(fragment.rotation).target(fragment.currentPoint).build();
      final MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
      fragment.baiduMap.animateMapStatus(u);
    }

    if (fragment.showInfoWindow) {
      final GpsTracker sp = fragment.speedProvider;

      // 换算为 km/h
      float currSpeed = sp.hasFix ? sp.speed * 3.6F : 0.0F;

      // The pattern is applied again on each call, giving two decimals. For example, 5 m/s becomes
      // 18 km/h, then "18.00" plus the unit label when speedFactor is 1. Without a fix the bubble
      // shows "0.00".
      final DecimalFormat format = fragment.speedFormat;
      format.applyPattern("0.00");
      fragment.infoWindowView.setTitle(format.format(currSpeed * fragment.unitSettings.speedFactor) + " "
          + fragment.unitSettings.speedUnitLabel);

      // 气泡放在大图标上面 0.5 个身位
      int pixy = -(int) (fragment.markerBitmap.getHeight() * 0.5F);
      // A negative offset lifts the bubble by half the marker bitmap height, so a 100 px bitmap
      // gives -50.
      final InfoWindow infoWindow = new InfoWindow(fragment.infoWindowView, centralPoint, pixy);
      fragment.baiduMap.showInfoWindow(infoWindow);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    AppUtils.logDebug("RealtimeMapFragment", "onActivityCreated");
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    AppUtils.logDebug("RealtimeMapFragment", "onAttach");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 是否已启用方向传感器
    SharedPreferences settingsPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    // The orientation preference defaults to off when it has never been saved.
    this.useOrientation = settingsPreferences.getBoolean("pref_is_use_orientation_listener", false);

    OrientationListener os = new OrientationListener(getContext());
    this.orientationSensor = os;
    // 方向传感器初始成功时才会有回调
    if (this.orientationEnabled = os.ready) {
      // The assignment in the condition stores sensor readiness in orientationEnabled. Without
      // readiness no callback is attached, so nothing in this class changes rotation.
      os.callback = new OrientationHandler(this);
    }

    // 地图方向箭头
    textureList.add(arrowBlueIcon);
    // Blue is added first, so it sits at index 0 and yellow at index 1.
    textureList.add(arrowYellowIcon);

    // The same component provides the settings, the stats model and the tracker.
    AppSettings component = App.instance.getAppComponent();
    unitSettings = component;
    // 存储测速功能的记录
    trackSession = component.getStatsModel();
    // 拿到轨迹列表数据
    this.trackPoints = trackSession.latLngs;

    // 拿到测速引擎
    speedProvider = unitSettings.getGpsTracker();
    // 坐标源为 GPS
    coordinateConverter.from(CoordinateConverter.CoordType.GPS);

    // 定位点历史集合
    locationHistory = new ArrayList<>();

    // 气泡图标
    TitleInfoWindow initialInfoWindow = new TitleInfoWindow(getContext());
    // 气泡预设标题
    initialInfoWindow.setTitle(getString(R.string.startPoint));

    // This is the bubble updateLocationOverlay titles with the speed; its content row is hidden so
    // only the title shows.
    infoWindowView = new TitleInfoWindow(getContext());
    // 只显示标题
    infoWindowView.setContentVisibility(View.GONE);

    AppUtils.logDebug("RealtimeMapFragment", "onCreate");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    AppUtils.logDebug("RealtimeMapFragment", "onCreateView");
    View view = inflater.inflate(R.layout.fragment_baidu_map_realtime, container, false);

    // 地图容器在用户交互后通知
    MapContainerLayout mapLayout = view.findViewById(R.id.map_container);
    // A second OrientationHandler, used here only for its user-interaction callback, so touching
    // the map stops following.
    mapLayout.setUpdateMapAfterUserInterActionListener(new OrientationHandler(RealtimeMapFragment.this));

    // 获取地图组件
    mapView = view.findViewById(R.id.bmapView);
    // 不显示比例尺
    mapView.showScaleControl(false);

    // 按夜间模式选择地图样式
    int type = AppUtils.isNightMode(getContext()) ? 0 : 4;
    // The style is chosen again in onResume, so a night-mode change is picked up when the screen
    // returns.
    AppUtils.applyBaiduMapStyle(getContext(), mapView, type);

    baiduMap = mapView.getMap();

    // The callback registered here is what sets mapLoaded.
    baiduMap.setOnMapLoadedCallback(this);
    // 不显示罗盘图标
    baiduMap.setCompassEnable(false);
    mapView.showZoomControls(true);

    // 默认位置
    this.currentPoint = new LatLng(39.915547, 116.403909);

    // 有历史数据则初始到最后一个点上
    final int historySize = trackPoints.size();

    // Track entries are cast to the Google Maps LatLng type. The last one is copied into a map
    // LatLng and converted from GPS before use. With an empty track, the fallback point above
    // stays.
    if (historySize > 0) {
      final int lastIndex = historySize - 1;
      final LatLng point = new LatLng(
          ((com.google.android.gms.maps.model.LatLng) trackPoints.get(lastIndex)).latitude,
          ((com.google.android.gms.maps.model.LatLng) trackPoints.get(lastIndex)).longitude);

      CoordinateConverter converter = coordinateConverter;
      converter.coord(point);
      currentPoint = converter.convert();
    }

    // 定位按钮
    ImageView locate = view.findViewById(R.id.locate);
    locate.setOnClickListener(new LocateClickListener(this));

    ImageView changeMap = view.findViewById(R.id.map_layer);
    changeMap.setOnClickListener(new BackClickListener(this, 19));

    // 设置定位图标
    int[] screenSize = AppUtils.getScreenPixels(getActivity());
    // 屏幕较短边
    int sw = Math.min(screenSize[0], screenSize[1]);

    // The arrow is scaled to the short screen side: 1080 px gives 0.75 and 720 px gives 0.5.
    markerBitmap = AppUtils.createScaledArrow(sw / 1080.0F * 0.75F, getResources());

    // The marker is anchored at its centre and flat on the map plane, so setRotate spins it in
    // place.
    MarkerOptions markerOptions = new MarkerOptions().position(this.currentPoint)
        .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap)).anchor(0.5F, 0.5F)
        .flat(true);
    this.locationMarker = (Marker) baiduMap.addOverlay(markerOptions);

    // 设置缩放等级
    MapStatus ms = new MapStatus.Builder().zoom(defaultZoom).overlook(0.0F).rotate(0.0F).target(this.currentPoint).build();
    // Initial camera: zoom 18, no tilt, no rotation, centred on the start point.
    final MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
    baiduMap.animateMapStatus(u);

    return view;
  }

  @Override
  public void onDestroy() {
    // The thread is only signalled through stopRequested; it is not joined.
    if (refreshTask != null) {
      // 停止线程
      refreshTask.stopRequested = true;
      refreshTask = null;
    }

    mapView.onDestroy();
    mapView = null;

    if (polylineOptionsList != null) {
      polylineOptionsList.clear();
      polylineOptionsList = null;
    }

    // The marker bitmaps are recycled after the map view that displays them has been destroyed.
    AppUtils.recycleBitmap(markerBitmap);
    AppUtils.recycleBitmap(startBitmap);
    AppUtils.logDebug("RealtimeMapFragment", "onDestroy");
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    AppUtils.logDebug("RealtimeMapFragment", "onDetach");
  }

  @Override
  public void onMapLoaded() {
    this.mapLoaded = true;
    AppUtils.logDebug("RealtimeMapFragment", "onMapLoaded");
  }

  @Override
  public void onPause() {
    // Cleared before mapView.onPause, mirroring onResume, which sets it only after the map view
    // has resumed.
    isActive = false;
    mapView.onPause();

    super.onPause();
    AppUtils.logDebug("RealtimeMapFragment", "onPause");
  }

  @Override
  public void onResume() {
    super.onResume();

    // 打开后台刷新 UI 数据的线程
    if (refreshTask == null) {
      // Created only when none exists, so pause and resume keep the same thread until onDestroy
      // signals it.
      refreshTask = new UpdateThread(1000, 2, this);
      refreshTask.start();
    }

    mapView.onResume();
    isActive = true;

    // The style is applied again in case night mode changed while the screen was away.
    int themeType = AppUtils.isNightMode(getContext()) ? 0 : 4;
    AppUtils.applyBaiduMapStyle(getContext(), mapView, themeType);

    AppUtils.logDebug("RealtimeMapFragment", "onResume");
  }

  @Override
  public void onStart() {
    super.onStart();

    // 启动方向传感器
    this.orientationSensor.start();

    // 启动百度定位服务
    if (locationClient == null) {
      // A client exists only between onStart and onStop; the null check keeps it to one per start.
      AppUtils.logDebug("RealtimeMapFragment", "startBaiduLocationClient()");
      locationClient = new LocationClient(getContext());

      // 设置定位客户端的参数
      LocationClientOption mLocationClientOption = new LocationClientOption();
      mLocationClientOption.setOpenGps(true);
      // Fixes are requested in bd09ll, the map's own latitude/longitude system, whereas
      // trackPoints go through coordinateConverter.
      mLocationClientOption.setCoorType("bd09ll");
      // 每秒更新一次
      mLocationClientOption.setScanSpan(1000);

      locationClient.setLocOption(mLocationClientOption);
      // 注册位置监听器
      FloatLocationListener myListener = new FloatLocationListener(this, 1);

      // The listener receives the fragment so it can write fix data, such as accuracyRadius, into
      // its fields.
      locationClient.registerLocationListener(myListener);
      locationClient.start();
    }

    AppUtils.logDebug("RealtimeMapFragment", "onStart");
  }

  @Override
  public void onStop() {
    // 注销方向传感器监听
    OrientationListener os = this.orientationSensor;
    // Unregisters directly on the sensor's manager, undoing the start made in onStart.
    os.sensorManager.unregisterListener(os);

    // 关闭百度地图定位功能
    if (locationClient != null) {
      AppUtils.logDebug("RealtimeMapFragment", "stopBaiduLocationClient()");
      // Nulled so the next onStart builds a fresh client and registers a new listener.
      locationClient.stop();
      locationClient = null;
    }

    super.onStop();
    AppUtils.logDebug("RealtimeMapFragment", "onStop");
  }
}
