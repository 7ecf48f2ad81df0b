// Stand-in for Google Play services.
package com.google.android.gms.games.request;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Requests {
    /** The requests that other players sent to this one and that are not yet accepted. */
    public final List<GameRequest> inbox = new ArrayList<>();

    public Intent getSendIntent(GoogleApiClient client, int type, byte[] payload, int requestLifetimeDays,
                                Bitmap icon, String description) {
        // Payload, lifetime and description are dropped, though the real call passes them to its
        // send screen.
        return new Intent("com.google.android.gms.games.SEND_REQUEST").putExtra("type", type).putExtra("icon", icon);
    }

    public Intent getInboxIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.REQUEST_INBOX");
    }

    /** Takes each request out of the inbox: outcome 0 where it was there, 1 (failed) where not. */
    public PendingResult<UpdateRequestsResult> acceptRequests(GoogleApiClient client, List<String> requestIds) {
        Map<String, Integer> outcomes = new HashMap<>();
        for (String id : requestIds) {
            // Acceptance never reaches a server, so a request that is not in this local inbox
            // always reports 1.
            outcomes.put(id, inbox.removeIf(request -> request.getRequestId().equals(id)) ? 0 : 1);
        }
        return new PendingResult<>(new UpdateRequestsResult(outcomes));
    }

    /** Only inbound requests are kept, so the direction and the order are not used. */
    public PendingResult<LoadRequestsResult> loadRequests(GoogleApiClient client, int requestDirection, int types,
                                                          int sortOrder) {
        return new PendingResult<>(new LoadRequestsResult(new ArrayList<>(inbox), types));
    }

    public static class UpdateRequestsResult {
        private final Map<String, Integer> outcomes;

        UpdateRequestsResult(Map<String, Integer> outcomes) {
            this.outcomes = outcomes;
        }

        public Set<String> getRequestIds() {
            return outcomes.keySet();
        }

        public int getRequestOutcome(String requestId) {
            return outcomes.get(requestId);
        }

        /** Nothing is held outside the heap here, so there is nothing to free. */
        public void release() {
        }
    }

    public static class LoadRequestsResult {
        private final List<GameRequest> requests;
        private final int types;

        LoadRequestsResult(List<GameRequest> requests, int types) {
            this.requests = requests;
            this.types = types;
        }

        /** The loaded requests of one type, none if the load did not ask for that type. */
        public GameRequestBuffer getRequests(int type) {
            List<GameRequest> ofType = new ArrayList<>();
            for (GameRequest request : requests) {
                if (request.getType() == type && (types & type) != 0) {
                    ofType.add(request);
                }
            }
            return new GameRequestBuffer(ofType);
        }

        /**
         * Does nothing, where the real result frees its buffer.
         */
        public void release() {
        }
    }
}
