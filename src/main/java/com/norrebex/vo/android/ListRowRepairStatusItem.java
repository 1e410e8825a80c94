/*
 * Defines a repair-status list row with a title line that is always shown, plus an optional sub
 * line and an optional right-hand text. getView inflates or recycles the row layout.
 * getViewPopulatingData then binds the three strings and hides any optional view whose text is
 * empty.
 */
package com.norrebex.vo.android;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrebex.vo.R;
import com.norrebex.vo.framework.utils.StringUtil;

public class ListRowRepairStatusItem implements ListItem {

    /**
     * The fields are final, so an item's texts are fixed once it is created; showing other values
     * needs a new item.
     */
    private final String rightText;
    private final String subText;
    private final String titleText;

    public ListRowRepairStatusItem(String titleText, String subText, String rightText) {
        this.titleText = titleText;
        this.subText = subText;
        this.rightText = rightText;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getsubText() {
        return subText;
    }

    public String getrightText() {
        return rightText;
    }

    @Override
    public int getViewType() {
        return BaseListViewArrayAdapter.RowType.LIST_ITEM_REPAIRSTATUS.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        // A recycled view comes back unchanged; the texts are applied only in
        // getViewPopulatingData.
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_row_repair_status, null);
        } else {
            view = convertView;
        }
        return view;
    }

    @Override
    public View getViewPopulatingData(View convertView, int position) {
        TextView titleText = (TextView) convertView.findViewById(R.id.list_row_repairStatus_title_text);
        titleText.setText(this.titleText);

        TextView subText = (TextView) convertView.findViewById(R.id.list_row_repairStatus_sub_text);
        TextView rightText = (TextView) convertView.findViewById(R.id.list_row_repairStatus_right_text);
        // Visibility is set in both branches because a recycled row may still be showing text from
        // another item. GONE also removes the empty line's space, so the title can sit alone.
        if (!StringUtil.isEmpty(this.subText)) {
            subText.setText(this.subText);
            subText.setVisibility(View.VISIBLE);
        } else {
            subText.setVisibility(View.GONE);
        }

        // The right text follows the same rule: empty or null hides it, and anything else is
        // shown.
        if (!StringUtil.isEmpty(this.rightText)) {
            rightText.setText(this.rightText);
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }

        return convertView;
    }
}
