package com.facebook.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK 3's Graph user: the fields of the signed-in account.
 */
public class GraphUser {
    private final Map<String, Object> mMap;

    public GraphUser(Map<String, Object> fields) {
        mMap = new HashMap<String, Object>(fields);
    }

    public String getId() {
        return (String) mMap.get("id");
    }

    public String getName() {
        return (String) mMap.get("name");
    }

    public String getUsername() {
        return (String) mMap.get("username");
    }

    public Map<String, Object> asMap() {
        return mMap;
    }

    @Override
    public String toString() {
        return "GraphUser" + mMap;
    }
}
