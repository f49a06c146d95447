/*
 * Lists saved cards by their last four digits, each with a switch, and keeps exactly one switch on
 * after any tap. The caller passes a Boolean list in the same order as the cards. On a tap, the
 * adapter writes the selection into that list in place, reports the chosen position and the full
 * card list to the SelectedCreditCard callback, and then redraws every row from the flags.
 */
package com.selvania.ez.booking.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.selvania.ez.ChangePasssword.jsonResp.repgetCardDetails.D;
import com.selvania.ez.R;

import java.util.ArrayList;
import java.util.List;

public class CreditCardListAdapter extends BaseAdapter {
    List<D> mData;
    Context context;
    LayoutInflater mInflater;
    /**
     * Must hold at least as many entries as mData, or getView throws IndexOutOfBoundsException for
     * the extra rows.
     */
    ArrayList<Boolean> cardstatus;
    SelectedCreditCard selCreditCard;

    public CreditCardListAdapter(Context context,
                                 List<D> list,
                                 SelectedCreditCard selectedCreditCard,
                                 ArrayList<Boolean> arrayList) {

        this.context = context;
        this.mData = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cardstatus = arrayList;
        selCreditCard = selectedCreditCard;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            vi = mInflater.inflate(R.layout.creditcardlayout, parent, false);

            holder.tvCreditCardLastFourDigit = vi.findViewById(R.id.lastFourDigit);
            holder.switchSelectedCard = vi.findViewById(R.id.switch_selectedcrd);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.tvCreditCardLastFourDigit.setText(mData.get(position).getLastFour());
        holder.switchSelectedCard.setChecked(cardstatus.get(position));

        holder.switchSelectedCard.setOnClickListener(v -> selectCard(position));
        // Returning true consumes every touch, so the Switch never toggles itself. Selection
        // happens only on ACTION_UP, and the checked state then comes from cardstatus when the row
        // is rebound.
        holder.switchSelectedCard.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                selectCard(position);
            }
            return true;
        });

        return vi;
    }

    /**
     * Clears every flag and then sets the tapped one; tapping position 2 of three cards leaves
     * [false, false, true]. The callback runs before notifyDataSetChanged redraws the switches.
     */
    private void selectCard(int position) {
        for (int j = 0; j < cardstatus.size(); j++) {
            cardstatus.set(j, false);
        }
        cardstatus.set(position, true);
        selCreditCard.onActionPerformed(position, mData);
        notifyDataSetChanged();
    }

    public interface SelectedCreditCard {
        void onActionPerformed(int position, List<D> dataList);
    }

    class ViewHolder {
        TextView tvCreditCardLastFourDigit;
        Switch switchSelectedCard;
    }
}
