// Stand-in for Volley's request queue: runs each added request on the main looper unless its tag was cancelled first.
package com.zenrimex.android.sdk.ads.request;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestQueue {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MediaRequest> pending = new ArrayList<MediaRequest>();

    public void add(final MediaRequest request) {
        pending.add(request);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pending.remove(request)) {
                    request.deliver();
                }
            }
        });
    }

    /**
     * A null tag here drops every pending request that has no tag, whereas Volley's cancelAll
     * throws IllegalArgumentException for a null tag.
     */
    public void cancelAll(Object tag) {
        for (Iterator<MediaRequest> it = pending.iterator(); it.hasNext();) {
            if (it.next().getTag() == tag) {
                it.remove();
            }
        }
    }
}
