// Stand-in for Google Play services.
package com.google.android.gms.games.snapshot;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Snapshots {
    private static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;
    private static final int STATUS_SNAPSHOT_CONFLICT = 4004;

    /** The committed contents of each saved game, by name. */
    public final Map<String, byte[]> saved = new HashMap<>();
    /** The names of the saved games opened and not yet closed; another open of one fails. */
    private final Set<String> opened = new HashSet<>();

    public Intent getSelectSnapshotIntent(GoogleApiClient client, String title, boolean allowAddButton,
                                          boolean allowDelete, int maxSnapshots) {
        // Title, buttons and the limit are ignored, though the real intent carries them to the
        // selection screen.
        return new Intent("com.google.android.gms.games.SELECT_SNAPSHOT");
    }

    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName, boolean createIfNotFound) {
        byte[] bytes = saved.get(fileName);
        if (bytes == null && !createIfNotFound) {
            return new PendingResult<>(new OpenSnapshotResult(new Status(STATUS_SNAPSHOT_NOT_FOUND), null));
        }
        if (!opened.add(fileName)) {
            return new PendingResult<>(new OpenSnapshotResult(new Status(STATUS_SNAPSHOT_CONFLICT), null));
        }
        Snapshot snapshot = new Snapshot(fileName, bytes == null ? new byte[0] : bytes);
        return new PendingResult<>(new OpenSnapshotResult(new Status(0), snapshot));
    }

    public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot,
                                                              SnapshotMetadataChange metadataChange) {
        // The metadata change is ignored, and the contents take effect at once in this in-memory
        // map rather than through the service.
        saved.put(snapshot.name, snapshot.getSnapshotContents().bytes);
        opened.remove(snapshot.name);
        return new PendingResult<>(new CommitSnapshotResult(new Status(0)));
    }

    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
        opened.remove(snapshot.name);
    }

    public static class OpenSnapshotResult {
        private final Status status;
        private final Snapshot snapshot;

        OpenSnapshotResult(Status status, Snapshot snapshot) {
            this.status = status;
            this.snapshot = snapshot;
        }

        public Status getStatus() {
            return status;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }
    }

    public static class CommitSnapshotResult {
        private final Status status;

        CommitSnapshotResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }
}
