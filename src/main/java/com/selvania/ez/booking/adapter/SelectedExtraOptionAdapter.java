/*
 * Lists the extra options already chosen, each with a description, a daily price, a remote icon
 * looked up by extra code, and a remove control. Removing a row clears that option's
 * isOptionSelected flag and deletes it from the list passed in, which the adapter holds by
 * reference, then redraws every row. When the last row goes, the callback given at construction is
 * told through onAllItemRemoved, so its owner can react to an empty selection.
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

public class SelectedExtraOptionAdapter extends RecyclerView.Adapter<SelectedExtraOptionAdapter.ExtraOptionsViewHolder> {
    private ArrayList<ExtraOptions> extraOptionsArrayList;
    private Context mContext;
    /**
     * Receives onAllItemRemoved when a removal leaves the list empty.
     */
    private onSelectedExtraOptionAdapterCallBack adapterCallBack;
    private String mCurrencyCode;
    public SelectedExtraOptionAdapter(ArrayList<ExtraOptions> extraOptionsArrayList,onSelectedExtraOptionAdapterCallBack adapterCallBack, String CurrencyCode) {
        this.extraOptionsArrayList = extraOptionsArrayList;
        this.adapterCallBack = adapterCallBack;
        this.mCurrencyCode = CurrencyCode;
    }

    /**
     * Sets no row click listener; only the remove image reacts to taps, wired in onBindViewHolder.
     */
    public class ExtraOptionsViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgOptions, imgRemoveSelected;
        public TextView txtOptionsDiscription, txtOptionPrice;

        public ExtraOptionsViewHolder(View view) {
            super(view);
            imgOptions = view.findViewById(R.id.imgOptions_SelectedExtraOptionView);
            txtOptionsDiscription = view.findViewById(R.id.txtOption_SelectedExtraOptionView);
            txtOptionPrice = view.findViewById(R.id.txtPriceExtraOption_SelectedExtraOptionView);
            imgRemoveSelected = view.findViewById(R.id.imgRemove_SelectedExtraOptionView);

        }
    }
    @Override
    public ExtraOptionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selected_extra_options_view, null);
        // Context kept for image loading; null until the first holder is created.
        mContext = parent.getContext();
        return new ExtraOptionsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ExtraOptionsViewHolder holder, int position) {
        ExtraOptions extraOption = extraOptionsArrayList.get(position);
        holder.txtOptionsDiscription.setText(extraOption.getExtraDesc());
        holder.txtOptionsDiscription.setTypeface(AEZApplication.getFontMontserratRegular());
        // The prefix is the booking currency's symbol, as in the options list, e.g. "$ 12.50/day".
        holder.txtOptionPrice.setText(Util.getCurrencySymbol(mCurrencyCode) + extraOption.getExtraAmount() + "/day");
        holder.txtOptionPrice.setTypeface(AEZApplication.getFontMontserratBold());
        // Glide shows the placeholder until the image arrives and the same icon if loading fails;
        // DiskCacheStrategy.ALL caches both the source and the transformed image.
        Glide.with(mContext)
                .load("https://www.rentals.example/wp-content/plugins/reservations/assets/"+extraOption.getExtraCode() + ".png")
                .placeholder(R.mipmap.no_image_icon)
                .error(R.mipmap.no_image_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imgOptions);

        // Deselects and removes the option; notifies the callback once the list is empty.
        holder.imgRemoveSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag is cleared on the object itself before it leaves this list, so any
                // other list holding the same object also sees it as unselected.
                extraOptionsArrayList.get(holder.getAdapterPosition()).setOptionSelected(false);
                // Uses the same current position as the line above, so both act on the same
                // element.
                extraOptionsArrayList.remove(holder.getAdapterPosition());
                // Rebinds every row, so the positions shifted by the removal are read fresh on the
                // next tap.
                notifyDataSetChanged();
                // Checked after removal: going from one item to none fires the callback once.
                if(extraOptionsArrayList.size()==0)
                    adapterCallBack.onAllItemRemoved();
            }
        });

    }

    @Override
    public int getItemCount() {
        return extraOptionsArrayList.size();
    }

    /**
     * Implemented by the adapter's owner to learn that the selection has become empty.
     */
    public interface onSelectedExtraOptionAdapterCallBack {
        void onAllItemRemoved();
    }
}
