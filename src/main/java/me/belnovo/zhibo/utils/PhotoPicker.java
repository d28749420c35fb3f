/*
 * Lets the user take a photo or choose one from the gallery, optionally crops it, shrinks it and
 * passes the final file to OnImageReadyListener. showPickDialog starts the camera or the gallery.
 * The host activity must then forward its results to onActivityResult or handleActivityResult on
 * this same instance, because the files in progress and the pending source live in its fields. A
 * crop result goes on to compressAsync, which runs compressImage on a background thread and calls
 * the listener on the main thread.
 */
package me.belnovo.zhibo.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.app.common.io.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;

import me.belnovo.zhibo.listener.ActivityHost;
import me.belnovo.zhibo.listener.ActivityHostAdapter;
import me.belnovo.zhibo.popup.ActionSheet;

public class PhotoPicker {
    /**
     * Request codes for the camera, gallery and crop screens. A cropCode of -1 means the crop step
     * is skipped.
     */
    private int takePhotoCode = -1;
    private int choosePhotoCode = -1;
    private int cropCode = -1;
    /**
     * The code of the source the current crop started from. It decides whether the crop input may
     * be deleted afterwards.
     */
    int pendingCode;
    /**
     * Input of the running crop: either the camera shot or the gallery file.
     */
    File tempFile;
    /**
     * Where the camera or the crop writes its result.
     */
    File outputFile;

    OnImageReadyListener listener;
    /**
     * Bounds used both for the crop size and for the compressed image.
     */
    int outputWidth = 180;
    int outputHeight = 180;

    public PhotoPicker(int choosePhotoCode, int takePhotoCode, int cropCode) {
        this.choosePhotoCode = choosePhotoCode;
        this.takePhotoCode = takePhotoCode;
        this.cropCode = cropCode;
        assert -1 != this.choosePhotoCode && -1 != this.takePhotoCode && -1 != this.cropCode;
    }

    /**
     * The temp file takes only the extension of sampleOriginPath, so .png gives a name ending in
     * .png.
     */
    private File buildTempFile(String namePrefix, String sampleOriginPath) {
        return FileUtils.createTempFile(sampleOriginPath);
    }

    private void compressAsync(final File compressFile, final int code, final boolean recycle) {
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                return compressImage(compressFile, code, recycle);
            }

            @Override
            protected void onPostExecute(File file) {
                deliver(file);

            }

            protected void deliver(File file) {
                if (listener != null) {
                    listener.onImageReady(file);
                }
            }
        }.execute();
    }

    private File compressImage(File compressFile, int code, boolean recycle) {
        File uploadFile;
        Bitmap bitmap = ImageUtils.decodeSampledBitmap(compressFile.getAbsolutePath(), outputWidth, outputHeight);
        // A null bitmap means the image already fits and needs no rotation. In that case the input
        // file is delivered unchanged and nothing is deleted.
        if (bitmap != null) {
            File tmp = buildTempFile("compress_photo", compressFile.getAbsolutePath());
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(tmp);
                // PNG output is lossless, so the quality value 90 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(out);
            }
            bitmap.recycle();
            // The input is removed when it is a camera shot or when recycle is set, as it is for
            // crop output. A gallery original passed with recycle false is kept.
            if (recycle || code != choosePhotoCode) {
                compressFile.delete();
                Logger2.log("compress:删除in");
            }

            uploadFile = tmp;
        } else {
            uploadFile = compressFile;
        }
        return uploadFile;
    }

    public PhotoPicker setListener(OnImageReadyListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnImageReadyListener {
        void onImageReady(File imageFile);
    }

    public void pickImage(Activity activity) {
        showPickDialog(new ActivityHostAdapter(activity));
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        handleActivityResult(new ActivityHostAdapter(activity), requestCode, resultCode, data);
    }

    public void showPickDialog(final ActivityHost host) {
        // Cleared so that only the option chosen below sets a new output file. A gallery pick
        // leaves it null.
        outputFile = null;
        final ActionSheet sheet = new ActionSheet(host.getActivity()).setItems(Arrays.asList("拍照", "从相册选择"));
        sheet.setOnItemSelectListener(new ActionSheet.OnItemSelectListener() {
            @Override
            public void onSelect(int which) {
                sheet.dismiss();
                switch (which) {
                    case 0:
                        pendingCode = takePhotoCode;
                        // The camera writes into this file, and the take-photo result reads it
                        // back later.
                        outputFile = buildTempFile("take_photo", ".png");
                        AppUtils.takePhoto(host, outputFile, takePhotoCode);
                        break;
                    case 1:
                        pendingCode = choosePhotoCode;
                        AppUtils.pickFromGallery(host, choosePhotoCode);
                        break;
                    default:
                        break;
                }

            }
        }).show();
    }

    public void handleActivityResult(final ActivityHost host, int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            // Only RESULT_OK is handled. A cancelled screen leaves the fields as they were.
            if (choosePhotoCode == requestCode) {
                String picturePath = AppUtils.getPathFromIntent(data);
                if (-1 == cropCode) {
                    compressAsync(new File(picturePath), choosePhotoCode, false);
                } else {
                    // The gallery file becomes the crop input, and a new temp file with the same
                    // extension receives the cropped image.
                    tempFile = new File(picturePath);
                    outputFile = buildTempFile("crop_choose_photo", picturePath);
                    Logger2.logInfo("choosePic:" + tempFile.getAbsolutePath() + "," + tempFile.length());
                    AppUtils.cropImage(host, tempFile, outputFile, outputWidth, outputHeight, cropCode);
                }
            } else if (requestCode == takePhotoCode) {
                if (-1 == cropCode) {
                    compressAsync(outputFile, takePhotoCode, false);
                } else {
                    // The camera shot becomes the crop input, and its name supplies the extension
                    // of the crop output.
                    tempFile = outputFile;
                    Logger2.log(tempFile.getName());
                    outputFile = buildTempFile("crop_take_photo", tempFile.getName());
                    AppUtils.cropImage(host, tempFile, outputFile, outputWidth, outputHeight, cropCode);
                }
            } else if (cropCode == requestCode) { // 来自于拍照或选择图片的裁剪
                // Deletes the crop input only when it came from the camera. A gallery original is
                // kept.
                if (tempFile != null && pendingCode != choosePhotoCode && tempFile.exists()) {
                    tempFile.delete();
                    Logger2.log("crop:删除tmp");
                }
                Logger2.logInfo("cropedPic:" + outputFile.getAbsolutePath() + "," + outputFile.length());
                // recycle is true, so the crop output itself is deleted once a smaller copy has
                // been written.
                compressAsync(outputFile, pendingCode, true);
            }
        }
    }

}
