/*
 * Shows open-source license notices. The notices XML in R.raw.notices is parsed into Notices,
 * turned into HTML with R.string.notices_default_style, and loaded into a WebView. A loading
 * dialog appears before loading, and the WebView client dismisses it once the page reports full
 * progress. is_show_open_ad is cleared while this screen opens and set again when back closes it.
 */
package com.dm.apps.voicelockscreen.kk.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dm.apps.voicelockscreen.kk.EUGeneralHelper;
import com.dm.apps.voicelockscreen.kk.R;

import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.NoticesHtmlBuilder;
import de.psdev.licensesdialog.NoticesXmlParser;
import de.psdev.licensesdialog.model.Notices;

public class LicenseActivity extends Activity {

    protected WebView license_web_view;
    /**
     * These dialog fields belong to this instance, and each ShowLoadingDialog call replaces them.
     */
    private Dialog loading_dialog;
    private TextView loading_dialog_message;
    /**
     * Text shown in the loading dialog while the notices page loads.
     */
    String dialog_message = "Fetching License";
    private Integer mRawNoticesId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which SetView does next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_license);

        // Cleared while the license screen is open; BackScreen sets it again on leaving.
        EUGeneralHelper.is_show_open_ad = false;

        // The dialog is shown before loading starts, so MyWebViewClient has something to dismiss
        // when the page finishes.
        ShowLoadingDialog(dialog_message);

        license_web_view = findViewById(R.id.license_web_view);
        license_web_view.setWebViewClient(new MyWebViewClient());
        // Clears the WebView cache first, so the page is built fresh from the HTML loaded below.
        license_web_view.clearCache(true);
        WebSettings settings = license_web_view.getSettings();
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        GetLicenseText();
    }

    private void GetLicenseText() {
        mRawNoticesId = R.raw.notices;
        Notices notices = getNotices(this, mRawNoticesId);
        String raw_notice_str = getLicensesText(this, notices, false, false, getResources().getString(R.string.notices_default_style));
        // The HTML is built in memory and loaded with no base URL, as UTF-8 text.
        license_web_view.loadDataWithBaseURL(null, raw_notice_str, "text/html", "utf-8", null);
    }

    /**
     * Any failure, including an id whose resource type is not raw, surfaces as
     * IllegalStateException, so a bad resource stops onCreate instead of showing an empty page.
     */
    private static Notices getNotices(final Context context, final int rawNoticesId) {
        try {
            final Resources resources = context.getResources();
            final String resourceTypeName = resources.getResourceTypeName(rawNoticesId);
            if ("raw".equals(resourceTypeName))
                return NoticesXmlParser.parse(resources.openRawResource(rawNoticesId));
            throw new IllegalStateException("not a raw resource");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * With addLicensesDialogNotice true, the library's own notice is appended to the passed
     * Notices list itself; GetLicenseText passes false for both flags, so only short license text
     * appears, with no extra notice.
     */
    private static String getLicensesText(final Context context, final Notices notices,
                                          final boolean showFullLicenseText, final boolean addLicensesDialogNotice,
                                          final String style) {
        try {
            if (addLicensesDialogNotice)
                notices.getNotices().add(LicensesDialog.LICENSES_DIALOG_NOTICE);
            return NoticesHtmlBuilder.create(context).setShowFullLicenseText(showFullLicenseText)
                    .setNotices(notices).setStyle(style).build();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds a new untitled dialog on every call, replacing the fields, and shows it at once.
     */
    private void ShowLoadingDialog(final String message) {
        loading_dialog = new Dialog(this, R.style.TransparentBackground);
        loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading_dialog.setContentView(R.layout.dialog_loading);
        loading_dialog_message = loading_dialog.findViewById(R.id.dialog_loading_txt_message);
        loading_dialog_message.setText(message);
        loading_dialog.show();
    }

    @SuppressWarnings("ConstantConditions")
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads any followed link in the same WebView; returning true tells the WebView the
            // URL was handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            // onPageFinished can fire before loading is complete, so the dialog is dismissed only
            // once progress reads 100.
            if (license_web_view.getProgress() == 100)
                DismissLoadingDialog();
        }
    }

    private void DismissLoadingDialog() {
        // The null and isShowing checks make repeated calls harmless.
        if (loading_dialog != null && loading_dialog.isShowing())
            loading_dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Does not call super; BackScreen raises is_show_open_ad and finishes the screen itself.
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }
}
