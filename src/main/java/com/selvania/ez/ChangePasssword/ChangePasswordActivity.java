/*
 * Lets the signed-in user change their password. Pressing the update button runs local checks on
 * the three fields, and only if all of them pass does it show a loading dialog and send the
 * request through the Retrofit API interface. The request carries the stored access token and
 * email, the three passwords and three configured URLs. The asynchronous response hides the dialog
 * and reports success or the server's error message in an alert, or shows a toast when the call
 * fails or returns a non-2xx status. Dismissing the success alert opens the home screen, while
 * other alerts just close.
 */
package com.selvania.ez.ChangePasssword;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.selvania.ez.BuildConfig;
import com.selvania.ez.ChangePasssword.jsonResp.ResCardDetails;
import com.selvania.ez.R;
import com.selvania.ez.framework.base.BaseActivity;
import com.selvania.ez.framework.data.SharedPreferencesWrapper;
import com.selvania.ez.framework.network.ApiClient;
import com.selvania.ez.framework.network.ApiInterface;
import com.selvania.ez.home.HomeActivity;
import com.google.android.material.textfield.TextInputEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity {

    Button btnUpdateYourPassword;
    TextInputEditText etCurrentPassword, etNewPassword, etConfirmPassword;

    /**
     * Preferences singleton that supplies the "access_token" and "EMAIL" values sent with the
     * update request, each falling back to an empty string when missing.
     */
    public SharedPreferencesWrapper mSharedPreferencesWrapper = SharedPreferencesWrapper.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        etCurrentPassword = findViewById(R.id.etCurrentPassword_ChangePassword);
        etNewPassword = findViewById(R.id.etNewPassword_ChangePassword);
        etConfirmPassword = findViewById(R.id.etNewPasswordAgain_ChangePassword);
        btnUpdateYourPassword = findViewById(R.id.btnUpdateYourPassword_ChangePassword);

        // The built-in title is hidden and the text goes into the layout's own toolbar_title view
        // instead, and the back arrow uses a custom icon that onOptionsItemSelected handles.
        final Toolbar toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.change_password));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);

        btnUpdateYourPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frontEndValidation();
            }
        });
    }

    /**
     * The checks run in a fixed order and stop at the first problem, so only one error shows per
     * press. For example, current "abc" with new and confirm "xyz" sends the request, while new
     * and confirm "abc" fail the last check. The empty checks use isEmpty, so a field of spaces
     * counts as filled.
     */
    public void frontEndValidation() {
        if (etCurrentPassword.getText().toString().isEmpty()) {
            etCurrentPassword.setError("please enter a password");
        } else if(etNewPassword.getText().toString().isEmpty()) {
            etNewPassword.setError("please enter a password");
        } else if(etConfirmPassword.getText().toString().isEmpty()) {
            etConfirmPassword.setError("please enter a password");
        } else if(!etNewPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
            displayAlert(ChangePasswordActivity.this, "Error", "New password and confirm password did not match.");
        } else if(etCurrentPassword.getText().toString().equals(etNewPassword.getText().toString())) {
            displayAlert(ChangePasswordActivity.this, "Error", "Current password and the New password should not be the same.");
        } else {
            // The loading dialog is shown before the request is queued and is hidden again in the
            // response branches and in onFailure.
            showLoadingDialog();
            ApiInterface mApiInterface = ApiClient.INSTANCE.getClient().create(ApiInterface.class);
            // The confirmation is sent as well, although it already matches the new password, and
            // the three BuildConfig URLs go along as request fields.
            Call<ResCardDetails> mCall = mApiInterface.updateNewPassword(mSharedPreferencesWrapper.getString("access_token", ""), mSharedPreferencesWrapper.getString("EMAIL", ""), etCurrentPassword.getText().toString(), etNewPassword.getText().toString(), etConfirmPassword.getText().toString(), BuildConfig.Payment_Page_Url, BuildConfig.Service_Url, BuildConfig.Logging_Url);
            mCall.enqueue(new Callback<ResCardDetails>() {
                @Override
                public void onResponse(Call<ResCardDetails> call, Response<ResCardDetails> response) {
                    if (response.isSuccessful()) {
                        // The status is compared ignoring case, so "SUCCESS" and "Success" both
                        // count.
                        if(response.body().getStatus().equalsIgnoreCase("success")) {
                            hideLoadingDialog();
                            displayAlert(ChangePasswordActivity.this, "Success!", "Password updated successfully");
                        } else if (response.body().getStatus().equalsIgnoreCase("error")) {
                            hideLoadingDialog();
                            displayAlert(ChangePasswordActivity.this, "Error!", response.body().getError().getErrorMessage());
                        }
                    } else {
                        // On a non-2xx response the password was not changed, as on a failure.
                        hideLoadingDialog();
                        Toast.makeText(ChangePasswordActivity.this, "Update failed", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ResCardDetails> call, Throwable t) {
                    hideLoadingDialog();
                    Toast.makeText(ChangePasswordActivity.this, "Update failed", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled the same way as the
        // system back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the keyboard is hidden and finish closes the screen.
        hideSoftKeyboard();
        finish();
    }

    /**
     * The title also acts as a signal. The OK button compares it, ignoring case, with "success!",
     * so only the alert titled "Success!" opens HomeActivity, and renaming that title would stop
     * the navigation.
     */
    public void displayAlert(Context context, String mTitle, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(mTitle);
        builder.setMessage(message);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // After a successful update, go back to the home screen
                if (mTitle.equalsIgnoreCase("success!")) {
                    Intent i = new Intent(ChangePasswordActivity.this, HomeActivity.class);
                    startActivity(i);
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Overrides BaseActivity's hook and is left empty because the views are set up in onCreate.
     */
    @Override
    protected void setupUI() {

    }
}
