/*
 * Gives framework (android.app) fragments the same helpers as the activity base, all routed
 * through the host activity that getViewContext returns. Unlike the activity version, the loading
 * dialog is reference counted. Each show adds one, each hide while the dialog is visible removes
 * one, and the dialog is cancelled only when the count returns to zero. The dialog and the count
 * last for the whole fragment instance, and no lifecycle callback here resets them. Helpers that
 * use the activity without a null check need the fragment attached.
 */
package com.selvania.ez.framework.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * this abstract class provide basic functionality to all sub classes
 */
public abstract class BaseFragment extends Fragment implements BaseView {
    private ProgressDialog mProgressDialog;
    /**
     * Counts showLoadingDialog calls not yet matched by a hide. It starts at 0.
     */
    private int PROGRESS_DIALOG_COUNTER = 0;
    public FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so the host activity is available for the analytics
        // instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getViewContext());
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
    public void showMessage(String message) {
        // Skips the toast when the message is null or when the fragment is detached and has no
        // activity.
        if (message != null && getViewContext() != null) {
            Toast.makeText(getViewContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showMessage(@StringRes int resId) {
        showMessage(getString(resId));
    }

    @Override
    public void hideSoftKeyboard() {
        // getViewContext is used here without a null check, so calling this while detached throws
        // NullPointerException.
        if (getViewContext().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getViewContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getViewContext().getCurrentFocus().getWindowToken(), 0);
        }

        getViewContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Request permission at runtime
     *
     * @param permissions The required permissions
     * @param requestCode The identifier for permission request
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissionsSafely(String[] permissions, int requestCode) {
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
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                getViewContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * this function use to inital all ui view componet and other objects etc
     */
    protected abstract void setupUI(View view);

    @Override
    public void showLoadingDialog() {
        // Example: two shows leave the counter at 2. The first hide drops it to 1 and the dialog
        // stays up; the second drops it to 0 and cancels the dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getViewContext());
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
            PROGRESS_DIALOG_COUNTER = PROGRESS_DIALOG_COUNTER + 1;
        } else {
            PROGRESS_DIALOG_COUNTER = PROGRESS_DIALOG_COUNTER + 1;
            // show is called even when the dialog is already visible; only the counter records the
            // extra request.
            mProgressDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        // A call made while the dialog is not showing changes nothing, the counter included.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            PROGRESS_DIALOG_COUNTER = PROGRESS_DIALOG_COUNTER - 1;
            if (PROGRESS_DIALOG_COUNTER == 0) {
                try {
                    mProgressDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The activity this fragment is attached to; the framework Fragment has no requireActivity().
     */
    public Activity requireActivity() {
        Activity activity = getActivity();
        // getActivity returns null before onAttach and after onDetach.
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }

    /**
     * The root view from onCreateView; the framework Fragment has no requireView().
     */
    public View requireView() {
        View view = getView();
        // getView returns null before onCreateView returns a view and after onDestroyView.
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view yet.");
        }
        return view;
    }

    @Override
    public Activity getViewContext() {
        // the activity this fragment is attached to
        return getActivity();
    }
}
