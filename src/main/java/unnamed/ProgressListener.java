/*
 * Callback that receives the cumulative number of bytes written so far, reported by
 * CountingOutputStream.
 */
package unnamed;

public interface ProgressListener {
    void onProgress(long bytes);

}
