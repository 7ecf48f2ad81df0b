// Stand-in for Google Play services.
package com.google.android.gms.games.event;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Events {
    public final Map<String, Integer> counts = new HashMap<>();

    /**
     * Ignores the client and only adds to this in-memory map, unlike Play Games, which reports
     * increments to its servers.
     */
    public void increment(GoogleApiClient client, String eventId, int incrementAmount) {
        counts.merge(eventId, incrementAmount, Integer::sum);
    }
}
