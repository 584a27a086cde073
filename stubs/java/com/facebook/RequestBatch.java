package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3: requests sent together.
 */
public class RequestBatch {
    private final List<Request> mRequests = new ArrayList<Request>();

    public boolean add(Request request) {
        return mRequests.add(request);
    }

    /**
     * Each request runs on its own, not as the one batched call the SDK makes.
     */
    public void executeAsync() {
        for (Request request : mRequests) {
            request.executeAsync();
        }
    }
}
