/* Stand-in for the Baidu location SDK's BDLocation (not served): one fix, in the coordinate type
 * the client asked for. As in the SDK, the speed is in km/h, the radius (accuracy) in metres and
 * the direction in degrees clockwise from north. */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float direction;
    private final float radius;
    private final boolean hasSpeed;
    private final float speed;

    BDLocation(double latitude, double longitude, float direction, float radius, boolean hasSpeed, float speed) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.direction = direction;
        this.radius = radius;
        this.hasSpeed = hasSpeed;
        this.speed = speed;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getDirection() {
        return direction;
    }

    public float getRadius() {
        return radius;
    }

    public boolean hasSpeed() {
        return hasSpeed;
    }

    public float getSpeed() {
        return speed;
    }
}
