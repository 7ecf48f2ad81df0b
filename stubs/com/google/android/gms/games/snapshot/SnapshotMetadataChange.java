// Stand-in for Google Play services.
package com.google.android.gms.games.snapshot;

/** Saved games keep no metadata here, so the empty change is the only one. */
public final class SnapshotMetadataChange {
    public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();
}
