/*
 * Wraps an output stream so each write is passed on to the wrapped stream and then reported to a
 * ProgressListener as a running byte total. ProgressMultipartEntity uses it to track upload
 * progress.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {

    private final ProgressListener listener;
    private long bytesWritten;

    public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
        super(out);
        this.listener = listener;
        this.bytesWritten = 0;
    }

    @Override
    public void write(byte[] b, int offset, int length)
            throws IOException {
        out.write(b, offset, length);
        // The total is added only after the wrapped write returns, so a write that throws is not
        // counted. The listener gets the cumulative total, not the chunk size.
        this.bytesWritten += length;
        this.listener.onProgress(this.bytesWritten);
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        this.bytesWritten++;
        this.listener.onProgress(this.bytesWritten);
    }

}
