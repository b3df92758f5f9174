/* Stand-in for the AMap location SDK (Gaode, not served): a location result. The stand-in client
   gives one with error code 13 (no fix) unless a test has set a fix. */
package com.amap.api.location;

public class AMapLocation {
    private static final int LOCATION_TYPE_GPS = 1;
    static final int ERROR_CODE_FAILURE_LOCATION = 13;

    private final int errorCode;
    private final double latitude, longitude;
    private final String city;

    /** A fix (error code 0, by GPS), for tests. */
    public AMapLocation(double latitude, double longitude, String city) {
        this(0, latitude, longitude, city);
    }

    AMapLocation(int errorCode, double latitude, double longitude, String city) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    /**
     * Every fix counts as GPS here, while AMap also reports network and cached fix types.
     */
    public int getLocationType() {
        return errorCode == 0 ? LOCATION_TYPE_GPS : 0;
    }

    @Override
    public String toString() {
        return "errorCode=" + errorCode + " latitude=" + latitude + " longitude=" + longitude + " city=" + city;
    }
}
