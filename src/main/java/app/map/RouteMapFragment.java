/*
 * Shows a fixed, non-interactive map of two points, A and B, passed as GPS latitude and longitude
 * in the fragment arguments. onCreate converts both points to map coordinates. Once the map has
 * loaded, it is styled, gestures are turned off, icons are made, the bounding box of A and B is
 * computed, and both markers are added. A layout listener is then registered on the map view;
 * onResume and onConfigurationChanged register one as well. The bounds, anchor and icon height are
 * kept in public fields.
 */
package app.map;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;

import androidx.fragment.app.Fragment;

import app.common.AppUtils;
import app.floating.ViewLayoutListener;

import luo.speedviewgps.R;

/**
 * 路程地图组件
 */
public class RouteMapFragment extends Fragment implements BaiduMap.OnMapLoadedCallback {

  // 地图组件
  public MapView mapView = null;
  public BaiduMap baiduMap = null;

  // 转换后的 AB 点
  public LatLng pointA, pointB;

  // 各种覆盖物图标
  public Bitmap iconA, iconB;
  // 图标大小
  public int anchorX, anchorY, iconHeight;

  // AB 两点最小包围盒
  public LatLngBounds bounds;

  /**
   * Each call adds a new ViewLayoutListener, built with argument 1, to the view's tree observer. A
   * null view, as before onCreateView or after onDestroy, is ignored.
   */
  public void observeLayout(View mapView) {
    if (mapView == null) {
      return;
    }

    ViewLayoutListener vll = new ViewLayoutListener(RouteMapFragment.this, mapView, 1);
    mapView.getViewTreeObserver().addOnGlobalLayoutListener(vll);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    AppUtils.logDebug("RouteMapFragment", "onActivityCreated");
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    AppUtils.logDebug("RouteMapFragment", "onAttach");
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    AppUtils.logDebug("RouteMapFragment", "onConfigurationChanged");

    // A configuration change can resize the map view, so layout is observed again.
    observeLayout(this.mapView);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without arguments, pointA and pointB stay null.
    Bundle args = getArguments();
    if (args != null) {
      // Any missing key reads as 0.0 from getDouble.
      double latA = args.getDouble("latA");
      double lngA = args.getDouble("lngA");
      double latB = args.getDouble("latB");
      double lngB = args.getDouble("lngB");

      // 坐标转换
      CoordinateConverter converter = new CoordinateConverter();
      // One converter serves both points: from() is set once, then coord() and convert() run in
      // that order for each point.
      converter.from(CoordinateConverter.CoordType.GPS);
      converter.coord(new LatLng(latA, lngA));
      pointA = converter.convert();

      converter.coord(new LatLng(latB, lngB));
      pointB = converter.convert();
    }

    AppUtils.logDebug("RouteMapFragment", "onCreate");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_baidu_map_ab, container, false);
    // 获取地图组件
    mapView = view.findViewById(R.id.bmapView);
    baiduMap = mapView.getMap();

    // 设置地图加载完成回调
    baiduMap.setOnMapLoadedCallback(this);

    AppUtils.logDebug("RouteMapFragment", "onCreateView");
    return view;
  }

  @Override
  public void onDestroy() {
    mapView.onDestroy();
    mapView = null;

    // 回收图标
    AppUtils.recycleBitmap(iconA);
    AppUtils.recycleBitmap(iconB);

    AppUtils.logDebug("RouteMapFragment", "onDestroy");
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    AppUtils.logDebug("RouteMapFragment", "onDetach");
  }

  @Override
  public void onMapLoaded() {
    // 不显示罗盘图标
    baiduMap.setCompassEnable(false);
    // 不显示缩放按钮
    mapView.showZoomControls(false);
    // 按夜间模式选择地图样式
    int type = AppUtils.isNightMode(getContext()) ? 0 : 4;
    // Type 0 is used in night mode and 4 otherwise, matching the choice made again in onResume.
    AppUtils.applyBaiduMapStyle(getContext(), mapView, type);

    // With every gesture off, the map shows only what this fragment places on it.
    final UiSettings s = baiduMap.getUiSettings();
    // 禁用一切用户操作
    s.setAllGesturesEnabled(false);

    // 图标
    iconA = AppUtils.drawableToBitmap(R.drawable.ic_location_a, getContext());
    // The icons are made only after the map loads, so iconA and iconB stay null before that.
    iconB = AppUtils.drawableToBitmap(R.drawable.ic_location_b, getContext());
    // 图标圆心
    anchorX = anchorY = iconA.getWidth() / 2;
    // The anchor fields above both take half of iconA's width, so a 64 px wide icon gives 32 and
    // 32. iconHeight keeps the full height, and iconB's size is not measured.
    iconHeight = iconA.getHeight();

    // The box holds exactly A and B; if they are equal, it collapses to a single point.
    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    builder.include(pointA);
    builder.include(pointB);
    this.bounds = builder.build();

    // 添加 AB 点覆盖物
    final OverlayOptions optionA = new MarkerOptions().position(pointA).icon(BitmapDescriptorFactory.fromBitmap(iconA));
    final OverlayOptions optionB = new MarkerOptions().position(pointB).icon(BitmapDescriptorFactory.fromBitmap(iconB));

    // Both markers are added without setting an anchor.
    baiduMap.addOverlay(optionA);
    baiduMap.addOverlay(optionB);

    AppUtils.logDebug("RouteMapFragment", "onMapLoaded");

    // Registered here once the bounds and icon sizes are set.
    observeLayout(this.mapView);
  }

  @Override
  public void onPause() {
    mapView.onPause();
    super.onPause();
    AppUtils.logDebug("RouteMapFragment", "onPause");
  }

  @Override
  public void onResume() {
    super.onResume();
    mapView.onResume();

    int themeType = AppUtils.isNightMode(getContext()) ? 0 : 4;
    // The style is applied again so a night-mode change takes effect on return.
    AppUtils.applyBaiduMapStyle(getContext(), mapView, themeType);

    // Another layout listener is registered on each resume.
    observeLayout(this.mapView);
    AppUtils.logDebug("RouteMapFragment", "onResume");
  }

  @Override
  public void onStart() {
    super.onStart();

    AppUtils.logDebug("RouteMapFragment", "onStart");
  }

  @Override
  public void onStop() {
    super.onStop();

    AppUtils.logDebug("RouteMapFragment", "onStop");
  }
}
