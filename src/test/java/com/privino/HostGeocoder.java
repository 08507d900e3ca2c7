/*
 * A Robolectric shadow that stands in for Geocoder, reporting the service present and answering
 * reverse lookups offline. getFromLocation measures the point's great-circle distance to each city
 * centre in CITIES and returns at most one Address, for the nearest centre under 100 km, with that
 * city's province and city names; a point farther from all of them gets an empty list.
 */
package com.privino;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The geocoder of the app's host here: offline, it names the city whose centre is nearest to the
 * point, within 100 km, from a few cities' centres.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

    /**
     * Each row is province, city, then the centre's latitude and longitude as boxed Doubles, cast
     * back when read.
     */
    private static final Object[][] CITIES = {
            {"陕西省", "西安市", 34.34, 108.94},
            {"四川省", "成都市", 30.66, 104.07},
            {"北京市", "北京市", 39.90, 116.41},
            {"上海市", "上海市", 31.23, 121.47},
            {"广东省", "广州市", 23.13, 113.26},
    };

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        Object[] nearest = null;
        // Starting at 100 means a centre counts only if it is strictly nearer than 100 km.
        double best = 100;
        for (Object[] city : CITIES) {
            double km = km(latitude, longitude, (Double) city[2], (Double) city[3]);
            if (km < best) {
                best = km;
                nearest = city;
            }
        }
        // With maxResults 0 or no centre in range the list stays empty.
        if (nearest != null && maxResults > 0) {
            Address address = new Address(Locale.CHINA);
            address.setCountryName("中国");
            address.setAdminArea((String) nearest[0]);
            address.setLocality((String) nearest[1]);
            // The address carries the queried point, not the city centre.
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            found.add(address);
        }
        return found;
    }

    /** Great-circle distance in kilometres. */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Haversine distance on a sphere of radius 6371 km; two equal points give a = 0 and so 0
        // km.
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
