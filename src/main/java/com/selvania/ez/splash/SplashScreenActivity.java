package com.selvania.ez.splash;

import android.app.Fragment;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.selvania.ez.R;
import com.selvania.ez.framework.base.BaseActivity;

/**
 * Launcher screen. Hosts SplashScreenFragment, which checks a stored login and then opens Home.
 */
public class SplashScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        this.setupUI();
    }

    @Override
    protected void setupUI() {
        if (getFragmentManager().findFragmentById(R.id.frameLayout_SplashScreenActivity) == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout_SplashScreenActivity, new SplashScreenFragment()).commit();
        }
    }

    /**
     * The fragment asks for permissions through this activity, so the answer arrives here and is
     * handed on to it.
     */
    @Override
    public void onRequestPermissionsResult(int pRequestCode, @NonNull String[] pPermissions, @NonNull int[] pGrantResults) {
        super.onRequestPermissionsResult(pRequestCode, pPermissions, pGrantResults);
        Fragment lFragment = getFragmentManager().findFragmentById(R.id.frameLayout_SplashScreenActivity);
        if (lFragment != null) {
            lFragment.onRequestPermissionsResult(pRequestCode, pPermissions, pGrantResults);
        }
    }
}
