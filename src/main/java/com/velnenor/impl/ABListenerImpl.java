/*
 * Adapts ProductInfoProvider's listener to ISdkAbCallback: each instance remembers the tag it was
 * made for, because the provider's callback carries only the JSON object.
 */
package com.velnenor.impl;

import com.im.pro.ab.ProductInfoProvider;
import com.velnenor.interf.ISdkAbCallback;

import org.json.JSONObject;

/**
 * Hands the A/B content of a tag to the game's callback.
 */
public class ABListenerImpl implements ProductInfoProvider.AbListener {

    private final ISdkAbCallback callback;
    private final String tag;

    private ABListenerImpl(ISdkAbCallback callback, String tag) {
        this.callback = callback;
        this.tag = tag;
    }

    public static ABListenerImpl create(ISdkAbCallback callback, String tag) {
        return new ABListenerImpl(callback, tag);
    }

    @Override
    public void onAbContent(JSONObject content) {
        // The content goes out as its JSON text, so the game parses it on its own side.
        callback.OnAbContent(tag, content.toString());
    }
}
