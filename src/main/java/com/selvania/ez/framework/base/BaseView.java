package com.selvania.ez.framework.base;

import android.app.Activity;

import androidx.annotation.StringRes;

/**
 * this interface defines the base functionality of all activities and fragments having this view
 */

public interface BaseView {
    void onError(String message);
    void showMessage(String message);
    void showMessage(@StringRes int resId);
    /**
     * The hosting Activity; in a fragment this is null while detached.
     */
    Activity getViewContext();
    void hideSoftKeyboard();


    void showLoadingDialog();
    void hideLoadingDialog();
}
