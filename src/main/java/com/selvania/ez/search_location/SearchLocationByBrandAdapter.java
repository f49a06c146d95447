/*
 * Feeds a ListView with location entries, one plain text row each, from a list it holds by
 * reference. The constructor takes the caller's list as its backing list. getView reads each row's
 * text from that list. updateLocationList replaces the list's contents in place and tells the view
 * to redraw.
 */
package com.selvania.ez.search_location;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvania.ez.R;
import com.selvania.ez.app.AEZApplication;

import java.util.ArrayList;

public class SearchLocationByBrandAdapter extends BaseAdapter {
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private AlertDialog mAlertDialog;
    private LayoutInflater mLayoutInflater;
    //List to hold original search station by brand list(all stations) from api response
    private ArrayList<SearchLocationByBrandResponse> searchStationByBrandOriginalList = new ArrayList<>();

    public SearchLocationByBrandAdapter(Context pContext, ArrayList<SearchLocationByBrandResponse> pSearchLocationByBrandResponseArrayList) {
        mContext = pContext;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        // Keeps the caller's list object itself, not a copy, so a later clear() in
        // updateLocationList also empties the caller's list.
        searchStationByBrandOriginalList = pSearchLocationByBrandResponseArrayList;
    }

    @Override
    public int getCount() {
        return searchStationByBrandOriginalList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchStationByBrandOriginalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id passed to click listeners does not tell rows apart;
        // the activity reads the item by position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder lViewHolder;
        // A row is inflated only when the ListView offers no recycled view. A recycled row carries
        // its ViewHolder in the view tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            lViewHolder = new ViewHolder();
            lViewHolder.lTextView = (TextView) convertView.findViewById(android.R.id.text1);
            lViewHolder.lTextView.setTypeface(AEZApplication.getFontMontserratRegular());
            lViewHolder.lTextView.setTextColor(R.color.font_lightgray);
            convertView.setTag(lViewHolder);
        } else {
            lViewHolder = (ViewHolder) convertView.getTag();
        }

        lViewHolder.lTextView.setText(searchStationByBrandOriginalList.get(position).getText());
        // Text color and background are set on every bind. A recycled row therefore always shows
        // black on white, which also removes the highlight the activity puts on a tapped row.
        lViewHolder.lTextView.setTextColor(Color.BLACK);
        lViewHolder.lTextView.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));

        return convertView;
    }

    public void updateLocationList(ArrayList<SearchLocationByBrandResponse> newlist) {
        // A null list clears all rows, as the activity does when the query is emptied or the
        // network drops. Otherwise the old rows are dropped and the new ones copied in. Both
        // branches call notifyDataSetChanged so the ListView redraws.
        if (newlist != null) {
            searchStationByBrandOriginalList.clear();
            searchStationByBrandOriginalList.addAll(newlist);
            notifyDataSetChanged();
        } else {
            searchStationByBrandOriginalList.clear();
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        private TextView lTextView;
    }
}
