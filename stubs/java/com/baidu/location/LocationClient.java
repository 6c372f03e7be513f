// Stand-in for the Baidu location SDK's LocationClient (not served by any registry): a location device that
// takes its fixes from the platform LocationManager (GPS and/or network provider, as the option's mode asks)
// and reports them as BDLocation objects to its registered listeners on the main thread: every scan span
// while started, or once per start()/requestLocation() when the span is below 1000 ms. Coordinates are
// reported as the platform gives them (no Baidu coordinate conversion); the address comes from the
// platform Geocoder when the option asks for it.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static final int MIN_SCAN_SPAN = 1000;
    private static Handler sWorker;

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private volatile Location mLastFix;
    private boolean mStarted;

    private final LocationListener mPlatformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLastFix = location;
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
    };

    private final Runnable mPeriodicReport = new Runnable() {
        @Override
        public void run() {
            report();
            if (mStarted && mOption.mScanSpan >= MIN_SCAN_SPAN) {
                worker().postDelayed(this, mOption.mScanSpan);
            }
        }
    };

    private final Runnable mSingleReport = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    private static synchronized Handler worker() {
        if (sWorker == null) {
            HandlerThread thread = new HandlerThread("LocationClient");
            thread.start();
            sWorker = new Handler(thread.getLooper());
        }
        return sWorker;
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public synchronized void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        if (mLocationManager != null) {
            for (String provider : providers()) {
                try {
                    // Fixes are reported as 61 (GPS) or 161 (network) only. The SDK also reports
                    // cached (65) and offline (66) fixes.
                    mLocationManager.requestLocationUpdates(provider, Math.max(mOption.mScanSpan, MIN_SCAN_SPAN),
                            0, mPlatformListener, worker().getLooper());
                } catch (SecurityException e) {
                    // no location permission: reports will say the fix failed
                } catch (IllegalArgumentException e) {
                    // the device has no such provider
                }
            }
        }
        worker().post(mPeriodicReport);
    }

    public synchronized void stop() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        worker().removeCallbacks(mPeriodicReport);
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mPlatformListener);
        }
    }

    public synchronized boolean isStarted() {
        return mStarted;
    }

    /** Asks for one report now; returns 0 when asked, 1 when the client is not started (as the SDK does). */
    public int requestLocation() {
        if (!isStarted()) {
            return 1;
        }
        worker().post(mSingleReport);
        return 0;
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<String>();
        LocationClientOption.LocationMode mode = mOption.mLocationMode;
        if (mode == LocationClientOption.LocationMode.Device_Sensors
                || (mode == LocationClientOption.LocationMode.Hight_Accuracy && mOption.mOpenGps)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    /** The newest fix among the last one received and the providers' last known ones. */
    private Location currentFix() {
        Location best = mLastFix;
        if (mLocationManager == null) {
            return best;
        }
        for (String provider : providers()) {
            try {
                Location known = mLocationManager.getLastKnownLocation(provider);
                if (known != null && (best == null || known.getTime() > best.getTime())) {
                    best = known;
                }
            } catch (SecurityException e) {
                // no location permission
            } catch (IllegalArgumentException e) {
                // the device has no such provider
            }
        }
        return best;
    }

    private Address address(Location fix) {
        if (!mOption.mIsNeedAddress || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void report() {
        Location fix = currentFix();
        final BDLocation location;
        if (fix == null) {
            // Any failure is reported as 62 here. The SDK also reports network (63) and server
            // (167) errors.
            location = new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, null);
        } else {
            int type = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                    ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
            location = new BDLocation(type, fix.getLatitude(), fix.getLongitude(), address(fix));
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : mListeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
