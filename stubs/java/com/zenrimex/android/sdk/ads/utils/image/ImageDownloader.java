// Stand-in for the ad SDK's image downloader: hands out the one shared image request.
package com.zenrimex.android.sdk.ads.utils.image;

import com.zenrimex.android.sdk.ads.utils.net.image.ImageRequest;

public final class ImageDownloader {
    private static final ImageRequest instance = new ImageRequest();

    public static ImageRequest getInstance() {
        return instance;
    }
}
