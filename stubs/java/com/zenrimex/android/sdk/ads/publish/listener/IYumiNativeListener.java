// Stand-in for the Yumi ad SDK's native-ad listener: what a publisher hears about its native ads.
package com.zenrimex.android.sdk.ads.publish.listener;

import com.zenrimex.android.sdk.ads.publish.AdError;
import com.zenrimex.android.sdk.ads.publish.NativeContent;

import java.util.List;

public interface IYumiNativeListener {
    void onLayerPrepared(List<NativeContent> nativeContents);

    void onLayerClick();

    void onLayerFailed(AdError error);

    void onExpressAdClosed(NativeContent nativeContent);

    void onExpressAdRenderFail(NativeContent nativeContent, String errorMsg);

    void onExpressAdRenderSuccess(NativeContent nativeContent);
}
