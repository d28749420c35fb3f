/*
 * Stream helpers: copy reads an input to its end into an output in fixed-size chunks and returns
 * the same output for chaining; closeQuietly closes a stream and prints any IOException.
 */
package com.app.common.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流处理工具类
 */
public class StreamUtils {
    public static <T extends OutputStream> T copy(InputStream input, T output)
            throws IOException {
        return copy(input, output, 1024);
    }

    public static <T extends OutputStream> T copy(InputStream input, T output,
                                                  int bufferSize) throws IOException {
        final byte[] buffer = new byte[bufferSize];
        int n = 0;
        // read returns -1 only at end of stream; neither stream is flushed or closed here.
        while ((n = input.read(buffer)) >= 0) {
            output.write(buffer, 0, n);
        }

        return output;
    }

    public static void closeQuietly(Closeable is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
