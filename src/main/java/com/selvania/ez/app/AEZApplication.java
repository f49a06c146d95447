/*
 * An Application subclass whose onCreate stores itself in static fields, installs a
 * ViewPump/Calligraphy interceptor with a default font, and initializes the shared-preferences
 * wrapper and the file logger. Its static helpers (toast, fonts, getInstance) read those static
 * fields, so they only work once onCreate has run; before that they see null. Each font getter
 * creates its Typeface from assets on the first call and reuses it afterwards.
 */
package com.selvania.ez.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.Toast;

import com.selvania.ez.R;
import com.selvania.ez.framework.common.Logger;
import com.selvania.ez.framework.common.NetworkStateReceiver;
import com.selvania.ez.framework.data.SharedPreferencesWrapper;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class AEZApplication extends Application {

    /**
     * The application context, set in onCreate. The font getters dereference it, so calling one of
     * them before onCreate throws NullPointerException.
     */
    private static Context mContext;
    private static AEZApplication mAezApplication;

    private static Typeface typeFaceMontserratMedium;
    private static Typeface typeFaceMontserratBold;
    private static Typeface typeFaceMontserratLight;
    private static Typeface typeFaceMontserratRegular;

    public static void showToastMsg(String string) {
        Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
    }

    public static Typeface getFontMontserratMedium() {

        // Created from the asset at the root path on the first call, then cached in the static
        // field, so later calls return the same Typeface.
        if (typeFaceMontserratMedium == null)
            typeFaceMontserratMedium = Typeface.
                    createFromAsset(mContext.getAssets(), "Montserrat-Medium.ttf");

        return typeFaceMontserratMedium;
    }

    public static Typeface getFontMontserratBold() {

        if (typeFaceMontserratBold == null)
            typeFaceMontserratBold = Typeface.
                    createFromAsset(mContext.getAssets(), "Montserrat-Bold.ttf");

        return typeFaceMontserratBold;
    }

    public static Typeface getFontMontserratLight() {

        if (typeFaceMontserratLight == null)
            typeFaceMontserratLight = Typeface.
                    createFromAsset(mContext.getAssets(), "Montserrat-Light.ttf");

        return typeFaceMontserratLight;
    }

    public static Typeface getFontMontserratRegular() {

        if (typeFaceMontserratRegular == null)
            typeFaceMontserratRegular = Typeface.
                    createFromAsset(mContext.getAssets(), "Montserrat-Regular.ttf");

        return typeFaceMontserratRegular;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mAezApplication = this;

        // The interceptor applies fonts/Montserrat-Regular.ttf to views inflated through
        // ViewPump-wrapped contexts and reads a per-view override from the fontPath attribute. It
        // is set up here so it is in place before any activity inflates its layout.
        ViewPump.init(ViewPump.builder().addInterceptor(new CalligraphyInterceptor(
                new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Montserrat-Regular.ttf")
                        .setFontAttrId(R.attr.fontPath).build())).build());

        SharedPreferencesWrapper.init(mContext, getString(R.string.app_name));
        Logger.initLogger(this, "E-Z_Log.txt", false);
    }

    public static synchronized AEZApplication getInstance() {
        return mAezApplication;
    }

    public void setConnectivityListener(NetworkStateReceiver.ConnectivityReceiverListener
                                                listener) {
        // Writes a static field, so only one listener is held at a time and each call replaces the
        // previous one.
        NetworkStateReceiver.mConnectivityReceiverListener = listener;
    }
}
