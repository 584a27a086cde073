package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics v3's EasyTracker (an analytics service; no network): each hit
 * sent gets the fields set on the tracker and is kept in the sent list.
 */
public class EasyTracker {
    private static EasyTracker sInstance;

    private final Map<String, String> mFields = new HashMap<String, String>();
    private final List<Map<String, String>> mSent = new ArrayList<Map<String, String>>();

    /**
     * The context is ignored here; the library's getInstance uses it to read the tracker's
     * configuration.
     */
    public static EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void set(String key, String value) {
        mFields.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(mFields);
        hit.putAll(params);
        mSent.add(hit);
    }

    public List<Map<String, String>> getSentHits() {
        return mSent;
    }
}
