// Stand-in for the LogReport crash library (com.wenming.library): called members only; crashes are written to a file, nothing is uploaded.
package com.wenming.library.upload;

/** What LogReport.setUploadType takes. */
public interface Reporter {
}
