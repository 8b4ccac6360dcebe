// Stand-in for the LogReport crash library (com.wenming.library): called members only; crashes are written to a file, nothing is uploaded.
package com.wenming.library.upload.http;

import android.content.Context;

import com.wenming.library.upload.Reporter;

public class HttpReporter implements Reporter {

    public HttpReporter(Context context) {
    }

    public void setUrl(String url) {
    }

    public void setFileParam(String fileParam) {
    }

    public void setToParam(String toParam) {
    }

    public void setTo(String to) {
    }

    public void setTitleParam(String titleParam) {
    }

    public void setBodyParam(String bodyParam) {
    }
}
