// Stand-in for the Baidu location SDK (not served here): receives what LocationClient finds.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
