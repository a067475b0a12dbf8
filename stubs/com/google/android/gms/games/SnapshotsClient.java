// Stand-in for the Google Play Games Services v2 SDK (not served as a usable jar here): only what com.utils calls.
// Saved games are held in memory by unique name: bytes, description and device name.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Build;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
    public static final int RESOLUTION_POLICY_MANUAL = -1;
    public static final int DISPLAY_LIMIT_NONE = -1;

    public static class DataOrConflict<T> {
        private final T mData;

        DataOrConflict(T data) {
            mData = data;
        }

        // One device and one store: there is never a conflict here.
        public boolean isConflict() {
            return false;
        }

        public T getData() {
            return mData;
        }
    }

    static final Map<String, Snapshot> sSnapshots = new HashMap<>();

    public Task<DataOrConflict<Snapshot>> open(String uniqueName, boolean createIfNotFound, int conflictPolicy) {
        Snapshot saved = sSnapshots.get(uniqueName);
        if (saved == null) {
            if (!createIfNotFound) {
                return Task.forException(new IllegalStateException("no snapshot " + uniqueName));
            }
            saved = new Snapshot(new SnapshotMetadata(uniqueName, "", Build.MODEL), new byte[0]);
        }
        return Task.forResult(new DataOrConflict<>(new Snapshot(saved.getMetadata(), saved.getSnapshotContents().readFully())));
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        String description = change.getDescription() != null ? change.getDescription() : snapshot.getMetadata().getDescription();
        SnapshotMetadata metadata = new SnapshotMetadata(snapshot.getMetadata().getUniqueName(), description, Build.MODEL);
        sSnapshots.put(metadata.getUniqueName(), new Snapshot(metadata, snapshot.getSnapshotContents().readFully()));
        return Task.forResult(metadata);
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        return Task.forResult(new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT").putExtra("title", title));
    }
}
