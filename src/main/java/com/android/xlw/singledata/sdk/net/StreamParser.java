package com.android.xlw.singledata.sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamParser {

    /**
     * Reads the stream to its end and closes it; the body as UTF-8 text.
     */
    public static String parseStream(InputStream inputStream) throws IOException {
        // The stream is closed even when a read throws. The bytes are decoded once at the end, so
        // a UTF-8 character split across two buffers stays whole.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            inputStream.close();
        }
        return out.toString("UTF-8");
    }
}
