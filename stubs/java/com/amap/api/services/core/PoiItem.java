/* Stand-in for the AMap search SDK (not served): a place found by a POI search, Parcelable so it
   can travel as an Intent extra. */
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only title, snippet, distance, city, type code and point, fewer fields than AMap's
 * PoiItem, and writes and reads back just those, in one fixed order.
 */
public class PoiItem implements Parcelable {
    private final String title, snippet, cityName, typeCode;
    private final int distance;
    private final LatLonPoint latLonPoint;

    /** distance in metres; typeCode as AMap's six-digit POI type code. */
    public PoiItem(String title, String snippet, int distance, String cityName, String typeCode, LatLonPoint latLonPoint) {
        this.title = title;
        this.snippet = snippet;
        this.distance = distance;
        this.cityName = cityName;
        this.typeCode = typeCode;
        this.latLonPoint = latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public int getDistance() {
        return distance;
    }

    public String getCityName() {
        return cityName;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeInt(distance);
        dest.writeString(cityName);
        dest.writeString(typeCode);
        dest.writeDouble(latLonPoint.getLatitude());
        dest.writeDouble(latLonPoint.getLongitude());
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            return new PoiItem(in.readString(), in.readString(), in.readInt(), in.readString(), in.readString(),
                    new LatLonPoint(in.readDouble(), in.readDouble()));
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
