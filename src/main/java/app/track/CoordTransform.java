/*
 * Converts bd09 coordinates back to wgs84 in two steps: undo a fixed offset and polar rotation,
 * then subtract the polynomial-and-sine shift from calcDelta. Points outside the isOutOfChina box
 * skip the second step.
 */
package app.track;

public abstract class CoordTransform {

    /**
     * Pi times 3000 over 180; the phase scale for both the radius and the angle corrections in
     * bd09ToWgs84.
     */
    public static final double X_PI    = (Math.PI * 3000.0) / 180.0;

    public static double[] bd09ToWgs84(double aLat, double aLng) {

        // Remove the extra offset and rotation before the datum shift is undone
        double x     = aLng - 0.0065;
        double y     = aLat - 0.006;
        // The point is treated as polar: z is its radius minus a small sine term, theta its angle
        // minus a small cosine term, and lat and lng are rebuilt from them.
        double z     = Math.sqrt(y * y + x * x) - Math.sin(y * X_PI) * 2e-05;
        double theta = Math.atan2(y, x) - Math.cos(x * X_PI) * 3e-06;
        double lat   = Math.sin(theta) * z;
        double lng   = Math.cos(theta) * z;

        // No shift is applied outside China
        if (isOutOfChina(lat, lng)) return new double[]{lat, lng};

        // The delta is evaluated at the intermediate point itself and subtracted once, with no
        // iteration.
        double[] delta = calcDelta(lat, lng);

        return new double[]{ lat - delta[0], lng - delta[1]};
    }

    public static boolean isOutOfChina (double aLat, double aLng){
        // A plain box test in degrees: lat 48.85, lng 2.35 has lng below 72.004 and returns true,
        // while lat 39.9, lng 116.4 lies inside all four bounds and returns false.
        return aLng < 72.004 || aLng > 137.8347 || aLat < 0.8293 || aLat > 55.8271;
    }

    public static double[] calcDelta (double aLat, double aLng){

        // Semi-major axis and squared first eccentricity of the reference ellipsoid
        double a      = 6378245.0;
        double e2 = 0.006693421622965943;
        // Both series are centred on longitude 105 and latitude 35, so x and y are offsets from
        // that point.
        double x    = aLng - 105.0;  // Longitude
        double y    = aLat - 35.0;   // Latitude

        // Latitude
        double dLat = -100.0 + 2.0 * x + 3.0 * y
                + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;

        // Longitude:
        double dLng = 300.0 + x + 2.0 * y
                + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;

        double radLat = aLat / 180.0 * Math.PI;
        double aMagic = Math.sin(radLat);
        double aMagicSqrt = 1 - e2 * aMagic * aMagic;
        double aMagicRoot = Math.sqrt(aMagicSqrt);

        // Converts dLat to degrees of latitude; the divisor scales with the aMagicSqrt *
        // aMagicRoot product, that is (1 - e2 sin^2 lat) raised to 1.5.
        double deltaLat = (dLat * 180.0) / (6335552.717000426 / (aMagicSqrt * aMagicRoot) * Math.PI);

        // Converts dLng to degrees of longitude; because of the cos(radLat) factor, the same dLng
        // gives a larger shift at higher latitudes.
        double deltaLng = (dLng * 180.0) / (a / aMagicRoot * Math.cos(radLat) * Math.PI);

        // Order is latitude then longitude, which is how bd09ToWgs84 subtracts them.
        return new double[]{deltaLat, deltaLng};
    }
}
