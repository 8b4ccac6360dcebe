/*
 * Holds the settings for one image crop: input type, output format, scaling and face-detection
 * flags, optional compression limits, aspect ratio, output size and the target URI. The
 * constructor fills every field with defaults: a 1:1 aspect, 300 by 300 output, JPEG output and
 * compression off. It then asks CropHelper for a URI.
 */
package com.zalritor.xiaogu.common.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class CropParams {

    public static final int DEFAULT_COMPRESS_QUALITY = 800;
    public static final int DEFAULT_COMPRESS_WIDTH  = 900;
    public static final int DEFAULT_COMPRESS_HEIGHT = 900;
    public static final String CROP_TYPE = "image/*";
    public static final int DEFAULT_ASPECT = 1;
    public static final int DEFAULT_OUTPUT = 300;
    /**
     * Stored as text: the enum's toString gives its constant name, "JPEG".
     */
    public static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG.toString();
    public Uri uri;
    public String type;
    public String outputFormat;
    public String crop;
    public boolean scale;
    public boolean returnData;
    public boolean noFaceDetection;
    public boolean scaleUpIfNeeded;
    public boolean enable;
    public boolean rotateToCorrectDirection;
    public boolean compress;
    public int compressQuality;
    public int compressWidth;
    public int compressHeight;
    public int aspectX;
    public int aspectY;
    public int outputX;
    public int outputY;
    public Context context;

    public CropParams(Context context) {
        this.context = context;
        type = CROP_TYPE;
        outputFormat = OUTPUT_FORMAT;
        // Kept as the string "true" rather than a boolean.
        crop = "true";
        scale = true;
        returnData = false;
        noFaceDetection = true;
        scaleUpIfNeeded = true;
        enable = true;
        rotateToCorrectDirection = false;

        compress = false;
        compressQuality = DEFAULT_COMPRESS_QUALITY;
        compressWidth = DEFAULT_COMPRESS_WIDTH;
        compressHeight = DEFAULT_COMPRESS_HEIGHT;

        aspectX = DEFAULT_ASPECT;
        aspectY = DEFAULT_ASPECT;
        outputX = DEFAULT_OUTPUT;
        outputY = DEFAULT_OUTPUT;
        // Called last, so a newly built object already has a target URI.
        refreshUri();
    }


    /**
     * Replaces uri with a newly generated one from CropHelper, so one params object can be reused
     * for another crop.
     */
    public void refreshUri() {
        this.uri = CropHelper.generateUri();
    }
}
