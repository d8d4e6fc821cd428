/*
 * Asks the platform geocoder for the single nearest address and wraps its country code in a
 * Country. getFromLocation is a blocking lookup that may use the network, so calls belong off the
 * main thread.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;

import com.valdelix.baselibrary.model.Country;

import java.util.List;
import java.util.Locale;

/**
 * Finds the country of a location through Android's Geocoder.
 */
public class ReverseGeocodingUtils {

    /**
     * Returns null when the geocoder is missing, fails or knows no country there.
     */
    public static Country getCountry(Context context, Location location) {
        if (location == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // Asking for one result keeps the lookup small; only the first address is examined.
            List<Address> addresses = new Geocoder(context, Locale.ENGLISH)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && !TextUtils.isEmpty(addresses.get(0).getCountryCode())) {
                return new Country(addresses.get(0).getCountryCode());
            }
        } catch (Exception e) {
            // IOException from a failed lookup and IllegalArgumentException from out-of-range
            // coordinates both end here and return null.
            LogUtils.e(e);
        }
        return null;
    }
}
