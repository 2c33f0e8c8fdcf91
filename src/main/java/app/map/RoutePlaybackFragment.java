/*
 * Shows one recorded track on a Baidu map with a chart, start and end markers, a vehicle marker
 * and playback controls. onCreate reads the track id and settings, and onCreateView wires the
 * views and listeners and sizes the chart. onMapLoaded then builds the marker icons and bubbles
 * before starting TrackLoadThread with this fragment. showRoutePoint and the playback code read
 * mPositions, mTrackPoints and mPointCount, so these must be filled first. The flags behind
 * isMapReady, isDataLoaded and cancelMapSetup report how far setup has got, or stop a late map
 * callback from doing anything.
 */
package app.map;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.maps.android.SphericalUtil;

import app.common.AppUtils;
import app.floating.ViewLayoutListener;
import app.gpstrack.TrackBean;
import app.playback.PlaybackControl;
import app.host.ChartSelectionListener;
import app.settings.AppSettings;
import app.track.BaiduGpxHandler;
import app.track.TrackPoint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import luo.app.App;
import luo.speedviewgps.R;

/**
 * 百度地图轨迹页面：显示路线、起点终点和当前点的信息，并支持轨迹回放。
 */
public class RoutePlaybackFragment extends Fragment implements BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener, PlaybackControl {

    public TrackBean mTrackBean;
    /**
     * onDestroy clears its points and latLngs lists and then sets the handler to null, so nothing
     * may use it after destroy.
     */
    public BaiduGpxHandler mGpxHandler = new BaiduGpxHandler();

    public MapView mMapView = null;

    public BaiduMap mBaiduMap = null;
    /**
     * Created when the fragment object is constructed, before any map view exists.
     */
    public final BitmapDescriptor mArrowIcon = BitmapDescriptorFactory.fromAsset("mapres/icon_road_blue_arrow.png");
    // 轨迹点和坐标点
    public List<TrackPoint> mTrackPoints;
    /**
     * Indexed in step with mTrackPoints: showRoutePoint reads entry idx, idx+1 and earlier
     * entries, so every index passed to it must lie inside this list.
     */
    public List<LatLng> mPositions;

    public Bitmap mVehicleIcon;// 交通工具小车的位图显示
    public int mStartMarkerX, mStartMarkerY, mEndMarkerX, mEndMarkerY;// 起点终点位图的锚
    public float mScale = 1;// 屏幕缩放率
    public int mShortSide;// 屏幕高宽中较短的边

    public ProgressBar mProgressBar;

    public ConstraintLayout mConstraintLayout;

    public ImageView mFitScreenIcon;
    public ImageView mLayerIcon;
    public ImageView mShareIcon;
    public ImageView mSaveExcelIcon;
    public ImageView mMoreIcon;

    public ImageView mPlayPause;
    public ImageView mSpeedUp;
    public ImageView mSpeedDown;
    public Handler mHandler;

    public LineChart mChart;
    public LineDataSet mSpeedDataSet;
    public LineDataSet mAltitudeDataSet;
    public AppSettings mSettings;
    public boolean mMapLoaded = false;
    /**
     * Set by cancelMapSetup; once true, onMapLoaded returns at once, so no icons, bubbles or
     * loader thread are created.
     */
    public boolean mCallbacksCancelled = false;
    public boolean mDataReady = false;

    @Override
    public final boolean isMapReady() {
        return mMapLoaded;
    }

    @Override
    public final boolean isDataLoaded() {
        return mDataReady;
    }

    @Override
    public final void cancelMapSetup() {
        mCallbacksCancelled = true;
    }

    /**
     * Longer screen side in pixels, used together with mShortSide to size the chart in
     * adjustChartHeight.
     */
    public int mLongSide;

    public Bitmap mStartIcon;// 起点的位图
    public Bitmap mEndIcon;// 终点的位图
    public TitleInfoWindow mStartInfoWindow = null;// 点击起点时的对话框
    public TitleInfoWindow mEndInfoWindow = null;// 点击终点时的对话框
    public CurrentPointInfoWindow mCurrentPointInfoWindow = null;// 点击当前点时的对话框

    /**
     * Keeps 1 when the fragment gets no arguments; otherwise onCreate replaces it with the
     * track_id argument, which reads 0 if that key is absent.
     */
    public int mTrackId = 1;
    public Marker mStartMarker;//起点的标志
    public Marker mEndMarker;//终点的标志
    public ArrayList<OverlayOptions> mOverlays = new ArrayList<>();//路线覆盖物
    public Marker mVehicleMarker;//交通工具小车覆盖物
    public LatLngBounds mBounds;

    /**
     * When this is 1, showRoutePoint labels the bubble [1/1] and reads entry 0 whatever index it
     * is given.
     */
    public int mPointCount;
    public String mName;
    public String mTitle;
    public String mPath;
    public String mExcelPath;
    public String mDeletedName;

    public float mMaxSpeed = 0.0F;
    public float mMinSpeed = 0.0F;
    public float mMaxAltitude = 0.0F;
    public float mMinAltitude = 0.0F;
    public float mMaxDistance = 0.0F;
    /**
     * One shared formatter whose pattern showRoutePoint switches between 0.00, 0.000 and 0.000000,
     * so every use must apply its own pattern before formatting.
     */
    public final DecimalFormat decimalFormat = new DecimalFormat();
    public boolean mExcelSaved = false;
    // Formatted times of the first and last point, shown in the start and end bubbles.
    public String mStartTimeText;
    public String mEndTimeText;
    // True while the side menu (share, Excel, layer, fit) is open.
    public boolean mMenuOpen = false;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_baidu_map_route, container, false);
        mChart = view.findViewById(R.id.chart);
        mChart.setNoDataText(getString(R.string.loading));
        mChart.setOnChartValueSelectedListener(
                new ChartSelectionListener(this, 9));
        mMapView = view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // Most of the setup comes from this load callback: icons, bubbles and the loader thread
        // are created only in onMapLoaded.
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapClickListener(this);

        mMapView.showZoomControls(false);

        mProgressBar = view.findViewById(R.id.progress_bar);
        mConstraintLayout = view.findViewById(R.id.constraintLayout);
        mFitScreenIcon = view.findViewById(R.id.fit_screen);
        // The controls start INVISIBLE rather than GONE, so they keep their layout space while
        // hidden.
        mFitScreenIcon.setVisibility(View.INVISIBLE);
        // The only thing that tells the control listeners apart is the integer passed with this
        // fragment: fit 0, layer 1, share 2, Excel 3, menu 4, play 5, faster 6, slower 7.
        mFitScreenIcon.setOnClickListener(new MapControlClickListener(this, 0));
        mLayerIcon = view.findViewById(R.id.map_layer);
        mLayerIcon.setVisibility(View.INVISIBLE);
        mLayerIcon.setOnClickListener(new MapControlClickListener(this, 1));
        mShareIcon = view.findViewById(R.id.track_share);
        mShareIcon.setVisibility(View.INVISIBLE);
        mShareIcon.setOnClickListener(new MapControlClickListener(this, 2));
        mSaveExcelIcon = view.findViewById(R.id.save_excel);
        mSaveExcelIcon.setVisibility(View.INVISIBLE);
        mSaveExcelIcon.setOnClickListener(new MapControlClickListener(this, 3));
        mMoreIcon = view.findViewById(R.id.menu);
        mMoreIcon.setVisibility(View.INVISIBLE);
        mMoreIcon.setOnClickListener(new MapControlClickListener(this, 4));

        mPlayPause = view.findViewById(R.id.play_pause);
        mSpeedUp = view.findViewById(R.id.play_fast);
        mSpeedDown = view.findViewById(R.id.play_slow);
        mPlayPause.setVisibility(View.INVISIBLE);
        mSpeedUp.setVisibility(View.INVISIBLE);
        mSpeedDown.setVisibility(View.INVISIBLE);
        mPlayPause.setOnClickListener(new MapControlClickListener(this, 5));
        mSpeedUp.setOnClickListener(new MapControlClickListener(this, 6));
        mSpeedDown.setOnClickListener(new MapControlClickListener(this, 7));

        // 根据屏幕宽高设置chart的高度
        int[] pxs = AppUtils.getScreenPixels(getActivity());
        // Takes the smaller and the larger pixel dimension; for example, 2340x1080 gives a short
        // side of 1080 and a long side of 2340.
        mShortSide = pxs[0] > pxs[1] ? pxs[1] : pxs[0];
        mLongSide = pxs[0] < pxs[1] ? pxs[1] : pxs[0];
        // A 720 px short side gives 0.6667. onMapLoaded scales the vehicle arrow by mScale*0.75.
        mScale = mShortSide / 1080f;// 竖屏比例

        // Uses mShortSide, mLongSide and mConstraintLayout, so it must stay after they are set.
        adjustChartHeight(getResources().getConfiguration().orientation);

        AppUtils.logDebug("RoutePlaybackFragment","onCreateView");

        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppUtils.logDebug("RoutePlaybackFragment","onStart");
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtils.logDebug("RoutePlaybackFragment","onActivityCreated");
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        AppUtils.logDebug("RoutePlaybackFragment","onAttach");
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The track id and mSettings are assigned only when arguments were supplied;
        // showRoutePoint reads unit factors and labels from mSettings.
        if (getArguments() != null) {
            mTrackId = getArguments().getInt("track_id");
            mSettings = App.instance.getAppComponent();
        }
        AppUtils.logDebug("RoutePlaybackFragment","onCreate");
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        AppUtils.logDebug("RoutePlaybackFragment","onDetach");
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only portrait and landscape change the chart height; any other orientation keeps the
        // height it already has.
        adjustChartHeight(getResources().getConfiguration().orientation);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The map view is passed the fragment's lifecycle: onResume, onPause and onDestroy each
        // forward their call to it.
        mMapView.onResume();
        boolean nightMode = AppUtils.isNightMode(getContext());

        int visibility;
        // onMapLoaded repeats this night-mode check, so the style is applied both on resume and
        // once the map is ready.
        if(nightMode){
            visibility = View.VISIBLE;
        }else{
            visibility = View.INVISIBLE;
        }
        AppUtils.applyBaiduMapStyle(getContext(), mMapView, visibility);
        // Adds another layout listener on every resume; before the view exists getView returns
        // null, and waitForLayout then does nothing.
        waitForLayout(getView());
        AppUtils.logDebug("RoutePlaybackFragment","onResume");
    }

    @Override
    public final void onPause() {
        mMapView.onPause();
        super.onPause();
        AppUtils.logDebug("RoutePlaybackFragment","onPause");
    }

    @Override
    public final void onStop() {
        // Playback is stopped when the fragment stops, which also removes the pending step from
        // mHandler.
        if (mPlaying) stopPlayback();
        super.onStop();
        AppUtils.logDebug("RoutePlaybackFragment","onStop");
    }


    @Override
    public final void onDestroy() {
        // The map view is destroyed before the data it displayed is released.
        mMapView.onDestroy();
        mMapView = null;

        mTrackPoints = null;
        mPositions = null;

        if(mOverlays != null){
            mOverlays.clear();
            mOverlays = null;
        }

        if(mGpxHandler != null){
            // latLngs is cleared only when points is non-null, so both lists must be present
            // together.
            if(mGpxHandler.points != null){
                mGpxHandler.points.clear();
                mGpxHandler.points = null;
                mGpxHandler.latLngs.clear();
                mGpxHandler.latLngs = null;

                // Requests a collection right after the large point lists are released; the
                // runtime is free to ignore the request.
                System.gc();
            }
            mGpxHandler = null;
        }

        // Recycles the three bitmaps made in onMapLoaded; if the map never loaded, they are still
        // null when passed here.
        AppUtils.recycleBitmap(mStartIcon);
        AppUtils.recycleBitmap(mEndIcon);
        AppUtils.recycleBitmap(mVehicleIcon);

        AppUtils.logDebug("RoutePlaybackFragment","onDestroy");
        super.onDestroy();
    }

    public final void waitForLayout(View mainView){
        if(mainView == null) return;
        ViewTreeObserver vTree = mainView.getViewTreeObserver();
        // Each call adds a new ViewLayoutListener, built with this fragment, the view and code 2;
        // earlier listeners are not removed here.
        vTree.addOnGlobalLayoutListener(new ViewLayoutListener(this, mainView, 2));
    }

    public final void adjustChartHeight(int orientation) {
        // 根据屏幕方向调整图表的高度
        ConstraintSet set = new ConstraintSet();
        set.clone(mConstraintLayout);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            // Uses integer division on the short side: with 1080 and 2340 this is 1080/5 = 216
            // plus 234.0, giving 450 px. The landscape branch gives 108 + 234 = 342 px.
            set.constrainHeight(R.id.chart, (int) (mShortSide / 5 + mLongSide * 0.1f));
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            set.constrainHeight(R.id.chart, (int) (mShortSide / 10 + mLongSide * 0.1f));
        }
        set.applyTo(mConstraintLayout);
        // Registers a layout listener after the new height has been applied to the layout.
        waitForLayout(getView());
    }

    //地图加载完成的回调函数
    @Override
    public final void onMapLoaded() {
        // A cancelled setup leaves mMapLoaded false, so isMapReady keeps reporting that the map is
        // not ready.
        if (mCallbacksCancelled) return;
        mMapLoaded = true;
        int visibility;
        if(AppUtils.isNightMode(getContext())){
            visibility = View.VISIBLE;
        }else{
            visibility = View.INVISIBLE;
        }
        AppUtils.applyBaiduMapStyle(getContext(), mMapView, visibility);
        mStartIcon = AppUtils.drawableToBitmap(R.drawable.ic_location_a, getContext());
        mEndIcon = AppUtils.drawableToBitmap(R.drawable.ic_location_b, getContext());
        mVehicleIcon = AppUtils.createScaledArrow(mScale*0.75f, getResources());

        // Both anchors are centred horizontally on the icon. The start anchor's Y is the full icon
        // height, its bottom edge, while the end anchor's Y is a fixed 3 px. For example, a 96x96
        // icon gives X 48 and a start Y of 96.
        mStartMarkerX = mEndMarkerX = mStartIcon.getWidth()/2;
        mStartMarkerY = mStartIcon.getHeight();
        mEndMarkerY = 3;

        // The bubbles are created once here and then reused by onMarkerClick and showRoutePoint,
        // so neither may run before the map has loaded.
        mStartInfoWindow = new TitleInfoWindow(getContext());
        mStartInfoWindow.setTitle(getString(R.string.startPoint));
        mEndInfoWindow = new TitleInfoWindow(getContext());
        mEndInfoWindow.setTitle(getString(R.string.endPoint));
        mCurrentPointInfoWindow = new CurrentPointInfoWindow(getContext());

        // The loader starts only after the icons and bubbles exist, so anything it leads to can
        // use them.
        TrackLoadThread thread = new TrackLoadThread(this);
        thread.start();
        AppUtils.logDebug("RoutePlaybackFragment","onMapLoaded");
        waitForLayout(getView());
    }

    @Override
    public final void onMapClick(LatLng latLng) {
        if(mBaiduMap != null) mBaiduMap.hideInfoWindow();
    }

    @Override
    public final void onMapPoiClick(MapPoi mapPoi) {
        if(mBaiduMap != null) mBaiduMap.hideInfoWindow();
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Markers are matched by reference. A click on any other marker shows nothing, yet the
        // method returns true for every marker.
        if (marker == mStartMarker) {
            // The negative y offset lifts the bubble by the pin's full height. The vehicle bubble
            // below is lifted by only half of its icon's height.
            InfoWindow infoWindow = new InfoWindow(mStartInfoWindow, mStartMarker.getPosition(), -mStartIcon.getHeight());
            mBaiduMap.showInfoWindow(infoWindow);//显示起点的气泡

            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mStartMarker.getPosition()));
        } else if (marker == mEndMarker) {
            InfoWindow infoWindow = new InfoWindow(mEndInfoWindow, mEndMarker.getPosition(), -mEndIcon.getHeight());
            mBaiduMap.showInfoWindow(infoWindow);//显示终点的气泡

            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mEndMarker.getPosition()));
        } else if (marker == mVehicleMarker) {
            InfoWindow infoWindow = new InfoWindow(mCurrentPointInfoWindow, mVehicleMarker.getPosition(), -(int)(mVehicleIcon.getHeight()*0.5f));
            mBaiduMap.showInfoWindow(infoWindow);//显示当前点的气泡
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mVehicleMarker.getPosition()));
        }
        return true;
    }

    /**
     * Moves and turns the vehicle marker to position idx, fills the shared current-point bubble
     * from the matching track point, shows it, and recentres the map without animation. It is
     * static and takes the fragment explicitly.
     */
    public static void showRoutePoint(RoutePlaybackFragment thisFragment, int idx) {
        int displayIndex;
        int index;
        int count = thisFragment.mPositions.size();
        LatLng curLatLng;

        curLatLng = thisFragment.mPositions.get(idx);

        // 更新小车覆盖物的朝向和位置
        if (thisFragment.mVehicleMarker != null) {
            // For any point before the last, the heading is taken towards the next point. For the
            // last point it is taken from the previous point. Either heading is negated before it
            // goes to setRotate.
            if((idx<(count-1))&&(idx>=0)){
                LatLng  nextLatLng, preLatLng;//上一个坐标点
                float rotate;
                nextLatLng = thisFragment.mPositions.get(idx+1);
                // Repeated fixes would give no direction. For positions A, B, B at idx 1, the loop
                // walks back to A and uses heading A→B. If every earlier point equals the current
                // one, or idx is 0, the heading is taken from the point to itself.
                if((curLatLng.latitude == nextLatLng.latitude) && (curLatLng.longitude == nextLatLng.longitude)){
                    // 下一个点与当前点相同时，用前面第一个不同的点计算朝向
                    preLatLng = curLatLng;
                    for(int i=idx-1; i>=0; i--){//跳过前方与当前点相同的点
                        preLatLng = thisFragment.mPositions.get(i);
                        if((curLatLng.latitude != preLatLng.latitude) || (curLatLng.longitude != preLatLng.longitude)) break;
                    }
                    com.google.android.gms.maps.model.LatLng googleLatLng = new com.google.android.gms.maps.model.LatLng(curLatLng.latitude, curLatLng.longitude);
                    rotate =  (float) SphericalUtil.computeHeading(new com.google.android.gms.maps.model.LatLng(preLatLng.latitude, preLatLng.longitude), googleLatLng);
                }else{
                    com.google.android.gms.maps.model.LatLng googleCurrent = new com.google.android.gms.maps.model.LatLng(curLatLng.latitude, curLatLng.longitude);
                    com.google.android.gms.maps.model.LatLng googleNext =new com.google.android.gms.maps.model.LatLng(nextLatLng.latitude, nextLatLng.longitude);
                    rotate = (float) SphericalUtil.computeHeading(googleCurrent, googleNext);
                }
                thisFragment.mVehicleMarker.setRotate(-rotate);
            }else if(idx==(count-1) && count>1){
                LatLng  preLatLng;//上一个坐标点
                preLatLng = thisFragment.mPositions.get(idx-1);
                float rotate;
                // With the last two points equal, the search starts two back; for A, B, B it
                // settles on A.
                if( (curLatLng.latitude == preLatLng.latitude) && (curLatLng.longitude == preLatLng.longitude) ){
                    for(int i=idx-2; i>=0; i--){//跳过前方连续相同的点
                    preLatLng = thisFragment.mPositions.get(i);
                    if((curLatLng.latitude != preLatLng.latitude) || (curLatLng.longitude != preLatLng.longitude)) break;
                    }
                }
                com.google.android.gms.maps.model.LatLng googleLatLng = new com.google.android.gms.maps.model.LatLng(curLatLng.latitude, curLatLng.longitude);
                rotate = (float)SphericalUtil.computeHeading(new com.google.android.gms.maps.model.LatLng(preLatLng.latitude, preLatLng.longitude), googleLatLng);
                thisFragment.mVehicleMarker.setRotate(-rotate);
            }
            // The position is set whether or not the rotation changed.
            thisFragment.mVehicleMarker.setPosition(curLatLng);
        }
        // 配置弹出框信息
        if(thisFragment.mPointCount == 1){// 单段
            index = 0;
            displayIndex = 1;
        }else{// 多段
            index = idx;
            displayIndex = idx+1;
        }

        TrackPoint aTrackPoint = thisFragment.mTrackPoints.get(index);
        thisFragment.mCurrentPointInfoWindow.setTitle("[" + displayIndex + "/"+thisFragment.mPointCount +"]"+
                "["+AppUtils.formatDateTime(thisFragment.getContext(), thisFragment.mTrackPoints.get(index).time)+"]");
        thisFragment.mCurrentPointInfoWindow.setDuration(aTrackPoint.elapsed);
        DecimalFormat decimalFormat = thisFragment.decimalFormat;
        decimalFormat.applyPattern("0.00");
        // Multiplies speed by 3.6 and by speedFactor, rounds to 2 places, then appends the unit
        // label; speed 10 with factor 1 gives 36.00.
        String aSpeed = decimalFormat.format(
                AppUtils.roundDouble(2, aTrackPoint.speed * thisFragment.mSettings.speedFactor * 3.6f)) +
                thisFragment.mSettings.speedUnitLabel;
        thisFragment.mCurrentPointInfoWindow.setSpeed(aSpeed);
        // Altitude is elevation times altitudeFactor at 2 places; 123.456 with factor 1 becomes
        // 123.46 plus the label.
        String anAltitude = decimalFormat.format(AppUtils.roundDouble(2, aTrackPoint.elevation * thisFragment.mSettings.altitudeFactor)) +
                thisFragment.mSettings.altitudeUnitLabel;
        thisFragment.mCurrentPointInfoWindow.setAltitude(anAltitude);
        decimalFormat.applyPattern("0.000");
        // Distance is scaled by 0.001 and distanceFactor at 3 places; 1500 with factor 1 becomes
        // 1.500 plus the label.
        String aDistance = decimalFormat.format(AppUtils.roundDouble(3, aTrackPoint.distance * thisFragment.mSettings.distanceFactor * 0.001f)) +
                thisFragment.mSettings.distanceUnitLabel;
        thisFragment.mCurrentPointInfoWindow.setDistance(aDistance);
        decimalFormat.applyPattern("0.000000");
        // The coordinates use the index chosen above, the same one used for the time and values.
        thisFragment.mCurrentPointInfoWindow.setLat(":"+decimalFormat.format(thisFragment.mPositions.get(index).latitude)+"\u00B0");
        thisFragment.mCurrentPointInfoWindow.setLng(":"+decimalFormat.format(thisFragment.mPositions.get(index).longitude)+"\u00B0");

        InfoWindow infoWindow = new InfoWindow(thisFragment.mCurrentPointInfoWindow, curLatLng, -(int)(thisFragment.mVehicleIcon.getHeight()*0.5f));
        thisFragment.mBaiduMap.showInfoWindow(infoWindow);//显示当前点的气泡

        // setMapStatus recentres at once, unlike the animated recentring in onMarkerClick, so each
        // call jumps straight to the point.
        MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLng(curLatLng);
        thisFragment.mBaiduMap.setMapStatus(mapStatus);
    }

    /**
     * Picks the Google page when the map provider preference is 0, and the Baidu page for any
     * other value. uuid goes into the query string as given.
     */
    public static void shareRoute(RoutePlaybackFragment thisFragment, String uuid){
        String shareUrl;
        if(AppUtils.getMapProvider(thisFragment.getContext()) == 0){
            shareUrl = "http://www.route-share.example/gpxgooglemap_v2.jsp?gpx=" + uuid + "&share=share";
        }else{
            shareUrl = "http://www.route-share.example/gpxbaidumap_v2.jsp?gpx=" + uuid + "&share=share";
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        shareIntent.setType("text/plain");
        //设置分享列表的标题，并且每次都显示分享列表
        thisFragment.startActivity(Intent.createChooser(shareIntent, thisFragment.getString(R.string.share)));
    }

    /**
     * Clears mPlaying, restores the play icon, fades out the speed buttons with listener codes 10
     * and 11, and cancels the queued runnable. mHandler must already be set when this runs.
     */
    public final void stopPlayback() {
        mPlaying = false;
        mPlayPause.setImageResource(R.drawable.ic_play_route);
        Animation fallAnimationFast = AnimationUtils.loadAnimation(getContext(), R.anim.fast_button_fading_out);
        fallAnimationFast.setAnimationListener(new VisibilityAnimationListener(this, 10));
        mSpeedUp.startAnimation(fallAnimationFast);
        Animation fallAnimationSlow = AnimationUtils.loadAnimation(getContext(), R.anim.slow_button_fading_out);
        fallAnimationSlow.setAnimationListener(new VisibilityAnimationListener(this, 11));
        mSpeedDown.startAnimation(fallAnimationSlow);

        // Without this removal a queued mPlayRunnable could still run after the controls show
        // playback as stopped.
        mHandler.removeCallbacks(mPlayRunnable);
    }

    /**
     * Interval table in milliseconds indexed by mSpeedIndex: index 0 is 2000, the default 3
     * selects 500, and MAX_SPEED_INDEX 5 is the last slot, 100.
     */
    public final int[] mPlaybackIntervals = {2000, 1500, 1000, 500, 300, 100};
    public final int MAX_SPEED_INDEX = 5;
    public int mSpeedIndex = 3;
    public int mSelectedIndex = 0;
    public boolean mPlaying = false;
    public Runnable mPlayRunnable;

}
