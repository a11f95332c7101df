// Replacement for the Android Image Cropper library (com.theartofdev.edmodo.cropper), which is not
// served: shows the image fitted to the view with a centred crop frame (of the fixed aspect ratio,
// else the whole image), flips and rotates it, and crops it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import java.io.InputStream;

public class CropImageView extends View {

    private final Paint mFramePaint = new Paint();
    private Bitmap mBitmap;
    private boolean mFixAspectRatio;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;
    private boolean mFlipHorizontally;
    private boolean mFlipVertically;
    private OnSetImageUriCompleteListener mOnSetImageUriCompleteListener;
    private OnCropImageCompleteListener mOnCropImageCompleteListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mFramePaint.setColor(Color.WHITE);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        mOnSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mOnCropImageCompleteListener = listener;
    }

    /** Decodes the image on the main looper, then tells the listener. */
    public void setImageUriAsync(Uri uri) {
        // The library decodes the image in a background task, while this stub decodes it on the UI
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            Exception error = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                mBitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                error = e;
            }
            invalidate();
            mOnSetImageUriCompleteListener.onSetImageUriComplete(this, uri, error);
        });
    }

    public ScaleType getScaleType() {
        return ScaleType.FIT_CENTER;
    }

    /**
     * Always RECTANGLE here, while the library also offers an oval crop shape through a setter.
     */
    public CropShape getCropShape() {
        return CropShape.RECTANGLE;
    }

    /**
     * Always OFF here, while the library defaults to ON_TOUCH and lets it be changed.
     */
    public Guidelines getGuidelines() {
        return Guidelines.OFF;
    }

    public Pair<Integer, Integer> getAspectRatio() {
        return new Pair<>(mAspectRatioX, mAspectRatioY);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        invalidate();
    }

    public boolean isFixAspectRatio() {
        return mFixAspectRatio;
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        mFixAspectRatio = fixAspectRatio;
        invalidate();
    }

    public boolean isShowCropOverlay() {
        return true;
    }

    /**
     * Always false here, while the library shows a progress bar by default.
     */
    public boolean isShowProgressBar() {
        return false;
    }

    /**
     * Always false here, while the library enables auto-zoom by default.
     */
    public boolean isAutoZoomEnabled() {
        return false;
    }

    /**
     * Fixed at 1 here, while the library's default maximum zoom is 4.
     */
    public int getMaxZoom() {
        return 1;
    }

    public boolean isFlippedHorizontally() {
        return mFlipHorizontally;
    }

    public boolean isFlippedVertically() {
        return mFlipVertically;
    }

    public void flipImageHorizontally() {
        mFlipHorizontally = !mFlipHorizontally;
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        transform(matrix);
    }

    public void flipImageVertically() {
        mFlipVertically = !mFlipVertically;
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);
        transform(matrix);
    }

    public void rotateImage(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        transform(matrix);
    }

    private void transform(Matrix matrix) {
        if (mBitmap != null) {
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            invalidate();
        }
    }

    /** Crops the frame out of the image and hands it to the listener through the main looper. */
    public void getCroppedImageAsync() {
        if (mBitmap == null) {
            return;
        }
        Rect rect = getCropRect();
        Bitmap cropped = Bitmap.createBitmap(mBitmap, rect.left, rect.top, rect.width(), rect.height());
        new Handler(Looper.getMainLooper()).post(() ->
                mOnCropImageCompleteListener.onCropImageComplete(this, new CropResult(cropped, null)));
    }

    /** The largest centred rect of the aspect ratio in the image, or the whole image. */
    private Rect getCropRect() {
        // This stub handles no touch, so the frame stays where it is, while the library lets the
        // user move and resize the crop window.
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        if (mFixAspectRatio) {
            if (w * mAspectRatioY > h * mAspectRatioX) {
                w = h * mAspectRatioX / mAspectRatioY;
            } else {
                h = w * mAspectRatioY / mAspectRatioX;
            }
        }
        int left = (mBitmap.getWidth() - w) / 2;
        int top = (mBitmap.getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float dx = (getWidth() - mBitmap.getWidth() * scale) / 2;
        float dy = (getHeight() - mBitmap.getHeight() * scale) / 2;
        canvas.save();
        canvas.translate(dx, dy);
        canvas.scale(scale, scale);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        canvas.restore();
        Rect r = getCropRect();
        canvas.drawRect(dx + r.left * scale, dy + r.top * scale, dx + r.right * scale, dy + r.bottom * scale, mFramePaint);
    }

    public enum ScaleType {
        FIT_CENTER, CENTER, CENTER_CROP, CENTER_INSIDE
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap mBitmap;
        private final Exception mError;

        CropResult(Bitmap bitmap, Exception error) {
            mBitmap = bitmap;
            mError = error;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public Exception getError() {
            return mError;
        }
    }
}
