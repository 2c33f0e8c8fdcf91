package sensor.orient;

/**
 * Receives a heading in degrees, always in [0, 360), already shifted by the display rotation.
 */
public interface OrientationCallback {
    /**
     * 方向变化时调用
     *
     * @param degreesCorrected 方向变化数据
     */
    void onOrientationChanged(float degreesCorrected);
}
