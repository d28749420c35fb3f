/*
 * Image helpers: a cache size based on memory, EXIF-aware decoding that downsamples and rotates a
 * photo file, and Glide loading into ImageViews. decodeSampledBitmap reads the angle with
 * getExifRotation, decodes through decodeScaledBitmap, turns the result with rotateBitmap and
 * recycles the unrotated copy. ImageOptions carries the drawable ids that the load methods use as
 * placeholder and error image.
 */
package me.belnovo.zhibo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.IOException;

import me.belnovo.zhibo.R;

public class ImageUtils {
    /**
     * One eighth of the app's memory class, in bytes. For example, a memory class of 256 MB gives
     * 33554432.
     */
    public static int getImageCacheSize() {
        ActivityManager manager = (ActivityManager) AppUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = manager.getMemoryClass();
        return 1024 * 1024 * memoryClass / 8;
    }

    /**
     * 获取图片的旋转度数
     *
     * @param photoPath 照片的路径
     * @return 图片角度
     */
    public static int getExifRotation(String photoPath) {
        // Maps the EXIF orientation tag to an angle of 0, 90, 180 or 270. Mirrored, normal and
        // undefined orientations, and files that cannot be read, all give 0.
        int orientation;
        int angle = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(photoPath);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:
                    Log.i("Test", "图片旋转：ORIENTATION_UNDEFINED");
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return angle;
    }

    /**
     * Turns bitmap by angle through a rotation matrix, with filtering. The source is not recycled
     * here, so the caller decides when to free it.
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap resizedBitmap;

        Logger2.log("angle2=" + angle);
        resizedBitmap = Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    /**
     * 转Bitmap:自动处理照片旋转
     */
    public static Bitmap decodeSampledBitmap(String pathName, int targetWidth, int targetHeight) {
        // Null is a normal result: the file already fits the target and needs no rotation, so
        // callers can keep the original file. It is also null when the file cannot be decoded.
        // When rotation is needed, an image that fits is decoded at full size so it can still be
        // turned.
        int rotateAngle = getExifRotation(pathName);
        Log.i("Test", "1旋转度数：" + rotateAngle);
        Bitmap bitmap = decodeScaledBitmap(pathName, targetWidth, targetHeight);
        if (rotateAngle != 0) {
            if (bitmap == null)
                bitmap = BitmapFactory.decodeFile(pathName);
            if (bitmap != null) {
                final Bitmap rotateBitmap = rotateBitmap(rotateAngle, bitmap);
                // The rotated copy replaces the decoded one, whose pixels are freed here.
                bitmap.recycle();
                bitmap = rotateBitmap;
            }
        }
        return bitmap;
    }

    public static Bitmap decodeScaledBitmap(String pathName, int targetWidth, int targetHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        final Bitmap bitmap;

        // Only an image larger than the target on some side is decoded. Otherwise null is
        // returned, as it also is when the size could not be read.
        if (options.outWidth > targetWidth || options.outHeight > targetHeight) {
// 缩放
            int width = options.outWidth;
            int height = options.outHeight;
            options.inJustDecodeBounds = false;
            // Uses the larger whole-number ratio. For example, 4000x3000 into 180x180 gives
            // max(3000/180, 4000/180) = max(16, 22) = 22. A 200x100 image gives max(0, 1) = 1, so
            // it is decoded at full size.
            options.inSampleSize = Math.max(options.outHeight / targetHeight, options.outWidth / targetWidth);
            bitmap = BitmapFactory.decodeFile(pathName, options);
            Log.d("Test", targetWidth + "," + targetHeight + " " + width + "," + height + " -> " + options.outWidth + "," + options.outHeight);
        } else {
            Log.d("Test", "未缩放");
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Builds options with one drawable in every slot. The overload below reads only the
     * placeholder.
     */
    public static void loadImage(ImageView imageView, String url) {
        loadImage(imageView, url, new ImageOptions().setAll(R.drawable.loading_image_stlib));
    }

    public static void loadImage(ImageView imageView, String url, ImageOptions options) {
        try {
            // The image is centre-cropped and cross-faded in. Errors thrown while starting the
            // request are logged, not passed on.
            Glide.with(imageView.getContext())
                    .load(url)
                    .centerCrop()
                    .placeholder(options.placeholderRes)
                    .crossFade()
                    .into(imageView);
        } catch (Exception e) {
            Log.e("ImageUtil", "error imageutil报错" + Log.getStackTraceString(e));
        }
    }

    public static void loadImageWithPlaceholder(ImageView imageView, String url) {
        // Ties the request to the application context rather than the view's, and shows the
        // placeholder without animation.
        Glide.with(AppUtils.getContext()).load(url).dontAnimate().placeholder(R.drawable.loading_image_stlib).centerCrop().into(imageView);
    }

    public static void loadImageWithFallback(final ImageView imageView, String url, final ImageOptions options) {
        // The placeholder is set on the view before Glide starts. If the load fails, errorRes
        // replaces it.
        imageView.setImageResource(options.placeholderRes);
        Glide.with(imageView.getContext())
                .load(url)
                .asBitmap()
                .placeholder(options.placeholderRes)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onLoadFailed(Exception e, Drawable drawable) {
                        imageView.setImageResource(options.errorRes);
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * Drawable resource ids. Each is 0 until set.
     */
    public static class ImageOptions {
        int placeholderRes;
        int fallbackRes;
        int errorRes;


        public ImageOptions setAll(int id) {
            placeholderRes = id;
            fallbackRes = id;
            errorRes = id;
            return this;
        }
    }
}
