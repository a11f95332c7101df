// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served: no ad service, it only lets the app run.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
