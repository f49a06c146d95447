/*
 * Adapts either a list of countries or a list of states to rows of a dialog list, each row being a
 * single TextView. The constructor chooses which list by testing the type of the first element.
 * Every other method checks the country list first and then the state list, and only one of the
 * two is ever assigned.
 */
package com.selvania.ez.booking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvania.ez.R;
import com.selvania.ez.booking.model.GetCountriesResponse;
import com.selvania.ez.booking.model.GetStatesResponse;

import java.util.ArrayList;

public class CountryStateListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<GetCountriesResponse> mGetCountriesResponses;
    private ArrayList<GetStatesResponse> mGetStatesResponses;

    public CountryStateListAdapter(Context context, ArrayList<?> objects) {
        layoutInflater = LayoutInflater.from(context);

        // The list must not be empty, because get(0) on an empty list throws
        // IndexOutOfBoundsException. Any first element that is not a country response makes the
        // whole list be treated as states.
        if (objects.get(0) instanceof GetCountriesResponse) {
            this.mGetCountriesResponses = (ArrayList<GetCountriesResponse>) objects;
        } else {
            this.mGetStatesResponses = (ArrayList<GetStatesResponse>) objects;
        }
    }

    @Override
    public int getCount() {

        if (mGetCountriesResponses != null && mGetCountriesResponses.size() > 0) {
            return mGetCountriesResponses.size();
        }

        if (mGetStatesResponses != null && mGetStatesResponses.size() > 0) {
            return mGetStatesResponses.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int arg0) {

        if (mGetCountriesResponses != null && mGetCountriesResponses.size() > 0) {
            return mGetCountriesResponses.get(arg0);
        }

        if (mGetStatesResponses != null && mGetStatesResponses.size() > 0) {
            return mGetStatesResponses.get(arg0);
        }
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int itemPosition, View view, ViewGroup parent) {
        ViewHolder holder;

        // Inflates a row only when no recycled view is passed in, and caches the TextView in a
        // ViewHolder tag so that reused rows skip findViewById.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_row_dialog, null);
            holder = new ViewHolder();
            holder.tvListRow = view.findViewById(R.id.tvListRow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (mGetCountriesResponses != null && mGetCountriesResponses.size() > 0) {
            // Countries are shown by getName, while states are shown by getValue.
            holder.tvListRow.setText(mGetCountriesResponses.get(itemPosition).getName());
        } else if (mGetStatesResponses != null && mGetStatesResponses.size() > 0) {
            holder.tvListRow.setText(mGetStatesResponses.get(itemPosition).getValue());
        }

        return view;
    }

    static class ViewHolder {
        TextView tvListRow;
    }
}
