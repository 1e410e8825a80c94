// Stand-in for the AWS SDK IOUtils: read a stream into a UTF-8 string, copy a stream.
// Neither closes the streams. Written for this project from its callers; not the vendor's code.
package com.amazonaws.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class IOUtils {

    private static final int BUFFER_SIZE = 8 * 1024;

    private IOUtils() {
    }

    public static String toString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(is, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Returns the number of bytes copied. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        out.flush();
        return total;
    }
}
