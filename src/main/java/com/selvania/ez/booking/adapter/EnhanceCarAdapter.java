/*
 * Shows up to two alternative cars to the one already selected in the booking: an upgrade row and
 * a live-a-little row. Each row has a title, the extra price per rental period, the car name,
 * class and image, and a selection circle. The constructor builds the row list from the booking
 * and clears each offer's selected flag. Binding reads that flag to pick a green or gray circle. A
 * row tap toggles that row's flag, clears the others and rebinds everything, so at most one offer
 * is selected.
 */
package com.selvania.ez.booking.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selvania.ez.R;
import com.selvania.ez.app.AEZApplication;
import com.selvania.ez.booking.model.BookingInfo;
import com.selvania.ez.booking.model.GetRatesResponse;
import com.selvania.ez.framework.common.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SuppressLint({"RestrictedApi", "UseCompatLoadingForDrawables"})
public class EnhanceCarAdapter extends RecyclerView.Adapter<EnhanceCarAdapter.ViewHolder> {

    private Context mContext;
    private BookingInfo mBookingInfo;

    // Rows in display order: the upgrade car first when present, then the live-a-little car. The
    // list can hold zero, one or two items.
    private ArrayList<GetRatesResponse.RateProductDetails> rateProductDetailsArrayList;

    public EnhanceCarAdapter(BookingInfo mBookingInfo) {
        this.mBookingInfo = mBookingInfo;
        rateProductDetailsArrayList = new ArrayList<>();

        if (this.mBookingInfo.getUpgradeCar() != null) {
            this.mBookingInfo.getUpgradeCar().setSelectedCarEnhanced(false);
            rateProductDetailsArrayList.add(this.mBookingInfo.getUpgradeCar());
        }

        if (this.mBookingInfo.getLiveALittleCar() != null) {
            this.mBookingInfo.getLiveALittleCar().setSelectedCarEnhanced(false);
            rateProductDetailsArrayList.add(this.mBookingInfo.getLiveALittleCar());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_* attributes on the row's root are not
        // applied. The context is captured here for binding. RecyclerView creates a holder before
        // binding it, so mContext is set by the time onBindViewHolder uses it.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.upggrade_car_view, null);
        mContext = parent.getContext();
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final GetRatesResponse.RateProductDetails productDetails =
                rateProductDetailsArrayList.get(position);

        holder.txtTitle.setTypeface(AEZApplication.getFontMontserratMedium());
        // Titles follow the list order. Position 0 is the upgrade when one exists, otherwise the
        // live-a-little car. Position 1 exists only when both are present, so it is always
        // live-a-little.
        if (position == 0) {
            if (mBookingInfo.getUpgradeCar() != null) {
                holder.txtTitle.setText(mContext.getString(R.string.upgrade));
            } else if (mBookingInfo.getLiveALittleCar() != null) {
                holder.txtTitle.setText(mContext.getString(R.string.live_a_little));
            }
        } else if (position == 1) {
            if (mBookingInfo.getLiveALittleCar() != null) {
                holder.txtTitle.setText(mContext.getString(R.string.live_a_little));
            }
        }

        // Maps the rate plan to the period word in the price line. WEEKEND is shown per day, and
        // any other plan leaves the word empty, which gives text such as "more per !".
        String perDay = "";
        // Check for "Daily"
        if (productDetails.getmRatePlan().equalsIgnoreCase("DAILY")) {
            perDay = "day";
        }

        // Check for "Weekly"
        else if (productDetails.getmRatePlan().equalsIgnoreCase("WEEKLY")) {
            perDay = "week";
        }

        // Check for "Weekend"
        else if (productDetails.getmRatePlan().equalsIgnoreCase("WEEKEND")) {
            perDay = "day";
        }

        float existingPrice = 0;
        float priceDiff = 0;

        // Compares like with like: paying at the counter uses the r rate amounts of both the offer
        // and the selected car, while prepaying uses the p amounts. Either string failing to parse
        // as a number throws NumberFormatException.
        if (mBookingInfo.isPayAtCounter()) {
            existingPrice = Float.parseFloat(
                    mBookingInfo.getSelectedCarInfo().getrRateAmount());
            priceDiff = Float.parseFloat(
                    productDetails.getrRateAmount()) - existingPrice;
        } else {
            existingPrice = Float.parseFloat(
                    mBookingInfo.getSelectedCarInfo().getpRateAmount());
            priceDiff = Float.parseFloat(
                    productDetails.getpRateAmount()) - existingPrice;
        }

        String currencySymbol = Util.getCurrencySymbol(productDetails.getmCurrencyCode());

        // The pattern 00.00 pads to at least two integer digits and exactly two decimal digits. A
        // difference of 5.5 formats as 05.50, 123.4 as 123.40, and a negative difference keeps its
        // minus sign, as in -03.20.
        DecimalFormat df = new DecimalFormat("00.00");

        String strClickableText = "For just " + currencySymbol + df.format(priceDiff) +
                " more per " + perDay + "!";

        // The span's onClick does nothing; the span only gives the price range link handling.
        // updateDrawState turns off the link underline.
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        SpannableString spannableString = new SpannableString(strClickableText);

        int foreAezColor = ContextCompat.getColor(mContext, R.color.font_black);
        ForegroundColorSpan aezForeColorSpan = new ForegroundColorSpan(foreAezColor);

        int currencyLength = Util.getCurrencySymbol(productDetails.getmCurrencyCode()).length();
        int len = "For just ".length();
        int priceDiffLength = df.format(priceDiff).length();

        // The end of the styled range. With a one-character currency symbol and a price of 05.50,
        // len is 9 and totalLength is 1 + 9 + 5 + 1 = 16. Characters 9 to 15 then cover the
        // symbol, the price and the space after it.
        int totalLength = currencyLength + len + priceDiffLength + 1;

        spannableString.setSpan(clickableSpan, len, totalLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(aezForeColorSpan, len, totalLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.txtPrice.setText(spannableString);
        // LinkMovementMethod lets the TextView deliver touches to the ClickableSpan, and the
        // transparent highlight hides the pressed-link background.
        holder.txtPrice.setMovementMethod(LinkMovementMethod.getInstance());
        holder.txtPrice.setHighlightColor(
                ContextCompat.getColor(mContext, android.R.color.transparent));
        holder.txtPrice.setTypeface(AEZApplication.getFontMontserratRegular());

        holder.txtCarName.setText(productDetails.getModelDesc() + " or Similar");
        holder.txtCarName.setTypeface(AEZApplication.getFontMontserratRegular());

        holder.txtCarDetails.setTypeface(AEZApplication.getFontMontserratRegular());
        holder.txtCarDetails.setText(productDetails.getClassDesc() + " | "
                + productDetails.getClassCode());

        // Shows the no-image icon while loading and on failure, and caches both the source and the
        // transformed images on disk.
        Glide.with(mContext).load(productDetails.getClassImageUrl2()).placeholder(
                R.mipmap.no_image_icon).error(R.mipmap.no_image_icon).diskCacheStrategy(
                DiskCacheStrategy.ALL).into(holder.imgSelectedCar);

        if (productDetails.isSelectedCarEnhanced()) {
            holder.imgChooseCar.setBackground(
                    mContext.getDrawable(R.drawable.img_green_circle));
        } else {
            holder.imgChooseCar.setBackground(
                    mContext.getDrawable(R.drawable.img_gray_circle));
        }
    }

    @Override
    public int getItemCount() {
        return rateProductDetailsArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txtTitle, txtPrice, txtCarName, txtCarDetails;
        public ImageView imgSelectedCar, imgChooseCar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imgChooseCar = itemView.findViewById(R.id.checkBoxUpgradeCar_UpgradeCarView);
            txtTitle = itemView.findViewById(R.id.txtTitle_UpgradeCarView);
            txtPrice = itemView.findViewById(R.id.txtPrice_UpgradeCarView);
            txtCarName = itemView.findViewById(R.id.txtCarName_UpgradeCarView);
            imgSelectedCar = itemView.findViewById(R.id.imgCar_UpgradeCarView);
            txtCarDetails = itemView.findViewById(R.id.txtCarDetails_UpgradeCarView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Posts the toggle to the queue of the thread handling the click, rather than running
            // it inside the click callback; new Handler() binds to that thread's looper.
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    // getAdapterPosition() returns -1 (NO_POSITION) while the row is being removed
                    // or adapter updates are pending. Nothing is toggled then, but the loop below
                    // still clears every flag, because no index equals -1.
                    if (getAdapterPosition() >= 0) {
                        if (rateProductDetailsArrayList.get(getAdapterPosition())
                                .isSelectedCarEnhanced()) {

                            imgChooseCar.setBackground(
                                    mContext.getDrawable(R.drawable.img_gray_circle));

                            rateProductDetailsArrayList.get(getAdapterPosition()).
                                    setSelectedCarEnhanced(false);
                        } else {
                            imgChooseCar.setBackground(
                                    mContext.getDrawable(R.drawable.img_green_circle));

                            rateProductDetailsArrayList.get(getAdapterPosition()).
                                    setSelectedCarEnhanced(true);
                        }
                    }

                    // Clears every other row, so tapping one offer deselects the other;
                    // notifyDataSetChanged then rebinds both circles from the flags.
                    for (int i = 0; i < rateProductDetailsArrayList.size(); i++) {
                        if (getAdapterPosition() != i) {
                            rateProductDetailsArrayList.get(i).
                                    setSelectedCarEnhanced(false);
                        }
                    }

                    notifyDataSetChanged();
                }
            });
        }
    }
}
