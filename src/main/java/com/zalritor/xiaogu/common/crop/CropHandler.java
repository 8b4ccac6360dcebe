/*
 * Callbacks for an image crop flow: results as cropped or compressed URIs, cancel and failure,
 * plus intent handling and access to its crop settings.
 */
package com.zalritor.xiaogu.common.crop;

import android.content.Intent;
import android.net.Uri;

public interface CropHandler {

    public void onPhotoCropped(Uri uri);

    public void onCompressed(Uri uri);

    public void onCancel();

    public void onFailed(String message);

    public void handleIntent(Intent intent, int requestCode);

    public CropParams getCropParams();
}
