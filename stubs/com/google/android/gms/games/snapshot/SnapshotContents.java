// Stand-in for the Google Play Games Services v2 SDK (not served as a usable jar here): only what com.utils calls.
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
    private byte[] mBytes;

    SnapshotContents(byte[] bytes) {
        mBytes = bytes.clone();
    }

    public byte[] readFully() {
        return mBytes.clone();
    }

    public boolean writeBytes(byte[] content) {
        mBytes = content.clone();
        return true;
    }
}
