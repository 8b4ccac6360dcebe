// Stand-in for the LogReport crash library (com.wenming.library): called members only; crashes are written to a file, nothing is uploaded.
package com.wenming.library.upload.email;

import android.content.Context;

import com.wenming.library.upload.Reporter;

public class EmailReporter implements Reporter {

    public EmailReporter(Context context) {
    }

    public void setReceiver(String receiver) {
    }

    public void setSender(String sender) {
    }

    public void setSendPassword(String password) {
    }

    public void setSMTPHost(String host) {
    }

    public void setPort(String port) {
    }
}
