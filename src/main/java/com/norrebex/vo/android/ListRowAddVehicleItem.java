/*
 * Row of type LIST_ITEM_ADDVEHICLE, ordinal 5, which the adapter inflates from
 * list_row_addvehicle; getViewPopulatingData sets its label from the name given at construction.
 */
package com.norrebex.vo.android;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrebex.vo.R;

public class ListRowAddVehicleItem implements ListItem {


    private final String name;

    public ListRowAddVehicleItem(String name) {
        this.name = name;
    }

    @Override
    public int getViewType() {
        return BaseListViewArrayAdapter.RowType.LIST_ITEM_ADDVEHICLE.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;

        if (convertView == null) {
            // Reached only when no view is supplied; inflating without a parent means the layout's
            // root layout parameters are not applied against the list.
            view = inflater.inflate(R.layout.list_row_addvehicle, null);
        } else {
            view = convertView;
        }

        return view;
    }

    public String getName() {
        return name;
    }

    @Override
    public View getViewPopulatingData(View view, int position) {

        final TextView textView = (TextView) view.findViewById(R.id.list_row_addvehicle_textview);
        LinearLayout cont = (LinearLayout)view.findViewById(R.id.list_row_addvehicle_container);

        textView.setText(getName());

        return view;

    }

}
