/*
 * Bridges two inputs to RealtimeMapFragment state. Compass headings become the map rotation only
 * when useOrientation is set. Any touch on the map container stops automatic following until the
 * locate button turns it back on.
 */
package app.map;

import sensor.orient.OrientationCallback;

import app.ui.UserInteractionListener;

/**
 * 方向传感器与地图交互的回调
 */
public final class OrientationHandler
    implements OrientationCallback, UserInteractionListener {

  public final RealtimeMapFragment fragment;

  public OrientationHandler(RealtimeMapFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onOrientationChanged(float heading) {
    // 如果用户不想开启地图随罗盘旋转的功能，则此字段为 false
    if (fragment.useOrientation) {
      fragment.rotation = heading;
    }
  }

  @Override
  public void onUserInteraction() {
    // 地图交互时禁用地图自动跟随当前位置
    fragment.followLocation = false;
  }
}
