/*
 * Makes Glide cache an image under its URL minus the query string, so URLs that differ only in
 * parameters share one cache entry.
 */
package com.meldarel.prompt.utils;

import com.bumptech.glide.load.model.GlideUrl;

public class MyGlideUrl extends GlideUrl {
    private String mUrl;

    public MyGlideUrl(String url) {
        super(url);
        mUrl = url;
    }

    /**
     * Cuts at the last '?', so "a/b.png?t=1" gives "a/b.png"; a URL with no '?' is its own key.
     */
    @Override
    public String getCacheKey() {
        // 去掉查询参数后作为缓存key
        if (mUrl.contains("?"))
            return mUrl.substring(0, mUrl.lastIndexOf("?"));
        else
            return mUrl;
    }
}
