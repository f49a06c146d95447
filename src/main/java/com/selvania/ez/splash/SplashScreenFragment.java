/*
 * Splash screen that, each time it resumes, checks network permissions on API 23 and up and then
 * routes the user. With a stored access token and a connection, it shows the activity's loading
 * dialog and asks the shared SplashScreenPresenter to validate the token over the network.
 * Otherwise it posts a one-second delayed move to the home screen. The presenter is fetched in
 * onCreateView, which runs before onResume. The Handler and Runnable fields are shared between
 * isUserLoggedIn, which posts the delayed move, and onPause, which removes it.
 */
package com.selvania.ez.splash;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selvania.ez.R;
import com.selvania.ez.app.AEZApplication;
import com.selvania.ez.framework.base.BaseFragment;
import com.selvania.ez.framework.common.Constants;
import com.selvania.ez.framework.common.Util;
import com.selvania.ez.framework.data.SharedPreferencesWrapper;

public class SplashScreenFragment extends BaseFragment {

    /**
     * The shared presenter, rebound to the current activity each time the view is created.
     */
    private SplashScreenPresenter splashScreenPresenter;
    /**
     * Created only on the paths that delay navigation; null until then, which onPause checks
     * through mRunnable.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    @Override
    protected void setupUI(View pView) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater pInflater, @Nullable ViewGroup pContainer, @Nullable Bundle pSavedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view itself.
        View view = pInflater.inflate(R.layout.fragment_splash_screen, pContainer, false);
        // Stores the current activity as the presenter's context; the presenter later casts it to
        // SplashScreenActivity.
        splashScreenPresenter = SplashScreenPresenter.getInstance(getActivity());
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, coming back from the background runs the whole
        // routing again.
        validateUser();
    }

    private void validateUser() {
        // Below API 23, permissions are granted at install time, so the runtime check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Proceeds only if both INTERNET and ACCESS_NETWORK_STATE are already granted. If
            // either is missing, all three permissions in the array are requested under
            // Constants.REQUEST_PERMISSION, and the answer comes to onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                isUserLoggedIn();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CALL_PHONE}, Constants.REQUEST_PERMISSION);
            }
        } else {
            isUserLoggedIn();
        }
    }

    @Override
    public void onRequestPermissionsResult(int pRequestCode, @NonNull String[] pPermissions, @NonNull int[] pGrantResults) {
        super.onRequestPermissionsResult(pRequestCode, pPermissions, pGrantResults);
        if (pRequestCode == Constants.REQUEST_PERMISSION) {
            // Grant results follow the order of the requested array: index 0 is INTERNET, 1 is
            // ACCESS_NETWORK_STATE and 2 is CALL_PHONE. All three must be granted to continue; any
            // other outcome closes the activity.
            if (pGrantResults.length > 0
                    && pGrantResults[0] == PackageManager.PERMISSION_GRANTED
                    && pGrantResults[1] == PackageManager.PERMISSION_GRANTED
                    && pGrantResults[2] == PackageManager.PERMISSION_GRANTED) {
                isUserLoggedIn();
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Routes by the stored token, which defaults to "". An empty token goes home after 1000 ms. A
     * token with network shows loading and validates through the presenter. A token without
     * network shows a toast and still goes home after 1000 ms.
     */
    private void isUserLoggedIn() {

        SharedPreferencesWrapper lSharedPreferencesWrapper = SharedPreferencesWrapper.getInstance();
        String lAccessToken = lSharedPreferencesWrapper.getString("access_token", "");
        if (!TextUtils.isEmpty(lAccessToken)) {
            if (Util.isNetworkAvailable(getActivity())) {
                ((SplashScreenActivity) getActivity()).showLoadingDialog();
                // The answer arrives in the presenter's onSuccess or onFail, and both end in
                // navigateToHomeScreen.
                splashScreenPresenter.invokeUserAPI(lAccessToken);
            } else {
                AEZApplication.showToastMsg(getResources().getString(R.string.error_check_connection));
                // Handler() binds to the current thread's looper; this runs from lifecycle
                // callbacks on the main thread, so run() executes there as well.
                mHandler = new Handler();
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        splashScreenPresenter.navigateToHomeScreen();
                    }
                };
                // Posted with a 1000 ms delay. onPause cancels it if the screen pauses first.
                mHandler.postDelayed(mRunnable, 1000);
            }
        } else {
            // No token means no network call; the delay keeps the splash visible for one second
            // before the home screen opens.
            mHandler = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    splashScreenPresenter.navigateToHomeScreen();
                }
            };
            mHandler.postDelayed(mRunnable, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // mRunnable is set only together with mHandler, so mHandler is non-null here. Removing the
        // callback stops navigation from firing after the screen has paused; the next onResume
        // posts it again.
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }
}
