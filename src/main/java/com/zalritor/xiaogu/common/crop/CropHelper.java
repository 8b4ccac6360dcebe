/*
 * Builds the intents for picking a picture, taking a photo and cropping, and turns their activity
 * results into CropHandler callbacks. Each step reads one CropParams from the handler: its uri is
 * the output file (made by generateUri in the cache's crop folder), its type is the mime type, and
 * its crop options are copied onto the gallery and crop intents by putCropExtras. A camera result
 * goes on to the system crop activity under REQUEST_CROP when cropping is on and a cropper exists.
 * Otherwise the photo is reported as it is. clearCacheDir deletes the files left in the crop
 * folder.
 */
package com.zalritor.xiaogu.common.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.zalritor.xiaogu.common.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选图/拍照/裁剪的 Intent 与结果处理。
 * 相册（带裁剪参数）的结果用 REQUEST_CROP 返回；拍照的结果再交给系统裁剪，裁剪结果也用 REQUEST_CROP 返回。
 */
public class CropHelper {

    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CAMERA = 128;
    public static final int REQUEST_PICK = 129;

    public static final String CROP_CACHE_FOLDER = "crop";
    // the manifest's FileProvider, which hands the crop folder's files to the camera
    public static final String FILE_PROVIDER = "com.zalritor.xiaogu.fileprovider";

    /**
     * 缓存目录 crop 文件夹中的一个新文件
     */
    public static Uri generateUri() {
        // The folder is under the app's internal cache dir, the same one clearCacheDir empties;
        // mkdirs runs only when the folder is missing.
        File dir = new File(MyApplication.getContext().getCacheDir(), CROP_CACHE_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is the current time in milliseconds, so every call gets a new file name, e.g.
        // "crop_1700.jpg".
        String name = "crop_" + System.currentTimeMillis() + ".jpg";
        // A plain file Uri; buildCameraIntent gives the camera this path through the FileProvider
        // instead.
        return Uri.fromFile(new File(dir, name));
    }

    public static Intent buildGalleryIntent(CropParams params) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(params.type);
        // Crop extras are added only when cropping is enabled, so a picker that honours them
        // writes the cropped picture into params.uri.
        if (params.enable) {
            putCropExtras(intent, params);
        }
        return intent;
    }

    public static Intent buildCameraIntent(CropParams params) {
        // getUriForFile throws IllegalArgumentException when the path is outside the directories
        // the provider is configured to share.
        Uri output = FileProvider.getUriForFile(params.context, FILE_PROVIDER, new File(params.uri.getPath()));
        // The write grant lets the camera app save into the content Uri.
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    private static Intent buildCropFromUriIntent(CropParams params) {
        // An implicit action that not every device can handle, which is why handleResult checks
        // resolveActivity before launching it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The input is params.uri, and putCropExtras sets the same Uri as EXTRA_OUTPUT, so the
        // crop is written back to the camera's file.
        intent.setDataAndType(params.uri, params.type);
        putCropExtras(intent, params);
        return intent;
    }

    private static void putCropExtras(Intent intent, CropParams params) {
        intent.putExtra("crop", params.crop)
                .putExtra("scale", params.scale)
                .putExtra("aspectX", params.aspectX)
                .putExtra("aspectY", params.aspectY)
                .putExtra("outputX", params.outputX)
                .putExtra("outputY", params.outputY)
                .putExtra("return-data", params.returnData)
                .putExtra("outputFormat", params.outputFormat)
                .putExtra("noFaceDetection", params.noFaceDetection)
                .putExtra("scaleUpIfNeeded", params.scaleUpIfNeeded)
                .putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        // With no handler or no params the result is dropped without any callback.
        if (handler == null) {
            return;
        }
        CropParams params = handler.getCropParams();
        if (params == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCancel();
            return;
        }
        // Result codes other than OK and CANCELED end here with no callback.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CROP:
            case REQUEST_PICK:
                // 选图应用没有把裁剪结果写到 params.uri 时，把选中的图片复制过去
                File out = new File(params.uri.getPath());
                // The copy runs only when the output file is missing or empty and the result
                // carries a Uri; if neither holds, onPhotoCropped still gets params.uri.
                if ((!out.exists() || out.length() == 0) && data != null && data.getData() != null) {
                    // On a failed copy onFailed is called and onPhotoCropped is not.
                    if (!copy(params, data.getData(), out)) {
                        handler.onFailed("图片读取失败");
                        return;
                    }
                }
                handler.onPhotoCropped(params.uri);
                break;
            case REQUEST_CAMERA:
                Intent crop = buildCropFromUriIntent(params);
                // When cropping is off or no activity resolves, the uncropped photo at params.uri
                // is delivered directly.
                if (params.enable && crop.resolveActivity(params.context.getPackageManager()) != null) {
                    // The handler starts the cropper under REQUEST_CROP, so its result comes back
                    // through the first branch.
                    handler.handleIntent(crop, REQUEST_CROP);
                } else {
                    handler.onPhotoCropped(params.uri);
                }
                break;
            default:
                break;
        }
    }

    private static boolean copy(CropParams params, Uri from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = params.context.getContentResolver().openInputStream(from);
            // A null stream from the resolver counts as a failure.
            if (in == null) {
                return false;
            }
            // FileOutputStream creates the file or truncates the existing one.
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // On an IOException the target may keep the bytes written so far.
            return false;
        } finally {
            // Close errors are only printed; the result has already been decided.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清空缓存目录中的 crop 文件夹
     */
    public static boolean clearCacheDir() {
        File dir = new File(MyApplication.getContext().getCacheDir(), CROP_CACHE_FOLDER);
        boolean ok = true;
        // listFiles returns null when the folder does not exist, and then the method returns true.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // The &= makes the result false once any delete fails, while the loop still tries
                // the remaining files.
                ok &= file.delete();
            }
        }
        return ok;
    }
}
