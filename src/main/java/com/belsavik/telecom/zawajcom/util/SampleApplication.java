package com.belsavik.telecom.zawajcom.util;

import android.app.Application;

import com.belsavik.telecom.zawajcom.lifecycle.ApplicationLifecycleManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.solovyev.android.checkout.Billing;

/**
 * The manifest's Application: holds the billing client and the analytics tracker, and sets up
 * the image libraries and the foreground tracking before any activity starts.
 */
public class SampleApplication extends Application {

    // The store key and the tracking id are not part of the sources; placeholders stand in.
    private static final String BILLING_PUBLIC_KEY = "BILLING_PUBLIC_KEY";
    private static final String TRACKING_ID = "UA-00000000-0";

    private static SampleApplication instance;

    private Billing billing;
    private Tracker tracker;

    public static SampleApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        billing = new Billing(this, new Billing.DefaultConfiguration() {
            @Override
            public String getPublicKey() {
                return BILLING_PUBLIC_KEY;
            }
        });
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        if (getApplicationInfo().nativeLibraryDir == null)
            // no native library folder (a JVM host): let Fresco's SoLoader load nothing
            SoLoader.setInTestMode();
        Fresco.initialize(this);
        registerActivityLifecycleCallbacks(new ApplicationLifecycleManager());
    }

    public Billing getBilling() {
        return billing;
    }

    public synchronized Tracker getTracker() {
        if (tracker == null)
            tracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        return tracker;
    }
}
