/*
 * Contract for a list row: its view type, a view to use, and filling that view.
 */
package com.norrebex.vo.android;

import android.view.LayoutInflater;
import android.view.View;

public interface ListItem {
    int getViewType();
    View getView(LayoutInflater inflater, View convertView);
    View getViewPopulatingData(View view, int position);
}
