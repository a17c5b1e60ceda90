/*
 * Supplies a single location fix through a shared GoogleApiClient using the fused location
 * provider, with fallbacks. getLocation stores the caller's listener, reconnects the client and
 * posts a timeout runnable. onConnected then requests updates, and the first onLocationChanged
 * delivers a fix, clears the listener and disconnects. If no fix arrives before the timeout, the
 * runnable delivers getLastLocation instead. Clearing the listener field ensures each request is
 * answered once, and a newer request displaces an older one.
 */
package com.ha.util;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.ha.HungryAppSdk;

public class GpsManager implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    private static GpsManager instance;

    private Context context;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private OnFoundLocationListener mOnFoundLocationListener;

    /**
     * Recreates the singleton when it is missing, when HaUtil.canPostExecute rejects its context,
     * or when its client is null; it always uses the application context.
     */
    public static GpsManager with(Context context) {
        if (instance == null
                || !HaUtil.canPostExecute(instance.context)
                || instance.mGoogleApiClient == null) {
            instance = new GpsManager(context.getApplicationContext());
        }
        return instance;
    }

    private GpsManager(Context context) {
        this.context = context;

        this.mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(com.google.android.gms.location.LocationServices.API)
                .build();

    }

    class asdf {
        double lat;
        double lng;
    }

    public LatLng getLastLocation() {
        // The fused last location is tried only while connected. After that come the GPS provider,
        // the network provider, HungryAppSdk.ipLocation and finally (0, 0), so this never returns
        // null.
        Location location = mGoogleApiClient.isConnected()
                ? LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)
                : null;

        if (location != null) {
            HaLog.d("getLastLocation");
            return new LatLng(location.getLatitude(), location.getLongitude());
        }

        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                HaLog.d("getLastKnownLocation(LocationManager.GPS_PROVIDER);");
                return new LatLng(location.getLatitude(), location.getLongitude());
            }

            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                HaLog.d("getLastKnownLocation(LocationManager.NETWORK_PROVIDER);");
                return new LatLng(location.getLatitude(), location.getLongitude());
            }
        }

        HaLog.d("HungryAppSdk.defaultLocation");
        LatLng latLng = HungryAppSdk.ipLocation;
        return latLng != null ? latLng : new LatLng(0, 0);
    }

    public void getLocation(final OnFoundLocationListener onFoundLocationListener) {
        getLocation(onFoundLocationListener, 0);
    }

    public void getLocation(final OnFoundLocationListener onFoundLocationListener, long timeout) {
        getLocation(onFoundLocationListener, timeout, 0);
    }

    public void getLocation(final OnFoundLocationListener onFoundLocationListener, long timeout, long interval) {
        // A zero interval or timeout means the defaults of 3000 ms and 30000 ms; the request's
        // expiration stays fixed at 30000 ms whatever timeout is given.
        if (interval == 0) {
            interval = 3000;
        }

        if (timeout == 0) {
            timeout = 30000;
        }

        // Replaces any pending listener; an earlier request's timeout runnable then sees a
        // different listener and returns without calling it.
        mOnFoundLocationListener = onFoundLocationListener;

        if (mGoogleApiClient == null) {
            onFoundLocationListener.onFoundLocation(null);
            return;
        }

        // Disconnecting first makes connect produce a fresh onConnected, which requests updates
        // with the request built below. connect is asynchronous, so mLocationRequest is set before
        // that callback runs.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }

        mGoogleApiClient.connect();
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(interval)
                .setExpirationDuration(30000);

        long finalTimeout = timeout;
        // The no-argument Handler binds to the calling thread's Looper, so getLocation must be
        // called from a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips delivery when a fix has already arrived (field cleared) or a newer request
                // has replaced this listener.
                if (mOnFoundLocationListener == null
                        || mOnFoundLocationListener != onFoundLocationListener) {
                    return;
                }

                mOnFoundLocationListener.onFoundLocation(getLastLocation());
                mOnFoundLocationListener = null;
            }
        }, finalTimeout);
    }

    public void removeLocationUpdates() {
        // Does nothing while disconnected.
        if (!mGoogleApiClient.isConnected()) {
            return;
        }

        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onLocationChanged(Location location) {
        HaLog.d();
        // Only the first fix reaches the listener; later updates are stopped by
        // removeLocationUpdates.
        if (mOnFoundLocationListener != null) {
            mOnFoundLocationListener.onFoundLocation(new LatLng(location.getLatitude(),
                    location.getLongitude()));
            mOnFoundLocationListener = null;
        }

        removeLocationUpdates();
    }

    @Override
    public void onConnected(Bundle bundle) {
        HaLog.d();
        // Removing first keeps this listener from being registered twice across reconnects.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        LocationServices.FusedLocationApi.requestLocationUpdates(
                instance.mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        HaLog.d();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        HaLog.d();
    }

    public static boolean isGpsEnabled(Context context) {
        // True only with fine-location permission granted and either the GPS or the network
        // provider enabled.
        if (!PermissionHelper.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION))
            return false;

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return false;
        return (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) || (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static int getGpsMode(Context context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Returned when the LOCATION_MODE setting cannot be found.
        return -999;
    }

    public interface OnFoundLocationListener {
        /**
         * Receives null only when the client is missing; otherwise a non-null LatLng, possibly (0,
         * 0).
         */
        void onFoundLocation(LatLng latLng);
    }
}
