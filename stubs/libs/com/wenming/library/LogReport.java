// Stand-in for the LogReport crash library (com.wenming.library): called members only; crashes are written to a file, nothing is uploaded.
package com.wenming.library;

import android.content.Context;

import com.wenming.library.save.imp.CrashWriter;
import com.wenming.library.upload.Reporter;

import java.io.File;

public class LogReport implements Thread.UncaughtExceptionHandler {

    private static LogReport instance;
    private File logDir;
    private CrashWriter logSaver;
    private Thread.UncaughtExceptionHandler previous;

    public static synchronized LogReport getInstance() {
        if (instance == null) {
            instance = new LogReport();
        }
        return instance;
    }

    /**
     * The size is ignored here, so crash files are never pruned, while LogReport caps its log
     * folder at this size.
     */
    public LogReport setCacheSize(long cacheSize) {
        return this;
    }

    /** dir is taken relative to the app's files dir. */
    public LogReport setLogDir(Context context, String dir) {
        logDir = new File(context.getFilesDir(), dir);
        return this;
    }

    public LogReport setWifiOnly(boolean wifiOnly) {
        return this;
    }

    public LogReport setLogSaver(CrashWriter logSaver) {
        this.logSaver = logSaver;
        return this;
    }

    public void init(Context context) {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setUploadType(Reporter reporter) {
    }

    public void upload(Context context) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (logSaver != null && logDir != null) {
            logSaver.writeCrash(logDir, ex);
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
