/*
 * Builds a YumiBannerAdapter the way the SDK does, with a provider bean and a proxy listener that
 * records each callback in events, then prepares a banner layer in a FrameLayout and checks the
 * view it adds and what it reports. Sizes are compared in pixels from the display density, a click
 * on the banner reports its coordinates, and the smart size and loads forced to fail through
 * BannerAD.failNextLoad each report an error code and message.
 */
package com.zenrimex.android.sdk.ads.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenrimex.android.sdk.ads.beans.YumiGlobalBean;
import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.listener.InnerAdListener;
import com.zenrimex.android.sdk.ads.publish.AdError;
import com.zenrimex.android.sdk.ads.publish.enumbean.AdSize;
import com.zenrimex.android.sdk.ads.self.ads.banner.BannerAD;
import com.zenrimex.android.sdk.ads.self.entity.Failed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YumiBannerAdapterTest {
    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout container = new FrameLayout(activity);

    /** Makes, inits and prepares the adapter as the SDK does; the layer's answers land in events. */
    private void prepare(AdSize size, boolean matchWidth) {
        YumiProviderBean provider = new YumiProviderBean("1", "Yumi", 1, 5000);
        provider.setGlobal(new YumiGlobalBean(null, "slot", "zy149", "1.0"));
        // Records the method name plus every argument from the third on; an AdError becomes its
        // code and message, so the first two arguments never show.
        InnerAdListener listener = (InnerAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InnerAdListener.class}, (proxy, method, args) -> {
                    String e = method.getName();
                    for (int i = 2; i < args.length; i++)
                        e += " " + (args[i] instanceof AdError ? ((AdError) args[i]).getErrorCode()
                                + " " + ((AdError) args[i]).getErrorMessage() : args[i]);
                    events.add(e);
                    return null;
                });
        // init runs before prepareBannerLayer, in the order the SDK uses.
        YumiBannerAdapter adapter = new YumiBannerAdapter(activity, provider, listener);
        adapter.init();
        adapter.prepareBannerLayer(container, size, matchWidth);
    }

    @Test
    public void preparedBannerHasTheSizesPixelsAndReportsClicks() {
        // Expected pixels are dp times density, rounded: at density 1.5, 320 by 50 dp gives 480 by
        // 75.
        float density = activity.getResources().getDisplayMetrics().density;
        prepare(AdSize.BANNER_SIZE_320X50, false);
        // The prepared layer is the view added to the container.
        ViewGroup layout = (ViewGroup) container.getChildAt(0);
        assertEquals(List.of("onLayerPrepared"), events);
        assertEquals(Math.round(320 * density), layout.getLayoutParams().width);
        assertEquals(Math.round(50 * density), layout.getLayoutParams().height);

        layout.getChildAt(0).performClick();
        // performClick carries no touch point, and the layer reports -99.0 for both coordinates.
        assertEquals("onLayerClicked -99.0 -99.0", events.get(1));

        prepare(AdSize.BANNER_SIZE_320X50, true);
        // Preparing again leaves the new layer as child 0, so it has replaced the earlier one.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void smartSizeAndFailedLoadsReportTheirErrors() {
        prepare(AdSize.BANNER_SIZE_SMART, false);
        // The smart size adds no view and reports failure at once.
        assertEquals(0, container.getChildCount());
        // Both forced failures map to ERROR_NO_FILL, whether given the message or the numeric code
        // as text, and the message echoes that text.
        BannerAD.failNextLoad(Failed.REQUEST_NO_FILL.getMsg());
        prepare(AdSize.BANNER_SIZE_320X50, false);
        BannerAD.failNextLoad(String.valueOf(Failed.REQUEST_NO_FILL.getCode()));
        prepare(AdSize.BANNER_SIZE_320X50, false);
        assertEquals(List.of(
                "onLayerPreparedFailed ERROR_INTERNAL Yumi errorMsg: not support smart banner.",
                "onLayerPreparedFailed ERROR_NO_FILL Yumi errorMsg: " + Failed.REQUEST_NO_FILL.getMsg(),
                "onLayerPreparedFailed ERROR_NO_FILL Yumi errorMsg: " + Failed.REQUEST_NO_FILL.getCode()), events);
    }
}
