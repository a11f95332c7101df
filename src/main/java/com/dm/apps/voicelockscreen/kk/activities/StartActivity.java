/*
 * Main screen of a voice lock screen app. It chooses a dark or light layout from a stored flag,
 * then wires a lock on/off switch and four menu tiles behind a PermissionClass check; the
 * requested action is kept in activityName and carried out by NextProcessScreen. Turning the
 * switch on needs overlay permission on Android M and later, and the result is written through
 * StoredPreferencesValue while StartStopLockService starts or stops the lock service. A billing
 * client connects in onCreate, restores or records the remove-ads purchase in FastSave and hides
 * ad views. Each onResume picks a banner or rectangle ad by free height.
 */
package com.dm.apps.voicelockscreen.kk.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.test.espresso.core.internal.deps.guava.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.voicelockscreen.kk.AppConstants;
import com.dm.apps.voicelockscreen.kk.EUGeneralClass;
import com.dm.apps.voicelockscreen.kk.EUGeneralHelper;
import com.dm.apps.voicelockscreen.kk.FireBaseInitializeApp;
import com.dm.apps.voicelockscreen.kk.PermissionClass;
import com.dm.apps.voicelockscreen.kk.R;
import com.dm.apps.voicelockscreen.kk.StoredPreferencesValue;
import com.dm.apps.voicelockscreen.kk.appads.AdNetworkClass;
import com.dm.apps.voicelockscreen.kk.interfaces.LockScreenEnableListener;
import com.dm.apps.voicelockscreen.kk.utility.StartStopLockService;
import com.github.angads25.toggle.widget.LabeledSwitch;

import java.util.List;

import rb.exit.nativelibrary.MyExitView;

public class StartActivity extends AppCompatActivity implements View.OnClickListener, LockScreenEnableListener, PurchasesUpdatedListener {

    PermissionClass mPermissionClass = new PermissionClass(StartActivity.this);
    /**
     * Key of the action the user last asked for, one of the five strings below. It is set before
     * the permission check so that NextProcessScreen can resume the same action once permission
     * arrives. For example, tapping the theme tile stores set_theme, and a later grant opens
     * ThemeActivity. While it is still empty, no key matches and nothing opens.
     */
    String activityName = "";
    //Permission Event
    String SWITCH_ON_OFF = "switch_on_off";
    String SET_LOCK = "set_lock";
    String SET_THEME = "set_theme";
    String FAKE_ICONS = "fake_icons";
    String SETTINGS = "settings";
    /**
     * State the user last toggled the switch to. SwitchHandle reads this rather than the switch
     * itself, because the switch is forced off while permissions are being requested.
     */
    boolean is_switch_on_off = false;
    /**
     * Service state read from StoredPreferencesValue in initWidgets to restore the switch.
     */
    boolean is_service_on_off = false;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    StartStopLockService startStopLockService;
    //Widgets
    static LabeledSwitch switch_on_off;
    Window window;
    private BillingClient mBillingClient;
    /**
     * Static view references, reassigned on every onCreate, so that dark_mode and light_mode,
     * called with a SettingActivity as context, can restyle this screen while it sits in the back
     * stack. They stay null until the first onCreate, which is why every use in those two methods
     * is null-checked.
     */
    public static TextView app_title, switch_title;
    /**
     * Passed as the activity argument to EUGeneralClass.ExitDialog in onBackPressed.
     */
    public static Activity start_activity;
    public static ImageView img_ad_free, img_info;
    public static ImageView settings_icon, theme_img, icon_lock, fake_icon;
    public static TextView settings_txt, theme_txt, lock_txt, fake_icon_txt;
    public static LinearLayout ll_set_lock, ll_set_theme, ll_settings, ll_fake_icon;
    public static RelativeLayout main_layout_rel;
    RelativeLayout rel_banner, rel_rect_banner, rel_main, rel_header, rel_main_layout, ad_layout;

    /**
     * Uses the SettingActivity only to resolve colors. Only three views differ from light_mode:
     * the title and switch label turn white and the background turns dark_color. Tile backgrounds,
     * icons and tile text get the same resources in both modes.
     */
    public static void dark_mode(SettingActivity activity) {
        if(app_title != null) {
            app_title.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
        if(img_ad_free != null) {
            img_ad_free.setImageResource(R.drawable.ads_icn);
        }
        if(img_info != null) {
            img_info.setImageResource(R.drawable.info_icn);
        }
        if(switch_title != null) {
            switch_title.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
        if(main_layout_rel != null) {
             main_layout_rel.setBackgroundColor(ContextCompat.getColor(activity, R.color.dark_color));
        }
        if(ll_set_lock != null) {
            ll_set_lock.setBackgroundResource(R.drawable.blue_bg_selector);
        }
        if(ll_set_theme != null) {
            ll_set_theme.setBackgroundResource(R.drawable.blue_bg_selector);
        }
        if(ll_fake_icon != null) {
            ll_fake_icon.setBackgroundResource(R.drawable.blue_bg_selector);
        }
        if(ll_settings != null) {
            ll_settings.setBackgroundResource(R.drawable.blue_bg_selector);
        }
        if(icon_lock != null) {
            icon_lock.setBackgroundResource(R.drawable.ic_lock);
        }
        if(lock_txt != null) {
            lock_txt.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
        if(theme_img != null) {
            theme_img.setBackgroundResource(R.drawable.ic_theme);
        }
        if(theme_txt != null) {
            theme_txt.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
        if(fake_icon != null) {
            fake_icon.setBackgroundResource(R.drawable.ic_fakeicon);
        }
        if(fake_icon_txt != null) {
            fake_icon_txt.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
        if(settings_icon != null) {
            settings_icon.setBackgroundResource(R.drawable.ic_setting);
        }
        if(settings_txt != null) {
            settings_txt.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
    }

    /**
     * Counterpart of dark_mode: the title and switch label take light_textColor and the background
     * takes white1, while every other view gets the same resource as in dark_mode.
     */
    public static void light_mode(SettingActivity activity) {
        if(app_title != null) {
            app_title.setTextColor(ContextCompat.getColor(activity, R.color.light_textColor));
        }
        if(img_ad_free != null) {
            img_ad_free.setImageResource(R.drawable.ads_icn);
        }
        if(img_info != null) {
            img_info.setImageResource(R.drawable.info_icn);
        }
        if(switch_title != null) {
            switch_title.setTextColor(ContextCompat.getColor(activity, R.color.light_textColor));
        }
        if(main_layout_rel != null) {
            main_layout_rel.setBackgroundColor(ContextCompat.getColor(activity, R.color.white1));
        }
        if(ll_set_lock != null) {
            ll_set_lock.setBackgroundResource(R.drawable.blue_bg_selector);
        }
        if(ll_set_theme != null) {
            ll_set_theme.setBackgroundResource(R.drawable.blue_bg_selector);
        }
        if(ll_fake_icon != null) {
            ll_fake_icon.setBackgroundResource(R.drawable.blue_bg_selector);
        }
        if(ll_settings != null) {
            ll_settings.setBackgroundResource(R.drawable.blue_bg_selector);
        }
        if(icon_lock != null) {
            icon_lock.setBackgroundResource(R.drawable.ic_lock);
        }
        if(lock_txt != null) {
            lock_txt.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
        if(theme_img != null) {
            theme_img.setBackgroundResource(R.drawable.ic_theme);
        }
        if(theme_txt != null) {
            theme_txt.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
        if(fake_icon != null) {
            fake_icon.setBackgroundResource(R.drawable.ic_fakeicon);
        }
        if(fake_icon_txt != null) {
            fake_icon_txt.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
        if(settings_icon != null) {
            settings_icon.setBackgroundResource(R.drawable.ic_setting);
        }
        if(settings_txt != null) {
            settings_txt.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before setContentView because its darkTheme flag decides which layout is
        // inflated.
        sp = getApplicationContext().getSharedPreferences("voice_recognition_preference", MODE_PRIVATE);
        editor = sp.edit();

        start_activity = StartActivity.this;
        EUGeneralHelper.is_show_open_ad = false;

        //init exit view
        MyExitView.init(StartActivity.this);

        /*set theme*/
        window = getWindow();
        // setStatusBarColor below only takes effect when the window draws system bar backgrounds
        // and the status bar is not translucent.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // A missing darkTheme key counts as light mode. Both layouts must contain every id looked
        // up below. In light mode, the light-status-bar flag makes the status icons dark against
        // the white bar.
        if (sp.getBoolean("darkTheme",false)) {
            setContentView(R.layout.activity_start_dark);
            window.setStatusBarColor(getResources().getColor(R.color.blue_dark));
        } else {
            setContentView(R.layout.activity_start_light);
            window.setStatusBarColor(getResources().getColor(R.color.white));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        /*init*/
        img_info = findViewById(R.id.img_info);
        img_ad_free = findViewById(R.id.img_ad_free);
        // Starts the billing connection once per creation. Its callbacks arrive asynchronously,
        // and only a successful setup goes on to query existing purchases.
        InAppBillingSetup();

        rel_main = findViewById(R.id.app_rel_main);
        rel_header = findViewById(R.id.app_rel_header);
        rel_main_layout = findViewById(R.id.app_main_layout);
        ad_layout = findViewById(R.id.ad_layout);
        rel_banner = findViewById(R.id.rel_banner);
        rel_rect_banner = findViewById(R.id.rel_rect_banner);

        app_title = findViewById(R.id.app_title);
        switch_title = findViewById(R.id.switch_title);
        // Same view as rel_main. The static copy is the one dark_mode and light_mode recolor.
        main_layout_rel = findViewById(R.id.app_rel_main);
        ll_set_lock = findViewById(R.id.ll_set_lock);
        ll_set_theme = findViewById(R.id.ll_set_theme);
        ll_fake_icon = findViewById(R.id.ll_fake_icon);
        ll_settings = findViewById(R.id.ll_settings);
        icon_lock = findViewById(R.id.icon_lock);
        lock_txt = findViewById(R.id.lock_txt);
        theme_img = findViewById(R.id.theme_img);
        theme_txt = findViewById(R.id.theme_txt);
        fake_icon = findViewById(R.id.fake_icon);
        fake_icon_txt = findViewById(R.id.fake_icon_txt);
        settings_icon = findViewById(R.id.settings_icon);
        settings_txt = findViewById(R.id.settings_txt);

        //Lock service helper
        startStopLockService = new StartStopLockService();
        // Must come after startStopLockService is created, since initWidgets may start or stop the
        // lock service straight away.
        initWidgets();
    }

    /**
     * Wires the tile and icon clicks, restores the switch from the stored service state,
     * reconciles that state with overlay permission, and registers the callback SettingActivity
     * uses to drive the switch.
     */
    private void initWidgets() {
        switch_on_off = findViewById(R.id.switch_on_off);
        findViewById(R.id.ll_set_lock).setOnClickListener(this);
        findViewById(R.id.ll_fake_icon).setOnClickListener(this);
        findViewById(R.id.ll_set_theme).setOnClickListener(this);
        findViewById(R.id.ll_settings).setOnClickListener(this);
        img_ad_free.setOnClickListener(this);
        img_info.setOnClickListener(this);

        is_service_on_off = StoredPreferencesValue.GetServiceOnOff(StartActivity.this);
        switch_on_off.setOn(is_service_on_off);

        //Set listener to the view after it's set to initial value
        switch_on_off.setOnToggledListener((toggleableView, isOn) -> {
            // Stored before the permission check so that a grant arriving later in
            // onRequestPermissionsResult still acts on the requested state.
            StartActivity.this.is_switch_on_off = isOn;
            activityName = SWITCH_ON_OFF;
            if (PermissionClass.HasPermission()) {
                NextProcessScreen();
            } else {
                // Without permission the switch snaps back off. SwitchHandle turns it on again
                // from is_switch_on_off once permission is granted.
                switch_on_off.setOn(false);
                PermissionClass.RequestPermissions();
            }
        });

        // On M and later, a stored "on" state is checked against overlay permission at every
        // creation. With permission the service is started; without it, the stored flag, switch
        // and service are all turned off. A stored "off" state is left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            is_service_on_off = StoredPreferencesValue.GetServiceOnOff(StartActivity.this);
            if (is_service_on_off) {
                if (Settings.canDrawOverlays(this)) {
                    StoredPreferencesValue.SetServiceOnOff(StartActivity.this, true);
                    switch_on_off.setOn(true);
                    startStopLockService.startServiceForAllAndroidAPILevel(StartActivity.this);
                } else {
                    StoredPreferencesValue.SetServiceOnOff(StartActivity.this, false);
                    switch_on_off.setOn(false);
                    startStopLockService.stopServiceInAllAPILevel(StartActivity.this);
                }
            }
        }

        //static listener through which SettingActivity updates the switch and the stored service state
        SettingActivity.passVal(status -> {
            switch_on_off.setOn(status);
            StoredPreferencesValue.SetServiceOnOff(StartActivity.this, status);
        });
    }

    /**
     * Handles the return from the system overlay-permission screen that EnableManageOverlay opens.
     * Below M only the switch is turned on. On M and later, the switch, stored flag and service
     * all follow whether drawing over other apps is now allowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppConstants.MANAGE_OVERLAY_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                switch_on_off.setOn(true);
            } else {
                if (Settings.canDrawOverlays(this)) {
                    switch_on_off.setOn(true);
                    StoredPreferencesValue.SetServiceOnOff(StartActivity.this, true);
                    startStopLockService.startServiceForAllAndroidAPILevel(StartActivity.this);
                } else {
                    switch_on_off.setOn(false);
                    StoredPreferencesValue.SetServiceOnOff(StartActivity.this, false);
                    startStopLockService.stopServiceInAllAPILevel(StartActivity.this);
                }
            }
        }
    }

    /**
     * Each of the four tiles records its action before the permission check so the same action
     * resumes after a grant. The ad-free and info icons skip the permission check.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_set_lock) {
            activityName = SET_LOCK;
            if (PermissionClass.HasPermission()) {
                NextProcessScreen();
            } else {
                PermissionClass.RequestPermissions();
            }
        } else if (id == R.id.ll_fake_icon) {
            activityName = FAKE_ICONS;
            if (PermissionClass.HasPermission()) {
                NextProcessScreen();
            } else {
                PermissionClass.RequestPermissions();
            }
        } else if (id == R.id.ll_set_theme) {
            activityName = SET_THEME;
            if (PermissionClass.HasPermission()) {
                NextProcessScreen();
            } else {
                PermissionClass.RequestPermissions();
            }
        } else if (id == R.id.ll_settings) {
            activityName = SETTINGS;
            if (PermissionClass.HasPermission()) {
                NextProcessScreen();
            } else {
                PermissionClass.RequestPermissions();
            }
        } else if (id == R.id.img_ad_free) {
            ConformPurchaseDialog();
        } else if (id == R.id.img_info) {
            startActivity(new Intent(StartActivity.this, LicenseActivity.class));
        }
    }

    /**
     * Does not read requestCode or the result arrays; it asks PermissionClass again instead. If
     * permission is still missing and checkRequestPermissionRationale returns false, a settings
     * dialog opens. Otherwise nothing happens and the user can tap again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionClass.HasPermission()) {
            NextProcessScreen();
        } else {
            if (!PermissionClass.checkRequestPermissionRationale()) {
                PermissionClass.openSettingDialog();
            }
        }
    }

    /**
     * Compares activityName case-insensitively against the five keys. The switch key runs
     * SwitchHandle and each other key opens its screen.
     */
    private void NextProcessScreen() {
        if (activityName.equalsIgnoreCase(SWITCH_ON_OFF)) {
            SwitchHandle();
        } else if (activityName.equalsIgnoreCase(SET_LOCK)) {
            startActivity(new Intent(StartActivity.this, HomeActivity.class));
        } else if (activityName.equalsIgnoreCase(SET_THEME)) {
            startActivity(new Intent(StartActivity.this, ThemeActivity.class));
        } else if (activityName.equalsIgnoreCase(FAKE_ICONS)) {
            startActivity(new Intent(StartActivity.this, FakeIconActivity.class));
        } else if (activityName.equalsIgnoreCase(SETTINGS)) {
            startActivity(new Intent(StartActivity.this, SettingActivity.class));
        }
    }

    /**
     * Below M, the service follows is_switch_on_off with no overlay check. On M and later, overlay
     * permission is checked before is_switch_on_off, so the overlay dialog also appears when the
     * user switched off without that permission. A switch-on request then waits for
     * onActivityResult.
     */
    private void SwitchHandle() {
        //Ask user to enable 'Display over other apps' permission in app
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (is_switch_on_off) {
                switch_on_off.setOn(true);
                StoredPreferencesValue.SetServiceOnOff(StartActivity.this, true);
                startStopLockService.startServiceForAllAndroidAPILevel(StartActivity.this);
            } else {
                StoredPreferencesValue.SetServiceOnOff(StartActivity.this, false);
                startStopLockService.stopServiceInAllAPILevel(StartActivity.this);
            }
        } else {
            if (Settings.canDrawOverlays(this)) {
                if (is_switch_on_off) {
                    // The switch may have been forced off while the permissions were asked for.
                    switch_on_off.setOn(true);
                    StoredPreferencesValue.SetServiceOnOff(StartActivity.this, true);
                    startStopLockService.startServiceForAllAndroidAPILevel(StartActivity.this);
                } else {
                    StoredPreferencesValue.SetServiceOnOff(StartActivity.this, false);
                    startStopLockService.stopServiceInAllAPILevel(StartActivity.this);
                }
            } else {
                //If the draw over permission is not available open the settings screen
                //to grant the permission.
                ManageOverlayDialog();
            }
        }
    }


    //Open Dialog For Manage Overlay
    public void ManageOverlayDialog() {

        final Dialog overlay_dialog = new Dialog(StartActivity.this);
        overlay_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        overlay_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Back and outside taps can't close this dialog, so one of its two buttons always decides
        // what happens to the switch.
        overlay_dialog.setCancelable(false);
        overlay_dialog.setContentView(R.layout.dialog_overlay_permission);
        Button btn_continue = overlay_dialog.findViewById(R.id.dialog_overlay_btn_continue);
        Button btn_cancel = overlay_dialog.findViewById(R.id.dialog_overlay_btn_cancel);

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen is launched before the dialog closes, and the outcome comes
                // back through onActivityResult.
                StartActivity.this.EnableManageOverlay();
                overlay_dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //without the overlay permission the switch is turned off
                switch_on_off.setOn(false);
                overlay_dialog.dismiss();
            }
        });

        overlay_dialog.show();
    }

    //Enable Manage Over Lay
    private void EnableManageOverlay() {

        // The switch is turned off before leaving for settings, and onActivityResult turns it back
        // on only if permission was granted. The package URI opens this app's own entry. If no
        // activity can handle the intent, only a toast is shown and the switch stays off.
        switch_on_off.setOn(false);
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));

        if (intent.resolveActivity(this.getPackageManager()) != null) {
            startActivityForResult(intent, AppConstants.MANAGE_OVERLAY_REQUEST_CODE);
        } else {
            Toast.makeText(
                    this,
                    "Enable \"DRAW OVER OTHER APPS\" from settings",
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Calls through LockScreenEnableListener have no effect on this screen.
     */
    @Override
    public void setEnable(boolean enable) {

    }

    //In App Purchase
    private void InAppBillingSetup() {

        // The Play Billing client requires pending purchases to be enabled before it will build.
        // Because this activity is the PurchasesUpdatedListener, results of launchBillingFlow
        // arrive in onPurchasesUpdated.
        PendingPurchasesParams params = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();

        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases(params).setListener(this).build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // A failed setup or a disconnect leaves existing purchases unqueried for this
                    // creation.
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    //Conform Purchase Dialog
    private void ConformPurchaseDialog() {

        final Dialog conform_dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Reuses the dialog_rate layout, with its texts replaced below for the purchase prompt.
        conform_dialog.setContentView(R.layout.dialog_rate);
        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_title = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_detail = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_title.setText("In-App Purchase");
        txt_detail.setText("With purchasing this item all ads from application will be removed.");
        btn_yes.setText("Purchase");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown while building or starting the product query is only
                // logged, and the dialog still closes.
                try {
                    InAppPurchase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    //In App Purchase
    private void InAppPurchase() {

        // Queries details for the single remove-ads product. The flow launches from the async
        // callback, and only for a returned product whose id matches. A failed query or an empty
        // result is only logged.
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder().setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID).setProductType(BillingClient.ProductType.INAPP).build());

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        mBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                // A null list fails this check and is logged with the debug message. An empty list
                // reaches the "No product details found" branch.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                    if (productDetailsList != null && !productDetailsList.isEmpty()) {
                        for (ProductDetails productDetails : productDetailsList) {
                            String productId = productDetails.getProductId();

                            if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(productId)) {
                                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
                                );

                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

                                // The purchase outcome is delivered later to onPurchasesUpdated,
                                // not through this return value.
                                int responseCode = mBillingClient.launchBillingFlow(StartActivity.this, billingFlowParams).getResponseCode();
                            }
                        }
                    } else {
                        Log.e("Billing", "No product details found");
                    }
                } else {
                    Log.e("Billing", "Failed to load product details: " + billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * Restores the ad-free flag from purchases the store already holds for this account. It only
     * ever sets the flag to true and never clears it. It does not hide views itself;
     * ShowHideAdFreeIcon reads the flag on the next resume. A null list is ignored, and the
     * response code is not checked.
     */
    private void queryPurchases() {

        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();

        mBillingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (list == null) return;

                if (!list.isEmpty()) {
                    for (Purchase purchase : list) {
                        if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                            //user has valid purchase
                            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        }
                    }
                }
            }
        });
    }

    /**
     * OK with purchases sends each one to handlePurchase. User cancellation does nothing. Already
     * owned sets the flag and hides ad views at once. Any other response code is ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            //nothing to do when the user cancels
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
        }
    }

    /**
     * Only PURCHASED purchases are handled, so pending ones fall through. An unacknowledged
     * purchase is acknowledged first, and the flag is set only when that returns OK, whatever
     * products it holds. An already acknowledged purchase sets the flag only if it contains the
     * remove-ads id.
     */
    private void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                    Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        HideViews();
                    }
                }
            };

            if (!purchase.isAcknowledged()) {

                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            } else {

                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    HideViews();
                }
            }
        }
    }

    //on Activity Resume method call
    @Override
    protected void onResume() {
        // Runs on every resume, so the ad area and the ad-free icon reflect a purchase made since
        // the last visit.
        super.onResume();
        AdMobConsent();
    }

    //Ad Mob Consent
    private void AdMobConsent() {

        EUGeneralHelper.is_ad_closed = true;
        AdsProcess();
        ShowHideAdFreeIcon();
    }

    /**
     * The icon shows only for a Play user without the REMOVE_ADS flag; every other user never sees
     * it.
     */
    private void ShowHideAdFreeIcon() {
        if (FireBaseInitializeApp.IsGooglePlayUser()) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                img_ad_free.setVisibility(View.VISIBLE);
            } else {
                img_ad_free.setVisibility(View.GONE);
            }
        } else {
            img_ad_free.setVisibility(View.GONE);
        }
    }

    /**
     * Non-Play users get the ad container and icon hidden instead of any ad load.
     */
    private void AdsProcess() {
        if (FireBaseInitializeApp.IsGooglePlayUser()) {
            LoadBannerOrRectBanner();
        } else {
            HideViews();
        }
    }

    //Load Rectangle or Banner Ad
    private void LoadBannerOrRectBanner() {

        // Heights are only known after a layout pass, so the work waits for one, and the listener
        // removes itself to run once per resume. Example: total 1800 px, main layout 900, padding
        // 32 and header 168 give a used height of 1100 and a remaining height of 700. With a
        // rectangle height of 600 px, the rectangle loads and the banner slot is hidden. With a
        // rectangle height of 700 or more, the banner is used, because an equal height doesn't
        // count as greater.
        rel_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rel_main.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int total_height = rel_main.getHeight();
                int used_height = rel_main_layout.getHeight() + getResources().getDimensionPixelSize(R.dimen.normalPadding) + rel_header.getHeight();
                int remaining_height = total_height - used_height;

                //load rectangle ad
                if (remaining_height > getResources().getDimensionPixelSize(R.dimen.ad_rectangle_height)) {
                    LoadBannerRectangleAd();
                    rel_banner.setVisibility(View.GONE);
                }
                //load banner ad
                else {
                    LoadBannerAd();
                    rel_rect_banner.setVisibility(View.GONE);
                }
            }

        });
    }

    //Load Banner Ad
    private void LoadBannerAd() {
        // Both loaders look up the same ad_layout container and hand it to AdNetworkClass; only
        // the hidden sibling slot differs.
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(StartActivity.this, ad_layout);
    }

    //Load Banner Rect Ad
    private void LoadBannerRectangleAd() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerRectangleAd(StartActivity.this, ad_layout);
    }

    //Hide ad views
    private void HideViews() {
        // img_ad_free is looked up again because the static field is shared with any newer
        // StartActivity, and this keeps the call pointing at this activity's own icon.
        ad_layout.setVisibility(View.GONE);
        img_ad_free = findViewById(R.id.img_ad_free);
        img_ad_free.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Only an online Play user who has not purchased, according to FireBaseInitializeApp
        // rather than the FastSave flag, gets MyExitView's exit screen with the rectangle ad id.
        // Every other case uses EUGeneralClass.ExitDialog. super is never called, so Back always
        // shows an exit screen instead of closing directly.
        boolean IsAdPurchased = FireBaseInitializeApp.IsAdPurchased();
        if (!IsAdPurchased) {
            if (EUGeneralClass.isOnline(StartActivity.this)) {
                boolean IsGooglePlayUser = FireBaseInitializeApp.IsGooglePlayUser();
                if (IsGooglePlayUser) {
                     MyExitView.OpenExitScreen(IsAdPurchased,IsGooglePlayUser, EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
                } else {
                    EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
                }
            } else {
                EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
            }
        } else {
            EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
        }
    }

}
