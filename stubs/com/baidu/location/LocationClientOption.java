/* Stand-in for the Baidu location SDK's LocationClientOption (not served): GPS on or off, the
 * coordinate type of the reported fixes ("bd09ll"; any other gives the GPS ones), the interval
 * between fixes in ms and the location mode. */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Device_Sensors
    }

    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;
    LocationMode locationMode = LocationMode.Device_Sensors;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }
}
