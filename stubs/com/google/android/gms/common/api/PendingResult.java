// Stand-in for Google Play services.
package com.google.android.gms.common.api;

/** The in-memory server answers at once, so the result is ready when this is made. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    /**
     * Calls back at once on the calling thread; Play services delivers the result on the main
     * thread.
     */
    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
