/*
 * Plain mutable holder whose public fields keep Java defaults (null, false, 0) until set; it has
 * no logic or validation.
 */
package com.dm.apps.voicelockscreen.kk.fragments;

import android.util.Pair;

import com.theartofdev.edmodo.cropper.CropImageView;

// The crop view's settings, as CropActivity reads them.
public class CropImageViewOptions {
    public CropImageView.ScaleType scaleType;
    public CropImageView.CropShape cropShape;
    public CropImageView.Guidelines guidelines;
    public Pair<Integer, Integer> aspectRatio;
    public boolean fixAspectRatio;
    public boolean showCropOverlay;
    public boolean showProgressBar;
    public boolean autoZoomEnabled;
    public int maxZoomLevel;
    public boolean flipHorizontally;
    public boolean flipVertically;
}
