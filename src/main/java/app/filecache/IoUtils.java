/*
 * Helpers for reading a whole stream into memory and for closing a stream without letting a close
 * error escape.
 */
package app.filecache;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取与关闭流
 */
final class IoUtils {

    /**
     * Reads until end of stream in 4 KB chunks; the stream is left open, so the caller still has
     * to close it.
     */
    static byte[] readAll(final InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        return out.toByteArray();
    }

    /** Closing errors are ignored. */
    static void close(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException e) {
                // nothing to do
            }
        }
    }
}
