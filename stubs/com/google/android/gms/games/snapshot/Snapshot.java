// Stand-in for Google Play services.
package com.google.android.gms.games.snapshot;

/**
 * Keeps only name and contents, no metadata.
 */
public class Snapshot {
    final String name;
    private final SnapshotContents contents;

    Snapshot(String name, byte[] bytes) {
        this.name = name;
        this.contents = new SnapshotContents(bytes);
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
