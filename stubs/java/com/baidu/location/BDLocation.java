// Stand-in for the Baidu location SDK (not served by any registry): one fix as LocationClient reports it.
// Like the SDK, a failed fix carries 4.9E-324 (Double.MIN_VALUE) as latitude and longitude.
package com.baidu.location;

import android.location.Address;

/**
 * Holds one fix whose address fields come from an Android Address; getAddrStr gives only its first
 * address line, where the SDK gives the address string its own service returns.
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    private final Address mAddress;

    BDLocation(int locType, double latitude, double longitude, Address address) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
        mAddress = address;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getAddrStr() {
        if (mAddress == null || mAddress.getMaxAddressLineIndex() < 0) {
            return null;
        }
        return mAddress.getAddressLine(0);
    }

    public String getCountry() {
        return mAddress == null ? null : mAddress.getCountryName();
    }

    public String getProvince() {
        return mAddress == null ? null : mAddress.getAdminArea();
    }

    public String getCity() {
        return mAddress == null ? null : mAddress.getLocality();
    }

    public String getDistrict() {
        return mAddress == null ? null : mAddress.getSubLocality();
    }

    public String getStreet() {
        return mAddress == null ? null : mAddress.getThoroughfare();
    }
}
