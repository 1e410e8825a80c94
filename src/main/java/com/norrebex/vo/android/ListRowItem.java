/*
 * Plain single-label row of type LIST_ITEM, ordinal 0, which the adapter renders with list_row;
 * getViewPopulatingData sets the label from the name.
 */
package com.norrebex.vo.android;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrebex.vo.R;

public class ListRowItem implements ListItem {

    private final String name;

    public ListRowItem(String name) {
        this.name = name;
    }

    @Override
    public int getViewType() {
        return BaseListViewArrayAdapter.RowType.LIST_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;

        if (convertView == null) {
            view = inflater.inflate(R.layout.list_row, null);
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

        // Looked up on each bind rather than cached, so a recycled row's label is found again by
        // id.
        final TextView textView = (TextView) view.findViewById(R.id.list_row_textview);

        textView.setText(getName());

        return view;

    }

}
