/*
 * Resolves the device's current city once per start request and broadcasts it as a String on the
 * default EventBus. start() sends the start action, and onStartCommand picks a provider and
 * registers for updates. The first fix reaches onLocationChanged, where it is reverse-geocoded,
 * cached in preferences and posted, and the service then stops. With no usable provider, the
 * cached city or its default is posted at once instead. The status and provider callbacks of
 * LocationListener do nothing.
 */
package com.privino.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.privino.utils.LogUtil;
import com.privino.utils.PrefsUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

/**
 * 地理位置信息定位的服务
 */
public class LocationService extends Service implements LocationListener {
    private static final String LOCATION_ACTION_START = "com.privino.app.start.location";	// 开始定位的动作Intent.action

    private LocationManager mLocationManager;

    @Override
    public void onCreate() {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without the start action, including a null intent on restart, skip all location
        // work and fall through to the default return.
        if (intent != null && LOCATION_ACTION_START.equals(intent.getAction())) {
            String gpsProvider = getGpsProvider();
            if (gpsProvider == null) {   // 没有提供者，使用缓存的城市
                // Passing null skips geocoding, so the result is only the cached city or its
                // default.
                String city = getLocationText(null);
                EventBus.getDefault().post(city);
                LogUtil.e("Error:Gps provider not prepared...");
                stopSelf();
                return START_NOT_STICKY;
            } else {
                // A minimum time of 0 and a minimum distance of 0 let the first fix arrive as soon
                // as the provider has one. No timeout is set, so the service keeps running until a
                // fix arrives.
                mLocationManager.requestLocationUpdates(gpsProvider, 0, 0.0f, this);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 获取定位信息的提供者：网络优先
     */
    private String getGpsProvider() {
        // The network provider is preferred over GPS. The result is null when neither is present
        // and enabled, since a disabled provider never gives a fix.
        return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER :
                mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
    }


    @Override
    public void onLocationChanged(Location location) {
        String city = getLocationText(location);
        EventBus.getDefault().post(city);
        // Updates are removed before stopping so the listener no longer receives fixes once the
        // service is gone.
        mLocationManager.removeUpdates(this);
        stopSelf();
    }

    /**
     * 将能过Location转化为字符串
     */
    private String getLocationText(Location location) {
        if (location != null) {
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            Geocoder geoCoder = new Geocoder(this);
            try {
                List<Address> list = geoCoder.getFromLocation(latitude, longitude, 1);
                // With maxResults 1 there is at most one address. Its locality replaces the cache.
                // An empty or null list (no match, no backend) or an IOException leaves the
                // earlier cache untouched.
                if (list != null) {
                    for (Address item : list) {
                        String city=item.getLocality();
                        PrefsUtil.put(this, "key_location_cache", city);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The returned city always comes from preferences, so a fresh lookup shows up only after
        // it was written above. The default applies when nothing has ever been cached.
        return (String) PrefsUtil.get(this, "key_location_cache", "西安市");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    /**
     * Entry point for callers: the action set here is the only one onStartCommand acts on.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LocationService.class);
        intent.setAction(LOCATION_ACTION_START);
        context.startService(intent);
    }
}
