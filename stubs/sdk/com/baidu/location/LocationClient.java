// Stand-in for the Baidu location SDK (not served here). There is no device: start() reports, on the main
// thread, the city and coordinates set in the system properties tkb.location.city / .lat / .lng, or no city
// (and Baidu's "no fix" coordinates 4.9E-324) when they are not set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        final String city = option.isNeedAddress ? System.getProperty("tkb.location.city") : null;
        final double lat = Double.parseDouble(System.getProperty("tkb.location.lat", "4.9E-324"));
        final double lng = Double.parseDouble(System.getProperty("tkb.location.lng", "4.9E-324"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = new BDLocation(city, lat, lng);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
