/*
 * Stand-in for Google Play services' GoogleApiClient: no Play services on this machine, so the
 * client only keeps whether it is connected and the app-indexing actions in progress.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final List<Object> actions = new ArrayList<Object>();
    private boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    /** Actions started and not yet ended while connected (kept by AppIndex.AppIndexApi). */
    public List<Object> getActions() {
        if (!connected) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return actions;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
