/*
 * Multipart request body that reports upload progress. writeTo wraps the target stream in a
 * CountingOutputStream, so the listener sees the running byte total as parts are written.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class ProgressMultipartEntity extends MultipartEntity {
    private final ProgressListener listener;

    public ProgressMultipartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public void writeTo(final OutputStream outStream) throws IOException {
        super.writeTo(new CountingOutputStream(outStream, this.listener));
    }
}
