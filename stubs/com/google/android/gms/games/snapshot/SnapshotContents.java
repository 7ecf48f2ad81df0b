// Stand-in for Google Play services.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    byte[] bytes;

    SnapshotContents(byte[] bytes) {
        this.bytes = bytes;
    }

    public boolean writeBytes(byte[] content) {
        // Replaces the array outright and always reports success.
        bytes = content;
        return true;
    }

    public byte[] readFully() throws IOException {
        return bytes;
    }
}
