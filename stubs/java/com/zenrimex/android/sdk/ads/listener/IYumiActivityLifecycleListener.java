// Stand-in for the ad SDK's lifecycle hook of an ad layer.
package com.zenrimex.android.sdk.ads.listener;

public interface IYumiActivityLifecycleListener {
    void onActivityDestroy();
}
