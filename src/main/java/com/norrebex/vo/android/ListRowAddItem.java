/*
 * Single-label row of type LIST_ITEM_ADD, ordinal 13, which the adapter renders with the
 * list_row_add layout; getViewPopulatingData writes the name into its text view.
 */
package com.norrebex.vo.android;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrebex.vo.R;

public class ListRowAddItem implements ListItem {

    private final String name;

    public ListRowAddItem(String name) {

        this.name = name;
    }

    public String getName() {

        return name;
    }

    @Override
    public int getViewType() {

        return BaseListViewArrayAdapter.RowType.LIST_ITEM_ADD.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;

        if (convertView == null) {
            view = inflater.inflate(R.layout.list_row_add, null);
        } else {
            view = convertView;
        }

        return view;
    }

    @Override
    public View getViewPopulatingData(View view, int position) {
        // The view must come from list_row_add, since the text view is looked up by id and used
        // without a null check.
        final TextView textView =  view.findViewById(R.id.list_row_add_textview);

        textView.setText(getName());

        return view;
    }

}
