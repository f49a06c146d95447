/*
 * Keeps a fixed background drawable on the wrapped EditText. Two specific field ids get
 * edittext_bg, and every other field gets edittext_reserve_page_bg. The drawable is set again
 * after each drawable state change and each error update, so it is the last background set in both
 * cases.
 */
package com.selvania.ez.framework.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selvania.ez.R;
import com.google.android.material.textfield.TextInputLayout;

public class RoundedBorderedTextInputLayout extends TextInputLayout {
    /**
     * The context passed to the constructor, used to load the drawables.
     */
    private Context context = null;

    public RoundedBorderedTextInputLayout(Context context) {
        super(context);
        this.context = context;
    }

    public RoundedBorderedTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RoundedBorderedTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // getEditText returns null until an EditText child has been added, so nothing changes
        // before then.
        EditText editText = getEditText();
        if (editText != null) {
            if (editText.getId() == R.id.etUserName_ReserveFragment ||
                    editText.getId() == R.id.etPassword_ReserveFragment) {
                editText.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_bg));
            } else {
                editText.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_reserve_page_bg));
            }
        }

    }

    @Override
    public void setError(@Nullable CharSequence error) {
        // Calling super first lets the parent apply the error; the background drawable is then set
        // again.
        super.setError(error);

        EditText editText = getEditText();
        if (editText != null) {
            if (editText.getId() == R.id.etUserName_ReserveFragment ||
                    editText.getId() == R.id.etPassword_ReserveFragment) {
                editText.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_bg));
            } else {
                editText.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_reserve_page_bg));
            }
        }
    }
}
