/*
 * Supplies shared behavior for the app's activities: one lazily built progress dialog, toast and
 * alert helpers, keyboard hiding, runtime permission helpers and a process-wide visibility flag.
 * Subclasses implement setupUI and may override the empty onError. showLoadingDialog creates the
 * dialog on its first call, hideLoadingDialog cancels it, and onStop discards it so the next show
 * builds a new one. The visibility flag is static, so it reflects whichever BaseActivity was last
 * resumed or paused, not this instance.
 */
package com.selvania.ez.framework.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * this abstract class provide basic functionality to all sub classes
 */
@SuppressLint("Registered")
public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    private ProgressDialog mProgressDialog;
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static and shared by every subclass instance. When one activity opens another, the old one's
     * onPause runs before the new one's onResume, so the flag ends up true.
     */
    private static boolean isVisible=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void hideSoftKeyboard() {
        // Without a focused view there is no window token to pass, so only the soft input mode is
        // changed.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        // Also asks the window, through its soft input mode, to keep the keyboard hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * @param dismissible : this param flag use to call setCancelable method
     */
    public void showAlert(String mTitle, String message, boolean dismissible) {
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getViewContext());
        mAlertDialog.setCancelable(dismissible);
        mAlertDialog.setTitle(mTitle);
        mAlertDialog.setMessage(message);
        mAlertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog mAlert = mAlertDialog.create();
        mAlert.show();
    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void showLoadingDialog() {
        // Each activity has one dialog. Repeated calls reuse it and show it only when it is
        // hidden, so a single hideLoadingDialog closes it however many shows came before.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        } else {
            if (!mProgressDialog.isShowing())
                mProgressDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                // Any exception from cancel is printed and swallowed, so the lifecycle callbacks
                // that call this keep running.
                mProgressDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Request permission at runtime
     *
     * @param permissions The required permissions
     * @param requestCode The identifier for permission request
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissionsSafely(String[] permissions, int requestCode) {
        // Below Android M nothing is requested. On M and later the results arrive in
        // onRequestPermissionsResult with the same requestCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Check permission at runtime
     *
     * @param permission The required permission
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasPermission(String permission) {
        // Before M, permissions are granted at install time, so true is returned without a check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * this function use to inital all ui view componet and other objects etc
     */
    protected abstract void setupUI();

    @Override
    protected void onStop() {
        super.onStop();
        hideLoadingDialog();
        // Nulling the field makes the next showLoadingDialog build a fresh dialog once the
        // activity comes back.
        this.mProgressDialog = null;
    }
    @Override
    protected void onResume() {
        super.onResume();
        setIsVisible(true);
    }
    @Override
    public void onPause() {
        super.onPause();
        setIsVisible(false);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // onStop has normally nulled the field by now, so this only acts if a dialog was shown
        // after onStop.
        hideLoadingDialog();
    }

    public static boolean isIsVisible() {
        return isVisible;
    }

    public static void setIsVisible(boolean isVisible) {
        BaseActivity.isVisible = isVisible;
    }

    @Override
    public Activity getViewContext() {
        return this;
    }

    @Override
    public void showMessage(String message) {
        // A null message is ignored, and no toast is made.
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showMessage(@StringRes int resId) {
        // getString throws Resources.NotFoundException for an id that is not a string resource.
        showMessage(getString(resId));
    }

}
