// Stand-in for the Google Play services Tasks API (not served as a usable jar here): only what com.utils calls.
package com.google.android.gms.tasks;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
