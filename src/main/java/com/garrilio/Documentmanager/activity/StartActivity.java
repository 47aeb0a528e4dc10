/*
 * Runs the app's start screen, which offers three buttons, handles the ad and consent flow, and
 * sets up daily reminder alarms. onCreate starts FastSave and the exit library. When ads are not
 * removed, it also fetches the Firebase instance token, saves it, and schedules the 10:00 and
 * 18:00 alarms. Each onResume runs AdMobConsent, which decides whether to load a native ad and a
 * Facebook interstitial or hide the ad containers. The all-files button checks storage permission,
 * then shows the loaded interstitial or goes straight to AllContentActivity. The interstitial and
 * the native ad are held in fields shared between the load, show and lifecycle methods.
 */
package com.garrilio.Documentmanager.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.Documentmanager.GarriLioHelper;
import com.garrilio.Documentmanager.R;
import com.garrilio.Documentmanager.classes.Apphelper;
import com.garrilio.Documentmanager.firebase.EveningReceiver;
import com.garrilio.Documentmanager.firebase.MorningReceiver;
import com.garrilio.Documentmanager.firebase.MyFireBaseMessagingService;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.Calendar;
import java.util.List;

import rb.exit.nativelibrary.MyExitView;

public class StartActivity extends AppCompatActivity{
    RelativeLayout rel_native_ad,rel_static_ad_layout;
    AdRequest native_ad_request;
    /**
     * Set by PopulateUnifiedNativeAdView when a native ad arrives, and released in onPause and
     * onDestroy.
     */
    UnifiedNativeAd unified_native_ad;
    Activity home_activity =null;
    /**
     * Stays null until AdMobConsent reaches LoadFBInterstitialAd; ShowInterstitialAd treats null
     * the same as an ad that has not loaded.
     */
    InterstitialAd fb_interstitialAd;
    Animation push_animation;
    ImageButton imageButton_allfiles, imageButton_docfiles, imageButton_settings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Must run before any FastSave.getInstance() call, including the REMOVE_ADS check just
        // below and the ones in onResume.
        FastSave.init(getApplicationContext());

        // Handed to eu_consent_Class together with StartActivity.this in the consent and
        // exit-dialog calls.
        this.home_activity=this;
        // initialize the exit library
        MyExitView.init(this);
        // REMOVE_ADS defaults to false, so a missing key counts as ads enabled and the token fetch
        // goes ahead.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String newToken = instanceIdResult.getToken();
                            // Both alarms are scheduled only inside this success callback, so if
                            // the token fetch fails, no alarms are set from this screen.
                            FastSave.getInstance().saveString(MyFireBaseMessagingService.FIRE_BASE_TOKEN,newToken);
                            MorningTask();
                            EveningTask();
                        }
                    });
        }

        // A single animation instance is shared by all three buttons.
        push_animation = AnimationUtils.loadAnimation(this,R.anim.view_push);
        imageButton_allfiles = findViewById(R.id.Allfiles);
        imageButton_docfiles = findViewById(R.id.doc_files);
        imageButton_settings = findViewById(R.id.settings);

        // request storage permissions at startup
        AskPermissions();

        imageButton_allfiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation only plays; navigation does not wait for it to finish.
                v.startAnimation(push_animation);               
                // Permission is checked again on every click, so a user who refused at startup is
                // asked again here.
                Dexter.withActivity(StartActivity.this)
                        .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                // check if all permissions are granted
                                if (report.areAllPermissionsGranted()) {
                                    // These Apphelper fields are set before the branch, so
                                    // AllContentActivity sees them whether it opens directly or
                                    // after the interstitial is dismissed.
                                    Apphelper.Activityname = "ALL Files";
                                    Apphelper.r = 32;
                                    Apphelper.g = 135;
                                    Apphelper.b = 117;

                                    // With ads enabled, ShowInterstitialAd either shows the ad or
                                    // falls back to AllContentScreen; with ads removed, it
                                    // navigates right away.
                                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)){
                                        ShowInterstitialAd();
                                    }else{
                                        AllContentScreen();
                                    }
                                }
                                else {
                                    // If any storage permission is refused, only a toast appears
                                    // and no screen opens.
                                    Toast.makeText(StartActivity.this, "You have to allow storage permission for all files.", Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // Continues the system request straight away without showing any
                                // rationale UI first.
                                token.continuePermissionRequest();
                            }
                        }).check();
                }
        });
        imageButton_docfiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // The document and settings screens open without any permission check.
                startActivity(new Intent(StartActivity.this, HomeActivity.class));
            }
        });
        imageButton_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                startActivity(new Intent(StartActivity.this, SettingsActivity.class));
            }
        });
    }

    /**
     * Reached in three ways: directly when ads are removed, from ShowInterstitialAd when no ad is
     * ready, and from the interstitial's dismiss callback. FromStart is set before each launch.
     */
    private void AllContentScreen() {
        GarriLioHelper.FromStart = true;
        startActivity(new Intent(StartActivity.this, AllContentActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume already runs on the UI thread, so runOnUiThread executes the Runnable
        // immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Runs on every resume, so each return to this screen loads a fresh native ad and
                // interstitial.
                AdMobConsent();
            }
        });
    }
    /**
     * Decision tree over the FastSave flags. With ads removed or the device offline, both ad
     * containers are hidden. An EEA user without ADS_CONSENT_SET goes to DoConsentProcess, and no
     * ads load on this pass. Otherwise, GOOGLE_PLAY_STORE_USERS_ONLY true loads both ads and false
     * hides only the native container. Example: non-EEA, online, flag true leads to LoadAd and
     * LoadFBInterstitialAd.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(StartActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false)){
                            LoadAd();
                            LoadFBInterstitialAd();
                        }else {
                            Hide_Only_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(StartActivity.this,home_activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false)){
                        LoadAd();
                        LoadFBInterstitialAd();
                    }else {
                        Hide_Only_Ad_Layout();
                    }
                }
            } else {
                Hide_Ad_Layout();
            }
        }else {
            Hide_Ad_Layout();
        }
    }

    /**
     * Hides only the native ad container and leaves rel_staticad as it is.
     */
    private void Hide_Only_Ad_Layout() {
        rel_native_ad =  findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    /**
     * Hides the native container and the static ad container together.
     */
    private void Hide_Ad_Layout() {
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
        rel_static_ad_layout = findViewById(R.id.rel_staticad);
        rel_static_ad_layout.setVisibility(View.GONE);

    }
    /**
     * Creates a new InterstitialAd on each call and replaces the previous reference, so every
     * resume starts a fresh load.
     */
    private void LoadFBInterstitialAd() {

        fb_interstitialAd = new InterstitialAd(this, eu_consent_Helper.fb_interstitial_id);

        fb_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("FB Interstitial:", "Interstitial Display...");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("FB Interstitial:","Interstitial Dismiss...");

                // This is the only callback that navigates. A failed load cannot reach it, because
                // ShowInterstitialAd checks isAdLoaded before calling show.
                AllContentScreen();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("FB Interstitial:", "Interstitial Error...");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e("FB Interstitial:", "Interstitial Loaded...");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.e("FB Interstitial:", "Interstitial Click...");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.e("FB Interstitial:", "Interstitial Logging...");
            }
        });

        fb_interstitialAd.loadAd();
    }


    /**
     * Makes the container visible before the request is sent. Any exception from the lookup or
     * loader setup is printed, and the container stays visible without an ad.
     */
    private void LoadAd() {

        try {
            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.VISIBLE);

            LoadUnifiedNativeAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void LoadUnifiedNativeAd() {
        // The builder collects the load listener, the ad options and the failure listener, and
        // build() then yields the AdLoader used at the end.
        AdLoader.Builder builder = new AdLoader.Builder(this, eu_consent_Helper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Inflates with no parent, then clears the FrameLayout before adding, so repeated
                // loads show only the latest ad.
                FrameLayout frameLayout =findViewById(R.id.native_ad_layout);

                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_ad_unified, null);

                PopulateUnifiedNativeAdView(unifiedNativeAd, unifiedNativeAdView);

                frameLayout.removeAllViews();
                // add the new view
                frameLayout.addView(unifiedNativeAdView);
            }
        });
        // Video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

                Log.e("Unified Native:","Failed to load native ad!");
            }
        }).build();

        // The npa bundle is only attached when SHOW_NON_PERSONALIZE_ADS is true; otherwise a plain
        // request is sent.
        Bundle npa = new Bundle();
        npa.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)){
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, npa)
                    .build();
        }else {
            native_ad_request = new AdRequest.Builder()
                    .build();
        }
        // native_ad_request is overwritten on each load.
        adLoader.loadAd(native_ad_request);
    }

    /**
     * Keeps the ad in unified_native_ad so the lifecycle methods can destroy it later.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        this.unified_native_ad = nativeAd;

        VideoController vc = nativeAd.getVideoController();

        // The end-of-video callback only calls the superclass.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View headlineView = adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View starRatingView = adView.findViewById(R.id.ad_stars);

        View priceView = adView.findViewById(R.id.ad_price);
        View storeView = adView.findViewById(R.id.ad_store);

        View advertiserView = adView.findViewById(R.id.ad_advertiser);

        View callToActionView = adView.findViewById(R.id.ad_call_to_action);
        View iconView = adView.findViewById(R.id.ad_app_icon);



        // Registering each view with adView tells the SDK which view holds which asset; it must
        // happen before setNativeAd.
        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(starRatingView);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(advertiserView);
        adView.setCallToActionView(callToActionView);
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        ImageView imageView = adView.findViewById(R.id.ad_image);
        // ad_image is always hidden, and the registered ad_media view is used instead.
        imageView.setVisibility(View.GONE);

        ((TextView)headlineView) .setText(nativeAd.getHeadline());
        ((TextView)bodyView).setText(nativeAd.getBody());
        ((Button)callToActionView).setText(nativeAd.getCallToAction());

        // Optional assets differ: a missing icon is set GONE, while missing price, store, rating
        // or advertiser are set INVISIBLE and keep their space.
        if (nativeAd.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            ((ImageView)iconView) .setImageDrawable( nativeAd.getIcon().getDrawable()  );
            iconView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            ((TextView)priceView).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            storeView.setVisibility(View.VISIBLE);
            ((TextView)storeView).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            starRatingView.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar)starRatingView)
                    .setRating(nativeAd.getStarRating().floatValue());
            starRatingView.setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            advertiserView.setVisibility(View.INVISIBLE);
        } else {
            ((TextView)advertiserView).setText(nativeAd.getAdvertiser());
            advertiserView.setVisibility(View.VISIBLE);
        }

        // These lines override the checks above. Body, rating and advertiser are forced VISIBLE,
        // and store and price are forced GONE whatever the ad holds. Example: for an ad with no
        // star rating, the view is set INVISIBLE at 382, then VISIBLE here without setRating
        // having been called.
        bodyView.setVisibility(View.VISIBLE);
        starRatingView.setVisibility(View.VISIBLE);
        advertiserView.setVisibility(View.VISIBLE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);

        // Called last, after every view is registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Three outcomes: no interstitial object or an unloaded one goes straight to AllContentScreen;
     * a loaded one is shown, and navigation then waits for its dismiss callback.
     */
    private void ShowInterstitialAd() {
        if (fb_interstitialAd!=null) {
            if (fb_interstitialAd.isAdLoaded()) {

                fb_interstitialAd.show();
            } else {
                AllContentScreen();
            }
        }else {
            AllContentScreen();
        }
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so the exit library or eu_consent_Class handles
        // leaving. The exit screen is used only when ads are enabled and the device is online, and
        // it gets the consent flags and the native ad id.
        boolean remove_ads =FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        if (!remove_ads){
            if (eu_consent_Class.isOnline(StartActivity.this)){
                MyExitView.OpenExitScreen(remove_ads,
                        FastSave.getInstance().getBoolean("EEA_USER", false),
                        FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false),
                        FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false),
                        eu_consent_Helper.ad_mob_native_ad_id);
            }else {
                eu_consent_Class.ExitDialog(StartActivity.this,home_activity);
            }
        }else {
            eu_consent_Class.ExitDialog(StartActivity.this,home_activity);
        }

    }

    /**
     * Example: at 11:30 today's 10:00 has passed, so the first alarm is tomorrow at 10:00; at
     * 09:15 it is today at 10:00. At exactly 10:00:00.000, after() is false, so the time stays
     * today.
     */
    public void MorningTask() {
        // schedule a daily repeating alarm at 10:00

        final Calendar date = Calendar.getInstance();

        date.set(Calendar.HOUR_OF_DAY, 10);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        // if the time has already passed today, start from the next day
        if (Calendar.getInstance().after(date)) {
            date.add(Calendar.DATE, 1);
        }

        Intent intent1 = new Intent(this, MorningReceiver.class);
        // EveningTask uses the same request code 10000, but its intent targets a different
        // receiver, so the two PendingIntents differ. Calling this again on a later launch
        // replaces the existing alarm instead of adding another.
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(this, 10000,
                intent1, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP uses wall-clock time and wakes the device. The alarm repeats every
        // INTERVAL_DAY, and on API 19 and later setRepeating is inexact.
        alarm1.setRepeating(AlarmManager.RTC_WAKEUP,
                date.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent1);
    }

    /**
     * Same steps as MorningTask with 18:00. Example: at 19:00 the first alarm is tomorrow at
     * 18:00; at 17:59 it is today at 18:00.
     */
    public void EveningTask() {
        // schedule a daily repeating alarm at 18:00

        final Calendar date = Calendar.getInstance();

        date.set(Calendar.HOUR_OF_DAY, 18);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        // if the time has already passed today, start from the next day
        if (Calendar.getInstance().after(date)) {
            date.add(Calendar.DATE, 1);
        }

        Intent intent1 = new Intent(this, EveningReceiver.class);
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(this, 10000,
                intent1, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        alarm1.setRepeating(AlarmManager.RTC_WAKEUP,
                date.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent1);
    }

    // request storage permissions with Dexter
    private void AskPermissions() {

        // Only prompts for the permissions and ignores the result; the all-files click checks them
        // again before it acts.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        })
                .check();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the stored native ad if one was ever loaded.
        if (unified_native_ad!=null){
            Log.e("Destroy :","Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs the same release on every pause. The field is not cleared, and the next onResume
        // loads a new ad that replaces it.
        if (unified_native_ad!=null){
            Log.e("Pause :","Native Ad paused...");
            unified_native_ad.destroy();
        }
    }
}
