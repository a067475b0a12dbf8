// Stand-in for the Google Play Games Services v2 SDK (not served as a usable jar here): only what com.utils calls.
// Saved games are held in memory by unique name: bytes, description and device name. An opened
// snapshot stays open until commitAndClose or discardAndClose. isOpen and setOpenFailing (every
// open fails, as with no network) are a test's own calls.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Build;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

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
    static final Set<String> sOpen = new HashSet<>();
    static boolean sOpenFailing;

    public static void setOpenFailing(boolean failing) {
        sOpenFailing = failing;
    }

    public Task<DataOrConflict<Snapshot>> open(String uniqueName, boolean createIfNotFound, int conflictPolicy) {
        if (sOpenFailing) {
            return Task.forException(new IllegalStateException("no network"));
        }
        Snapshot saved = sSnapshots.get(uniqueName);
        if (saved == null) {
            if (!createIfNotFound) {
                return Task.forException(new IllegalStateException("no snapshot " + uniqueName));
            }
            saved = new Snapshot(new SnapshotMetadata(uniqueName, "", Build.MODEL), new byte[0]);
        }
        sOpen.add(uniqueName);
        return Task.forResult(new DataOrConflict<>(new Snapshot(saved.getMetadata(), saved.getSnapshotContents().readFully())));
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        String description = change.getDescription() != null ? change.getDescription() : snapshot.getMetadata().getDescription();
        SnapshotMetadata metadata = new SnapshotMetadata(snapshot.getMetadata().getUniqueName(), description, Build.MODEL);
        sSnapshots.put(metadata.getUniqueName(), new Snapshot(metadata, snapshot.getSnapshotContents().readFully()));
        sOpen.remove(metadata.getUniqueName());
        return Task.forResult(metadata);
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        sOpen.remove(snapshot.getMetadata().getUniqueName());
        return Task.forResult(null);
    }

    public boolean isOpen(String uniqueName) {
        return sOpen.contains(uniqueName);
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        // Only the title reaches the intent; the real picker honors allowAddButton, allowDelete
        // and maxSnapshots.
        return Task.forResult(new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT").putExtra("title", title));
    }
}
