package com.android.xlw.singledata.sdk.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class LogSaver {

    private static final String LOG_DIR = "xlw_singledata";
    private static final String LOG_FILE = "log.txt";

    /**
     * Appends "tag: msg" as one line to the SDK's log file on external storage; a storage that
     * cannot be written leaves the line unsaved (it is already in logcat).
     */
    public static synchronized void saveLog(String tag, String msg) {
        // The method is synchronized so lines written from several threads do not mix within the
        // file.
        File dir = new File(Environment.getExternalStorageDirectory(), LOG_DIR);
        // An existing directory is used as is. When it cannot be created, the line is dropped.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        // true opens the file for appending; the writer is closed even when the write fails.
        try (Writer writer = new FileWriter(new File(dir, LOG_FILE), true)) {
            writer.write(tag + ": " + msg + "\n");
        } catch (IOException e) {
            // Not logged through LogUtils, which would call back here.
        }
    }
}
