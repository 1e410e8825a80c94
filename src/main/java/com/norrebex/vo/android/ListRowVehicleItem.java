/*
 * Defines a vehicle list row showing a name in the medium Roboto weight next to a drawable.
 * getView inflates or reuses the row layout, and getViewPopulatingData sets the text, the font and
 * the image on each binding.
 */
package com.norrebex.vo.android;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.framework.base.RobotoFont;
import com.norrebex.vo.R;

public class ListRowVehicleItem implements ListItem {
    private final String name;
    /**
     * The same Drawable instance is handed to the ImageView on every bind rather than being
     * copied.
     */
    private final Drawable drawable;

    public ListRowVehicleItem(String name, Drawable drawable) {
        this.name = name;
        this.drawable = drawable;
    }

    @Override
    public int getViewType() {
        return BaseListViewArrayAdapter.RowType.LIST_ITEM_VEHICLE.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        // A recycled view is returned unchanged; its text and image are replaced only during
        // population.
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_row_vehicle, null);
        } else {
            view = convertView;
        }
        return view;
    }

    public String getName() {
        return name;
    }

    @Override
    public View getViewPopulatingData(View convertView, int positon) {
        TextView text = (TextView) convertView.findViewById(R.id.list_row_vehicle_textView);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.list_row_vehicle_imageView);

        text.setText(name);
        // The typeface is set on each bind, so recycled rows always get the medium weight.
        Typeface typeface = RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM);
        text.setTypeface(typeface);

        imageView.setImageDrawable(drawable);
        return convertView;
    }

}
