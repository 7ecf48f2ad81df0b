// Stand-in for Google Play services.
package com.google.android.gms.games.request;

import com.google.android.gms.games.Player;

/** Type 1 is a gift, 2 a wish. */
public class GameRequest {
    private final String requestId;
    private final Player sender;
    private final int type;
    private final long expirationTimestamp;

    /**
     * Built directly here, whereas Play Games declares GameRequest as an interface.
     */
    public GameRequest(String requestId, Player sender, int type, long expirationTimestamp) {
        this.requestId = requestId;
        this.sender = sender;
        this.type = type;
        this.expirationTimestamp = expirationTimestamp;
    }

    public String getRequestId() {
        return requestId;
    }

    public Player getSender() {
        return sender;
    }

    public int getType() {
        return type;
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }
}
