/*
 * Defines a list row for a service type, showing a name and an optional logo. The logo is found by
 * its drawable resource name in the app's own package when the row is bound. The item also holds
 * an arbitrary backing object that the row never reads, and it hands that object back to the
 * caller through getBackingObject.
 */
package com.norrebex.vo.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.vo.R;
import com.norrebex.vo.framework.utils.StringUtil;

public class ListRowServiceTypeItem implements ListItem {

    private final String serviceName;
    /**
     * Stored and returned untouched; the row never looks inside it.
     */
    private Object backingObject;
    private final Context context;
    private final String logoName;

    public ListRowServiceTypeItem(Context ctx, Object backingObject, String serviceName, String logoName) {
        this.backingObject = backingObject;
        this.serviceName = serviceName;
        this.logoName = logoName;
        context = ctx;
    }

    public Object getBackingObject() {
        return backingObject;
    }

    public String getName() {
        return serviceName;
    }

    @Override
    public int getViewType() {
        return BaseListViewArrayAdapter.RowType.LIST_ITEM_SERVICETYPE.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        // Reuse returns the old view as is; the name and logo are applied in
        // getViewPopulatingData.
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_row_service_type, null);
        } else {
            view = convertView;
        }
        return view;
    }

    @Override
    public View getViewPopulatingData(View convertView, int positon) {
        TextView nameText = (TextView) convertView.findViewById(R.id.list_row_service_type_textview);
        nameText.setText(serviceName);
        ImageView logo = (ImageView) convertView.findViewById(R.id.list_row_service_type_imageview);
        // An empty or null logo name hides the image. Otherwise the name is resolved through
        // getIdentifier in the app package, which returns 0 when no drawable of that name exists.
        // The lookup runs on every bind.
        if (!StringUtil.isEmpty(logoName)) {
            int logoId = context.getResources().getIdentifier(logoName, "drawable", context.getPackageName());
            logo.setImageResource(logoId);
            logo.setVisibility(View.VISIBLE);
        } else {
            logo.setVisibility(View.GONE);
        }

        return convertView;
    }
}
