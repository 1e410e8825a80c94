/*
 * Header row showing a single text label; the adapter maps its HEADER_ITEM type to the header
 * layout and then calls getViewPopulatingData to write the name into it.
 */
package com.norrebex.vo.android;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrebex.vo.R;

public class ListHeaderItem implements ListItem {

    // Header text
    private final String name;

    public ListHeaderItem(String name) {
        this.name = name;
    }

    @Override
    public int getViewType() {
        return BaseListViewArrayAdapter.RowType.HEADER_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;

        if (convertView == null) {
            // Inflates without a parent only when handed a null view; the adapter always passes
            // one it has already inflated.
            view = inflater.inflate(R.layout.list_header, null);
        } else {
            view = convertView;
        }

        return view;
    }

    @Override
    public View getViewPopulatingData(View v, int position) {
        TextView text = (TextView) v.findViewById(R.id.list_header_header);
        text.setText(name);

        return v;
    }

}
