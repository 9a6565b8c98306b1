/*
 * Looks resources up by name and rewrites URLs toward the server named in the popstar.server
 * system property.
 */
package com.mellanex.popstar.utils;

import android.content.Context;

public class Utils {
    /**
     * Looks a resource up by name, as R would give it; 0 when the package has none.
     */
    public static int getResByID(Context context, String name, String type) {
        // getIdentifier searches only this app's package and answers 0 when nothing matches;
        // callers that pass 0 on to a resource read get an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * When the system property popstar.server (such as http://127.0.0.1:8089) is set, the URL is
     * sent to that server in place of its own scheme and host; otherwise it is left as it is.
     */
    public static String toServer(String url) {
        String server = System.getProperty("popstar.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        // Example: with a server set and a URL whose path after the host is /a/b?x=1, the result
        // is the server followed by /a/b?x=1.
        int host = url.indexOf("://");
        // The search starts after "://" so that it finds the first slash of the path. With no
        // "://", or no path, only the server is kept.
        int path = host < 0 ? -1 : url.indexOf('/', host + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
