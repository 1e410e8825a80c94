/*
 * Row item that shows one fixed string in the list_row_withoutarrow layout, with its own RowType
 * view type.
 */
package com.norrebex.vo.android;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrebex.vo.R;

public class ListRowWithOutArrowItem implements ListItem {
	
	private final String name;
	
	public ListRowWithOutArrowItem(String name) {
		this.name = name;
	}

	@Override
	public int getViewType() {
		return BaseListViewArrayAdapter.RowType.LIST_ITEM_WITHOUT_ARROW.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		// Inflates only when no recycled view is given; the text is filled in later by
		// getViewPopulatingData.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_row_withoutarrow, null);
		return convertView;
	}

	public String getName() {
		return name;
	}
	
	@Override
	public View getViewPopulatingData(View convertView, int position) {
		// The name is written on every bind, so a recycled row never keeps a previous item's text.
		TextView txtName = (TextView) convertView.findViewById(R.id.list_row_withoutarrow_textview);
		txtName.setText(name);
		return convertView;
	}

}
