/*
 * Shows the first-run language screen: a vertical list backed by LanguageAdapter, a done button,
 * and a native ad below. The done button and the back key take the same route, which opens
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP and then finishes this activity. onCreate must set the
 * context field before initViews and loadNativeAd, because both read it.
 */
package com.solvovio.text.smsiphoneios14.ui.settings_os13;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.LanguageAdapter;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;
import com.safedk.android.utils.Logger;

import app.prefs.AppPrefs;

import app.resources.LayoutRes;
import app.resources.ViewIdRes;

public class StartSetupLanguageActivity extends AppCompatActivity {
    private ImageView doneButton;
    private RecyclerView languageList;
    private LanguageAdapter languageAdapter;
    private Context context;
    private Activity activity;

    private void initViews() {
        this.doneButton = findViewById(ViewIdRes.bt_done);
        this.languageList = findViewById(ViewIdRes.rc_language);
        this.languageList.setLayoutManager(new LinearLayoutManager(context));
        this.languageAdapter = new LanguageAdapter(context);
        this.languageList.setAdapter(languageAdapter);
        // Routes through the static openActivity, which calls openActivityAndFinish, so the done
        // button behaves exactly like the back key.
        this.doneButton.setOnClickListener(view -> openActivity(this, MainActivity.class));
    }

    private void loadNativeAd() {
        // The ad unit id is read from AppPrefs under a fixed key, with the second argument passed
        // as the fallback value.
        String adUnitId = AppPrefs.getInstance(context)
                .getString("ADS_NATIVE_MESSAGESIOS", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // The SDK is initialized before the loader is built and the request is sent.
        MobileAds.initialize(context);
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(nativeAd -> {
                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                    // The template view is looked up and made visible only here, in the callback,
                    // so it is shown only after an ad has actually arrived.
                    TemplateView template = findViewById(ViewIdRes.my_template);
                    template.setVisibility(View.VISIBLE);
                    template.setStyles(styles);
                    template.setNativeAd(nativeAd);
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void openActivityAndFinish(Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // If MainActivity is already in the task, the activities above it are cleared, so this
        // returns to that instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivitySafely(this, intent);
        // Finishing removes this screen from the back stack, so the back key from MainActivity
        // does not come back here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_start_setup_language);
        // This must come before initViews and loadNativeAd. Both pass context to constructors, and
        // they would receive null if this assignment ran later.
        this.context = this;
        this.activity = this;
        initViews();
        loadNativeAd();
    }

    @Override
    public void onBackPressed() {
        // The back key does not return to the previous screen; it goes to MainActivity like the
        // done button.
        openActivityAndFinish(MainActivity.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    static void openActivity(StartSetupLanguageActivity activity,
                             Class<?> cls) {
        activity.openActivityAndFinish(cls);
    }

    /**
     * A null intent is ignored, but the log line is still written before the check.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }
}
