/*
 * Lets the user crop an image to a fixed 9:16 frame and saves the result as the lock-screen
 * background. The image URI arrives as a string in the "IMAGEURI" extra and loads asynchronously
 * into the crop view. Buttons flip or rotate the image, and "done" asks for an asynchronous crop.
 * Its result comes back through onCropImageComplete, or through onActivityResult when the
 * library's crop request code is used, and both routes end in handleCropResult. That method keeps
 * the bitmap in the static themeBitmap, writes it as a JPEG under the app's files directory,
 * records the file name and Theme 0 in the "PREFS" preferences, and finishes with result code 200.
 */
package com.dm.apps.voicelockscreen.kk.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dm.apps.voicelockscreen.kk.R;
import com.dm.apps.voicelockscreen.kk.fragments.CropImageViewOptions;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

public class CropActivity extends AppCompatActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    /**
     * Shared across the process and replaced by each successful crop. It holds the oval-masked
     * bitmap when the crop shape is OVAL, and the plain cropped bitmap otherwise.
     */
    public static Bitmap themeBitmap;
    /**
     * The crop image view library widget used in the activity
     */
    private CropImageView mCropImageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        mCropImageView = findViewById(R.id.cropImageView);
        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnCropImageCompleteListener(this);
        // Runs before the URI and the 9:16 ratio are applied, so it reads the view's starting
        // settings.
        updateCurrentCropViewOptions();
        // The extra must be present; its string is parsed into a Uri exactly as given.
        String image_uri = getIntent().getStringExtra("IMAGEURI");
        mCropImageView.setImageUriAsync(Uri.parse(image_uri));
        // Locks the crop window to width 9 by height 16, so a 900-pixel-wide crop is 1600 pixels
        // tall.
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setAspectRatio(9, 16);
        findViewById(R.id.iv_flip_horizontal).setOnClickListener(view -> mCropImageView.flipImageHorizontally());
        findViewById(R.id.iv_flip_vertical).setOnClickListener(view -> mCropImageView.flipImageVertically());
        // Each tap turns the image 90 degrees, so four taps bring it back to where it started.
        findViewById(R.id.iv_rotate).setOnClickListener(view -> mCropImageView.rotateImage(90));
        findViewById(R.id.iv_done).setOnClickListener(view -> {
            // Cropping runs off the UI thread; because of the listener registered in onCreate, the
            // result arrives in onCropImageComplete.
            mCropImageView.getCroppedImageAsync();
        });
    }

    /**
     * Reads the current options of the cropping view into an options object.
     **/
    public void updateCurrentCropViewOptions() {
        CropImageViewOptions options = new CropImageViewOptions();
        options.scaleType = mCropImageView.getScaleType();
        options.cropShape = mCropImageView.getCropShape();
        options.guidelines = mCropImageView.getGuidelines();
        options.aspectRatio = mCropImageView.getAspectRatio();
        options.fixAspectRatio = mCropImageView.isFixAspectRatio();
        options.showCropOverlay = mCropImageView.isShowCropOverlay();
        options.showProgressBar = mCropImageView.isShowProgressBar();
        options.autoZoomEnabled = mCropImageView.isAutoZoomEnabled();
        options.maxZoomLevel = mCropImageView.getMaxZoom();
        options.flipHorizontally = mCropImageView.isFlippedHorizontally();
        options.flipVertically = mCropImageView.isFlippedVertically();
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        handleCropResult(result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the crop library's own request code are handled; all other results are
        // ignored here.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            handleCropResult(result);
        }
    }

    private void handleCropResult(CropImageView.CropResult result) {
        // A null error means the crop succeeded. On failure the error is only logged, and the
        // activity stays open.
        if (result.getError() == null) {
            themeBitmap = mCropImageView.getCropShape() == CropImageView.CropShape.OVAL ? CropImage.toOvalBitmap(result.getBitmap()) : result.getBitmap();
            // Even when the bitmap is null, the activity still finishes with result 200, but
            // nothing is saved.
            if (themeBitmap != null) {
                Toast.makeText(this, "Theme change successfully", Toast.LENGTH_SHORT).show();
                SharedPreferences.Editor mPrefsPrivateEditor = getSharedPreferences("PREFS", MODE_PRIVATE).edit();
                // Only the file name is stored, not the full path. Readers must resolve it against
                // the CropImage folder inside getFilesDir(). On any exception the stored value is
                // the literal "fileName".
                mPrefsPrivateEditor.putString("bgImage", saveToInternalStorage(themeBitmap));
                mPrefsPrivateEditor.putInt("Theme", 0);
                mPrefsPrivateEditor.apply();
            }
            // The caller receives result code 200 and an intent that names ThemeActivity.
            setResult(200, new Intent(this, ThemeActivity.class));
            finish();

        } else
            Log.e("AIC", "Failed to crop image", result.getError());
    }

    private String saveToInternalStorage(Bitmap bitmapImage) {
        try {
            File filesDir = getFilesDir();
            File directory = new File(filesDir.getAbsolutePath() + "/CropImage");
            // Creates the CropImage folder if it is missing; an existing folder is left as is.
            directory.mkdirs();
            // Every crop uses the same name, "Image_crop.jpg", so each save replaces the previous
            // file.
            String mImageName = String.format("%s.jpg", "Image_crop");
            File mypath = new File(directory, mImageName);
            // The try-with-resources block closes the stream even if compressing or flushing
            // throws.
            try (FileOutputStream fos = new FileOutputStream(mypath)) {
                bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
            return mImageName;
        } catch (Exception e) {
            e.printStackTrace();
            return "fileName";
        }
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
    }
}
