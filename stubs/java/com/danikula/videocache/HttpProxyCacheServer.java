/*
 * Stand-in for the video-cache proxy library com.danikula:videocache (not served): no local
 * caching proxy runs here, so media is played straight from its own address.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
