/*
 * Stand-in for Google Play services' AppIndex: with no indexing service here, a started action is
 * kept on the client until it is ended.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");

    public static final class AppIndexApi {
        public static void start(GoogleApiClient client, Action action) {
            client.getActions().add(action);
        }

        public static void end(GoogleApiClient client, Action action) {
            client.getActions().remove(action);
        }
    }
}
