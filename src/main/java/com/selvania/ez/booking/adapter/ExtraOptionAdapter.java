/*
 * Shows a list of extra options, each with a description, a daily price prefixed by the symbol for
 * the given currency code, a remote icon fetched by the option's code, and a selection indicator.
 * Taps flip the isOptionSelected flag on the ExtraOptions objects in the list handed to the
 * constructor, so the caller's list itself carries the chosen state. Binding reads that flag back,
 * so each row's indicator matches its option. The Context used for resources and image loading is
 * captured in onCreateViewHolder, which runs before any holder can be bound or clicked.
 */
package com.selvania.ez.booking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvania.ez.R;
import com.selvania.ez.app.AEZApplication;
import com.selvania.ez.booking.model.ExtraOptionsResponse.ExtraOptions;
import com.selvania.ez.framework.common.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ExtraOptionAdapter extends RecyclerView.Adapter<ExtraOptionAdapter.ExtraOptionsViewHolder> {
    /**
     * Held by reference, not copied: selection changes made here are seen by whoever passed the
     * list in.
     */
    private ArrayList<ExtraOptions> extraOptionsArrayList;
    /**
     * Set from the parent view in onCreateViewHolder; null until the first holder is created.
     */
    private Context mContext;
    /**
     * Turned into a symbol through Util.getCurrencySymbol on each bind.
     */
    private String mCurrencyCode;
    public ExtraOptionAdapter(ArrayList<ExtraOptions> extraOptionsArrayList, String CurrencyCode) {
        this.extraOptionsArrayList = extraOptionsArrayList;
        this.mCurrencyCode = CurrencyCode;
    }

    /**
     * Holds one row's views; the whole row is the click target, not only the indicator image.
     */
    public class ExtraOptionsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imgOptions, imgSelector;
        public TextView txtOptionsDiscription, txtPrice;

        public ExtraOptionsViewHolder(View view) {
            super(view);
            imgOptions = view.findViewById(R.id.imgOptions_ChooseOptionsView);
            txtOptionsDiscription = view.findViewById(R.id.txtOption_ChooseOptionsView);
            txtPrice = view.findViewById(R.id.txtPriceOption_ChooseOptionsView);
            imgSelector = view.findViewById(R.id.checkBoxOptions_ChooseOptionsView);
            view.setOnClickListener(this);
        }

        // Toggles the selection of the tapped option and updates its indicator.
        @Override
        public void onClick(View view) {
            // getAdapterPosition maps the holder to the element it shows now, so that element's
            // flag is toggled. For example, tapping an unselected row sets true and paints the
            // green indicator at once, with no rebind needed.
            if (extraOptionsArrayList.get(getAdapterPosition()).isOptionSelected()) {
                extraOptionsArrayList.get(getAdapterPosition()).setOptionSelected(false);
                imgSelector.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_gray));
            } else {
                extraOptionsArrayList.get(getAdapterPosition()).setOptionSelected(true);
                imgSelector.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_green));
            }

        }
    }

    @Override
    public ExtraOptionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent; the parent's context is then kept for later
        // resource and image lookups.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_options_view, null);
        mContext = parent.getContext();
        return new ExtraOptionsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ExtraOptionsViewHolder holder, int position) {
        ExtraOptions extraOption = extraOptionsArrayList.get(position);
        holder.txtOptionsDiscription.setText(extraOption.getExtraDesc());
        holder.txtOptionsDiscription.setTypeface(AEZApplication.getFontMontserratRegular());
        String mCurrency = Util.getCurrencySymbol(mCurrencyCode);
        // Symbol, raw amount string and "/day" are joined with no separator added here, so symbol
        // "$" and amount "12.50" give "$12.50/day".
        holder.txtPrice.setText(mCurrency + extraOption.getExtraAmount() + "/day");
        holder.txtPrice.setTypeface(AEZApplication.getFontMontserratBold());
        // Both branches set the indicator, so a recycled holder never keeps the previous row's
        // state.
        if (extraOption.isOptionSelected())
            holder.imgSelector.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_green));
        else
            holder.imgSelector.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_gray));
        // The option icon is looked up by its extra code.
        Glide.with(mContext)
                .load("https://www.rentals.example/wp-content/plugins/reservations/assets/" + extraOption.getExtraCode() + ".png")
                .placeholder(R.mipmap.no_image_icon)
                .error(R.mipmap.no_image_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imgOptions);

    }

    @Override
    public int getItemCount() {
        // The count follows the live list, so changes made to it elsewhere show after the next
        // notify.
        return extraOptionsArrayList.size();
    }
}
