// Stand-in for the LogReport crash library (com.wenming.library): called members only; crashes are written to a file, nothing is uploaded.
package com.wenming.library.save.imp;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public class CrashWriter {

    public CrashWriter(Context context) {
    }

    public void writeCrash(File dir, Throwable ex) {
        dir.mkdirs();
        try {
            PrintWriter out = new PrintWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log"), "UTF-8");
            ex.printStackTrace(out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
