// Stand-in for Google Play services.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/** Sign-in is not rebuilt: connect() succeeds at once, unless a test sets {@link #failure}. */
public class GoogleApiClient {
    /** Set only by tests: connect() then reports this result to the failure listener. */
    public static ConnectionResult failure;

    private final Builder builder;
    private final List<Runnable> disconnectActions = new ArrayList<>();
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        this.builder = builder;
    }

    public Context getContext() {
        return builder.context;
    }

    /**
     * Reports failure or onConnected synchronously, before connect() returns; Play services
     * connects asynchronously and calls back later.
     */
    public void connect() {
        if (failure != null) {
            builder.failedListener.onConnectionFailed(failure);
            return;
        }
        connected = true;
        builder.callbacks.onConnected(null);
    }

    public void disconnect() {
        connected = false;
        for (Runnable action : disconnectActions) {
            action.run();
        }
        disconnectActions.clear();
    }

    public boolean isConnected() {
        return connected;
    }

    /** Stand-in only: the APIs register here what disconnect() must undo. */
    public void onDisconnect(Runnable action) {
        disconnectActions.add(action);
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        /**
         * The API is discarded here; Play services registers it with the client it builds.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
