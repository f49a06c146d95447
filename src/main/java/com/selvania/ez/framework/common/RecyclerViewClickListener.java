/*
 * Callback reporting a clicked item view together with its position and item object.
 */
package com.selvania.ez.framework.common;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface RecyclerViewClickListener {
    void onItemClick(@NonNull View view, @Nullable int position, @NonNull Object item);
}
