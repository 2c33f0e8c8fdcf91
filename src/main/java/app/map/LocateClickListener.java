/*
 * Handles the locate button on the realtime map. It turns following and the speed bubble back on,
 * then animates the camera to the current point at the current rotation. Because followLocation is
 * now true, later overlay updates keep the camera on the position.
 */
package app.map;

import android.view.View;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;

/**
 * 定位按钮点击事件
 */
public final class LocateClickListener implements View.OnClickListener {

  public final RealtimeMapFragment fragment;

  public LocateClickListener(RealtimeMapFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.followLocation = true;
    fragment.showInfoWindow = true;

    final MapStatus status =
        new MapStatus.Builder().rotate(fragment.rotation).target(fragment.currentPoint).build();
    fragment.baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
  }
}
