/*
 * Defines a list row that shows a name and an optional note, plus a trash area while the row is in
 * edit mode. getView supplies a row view, either newly inflated or recycled as it is, and
 * getViewPopulatingData then binds the name, the note and the edit-mode layout onto it. The
 * editable flag is read only during binding, so a change made with setListEditableFlag appears the
 * next time the row is populated.
 */
package com.norrebex.vo.android;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrebex.vo.R;
import com.norrebex.vo.framework.utils.StringUtil;

public class ListRowNotesItem implements ListItem {
    private final String name;
    private final String note;
    /**
     * Starts false, so the trash area stays hidden until a caller switches the item into edit
     * mode.
     */
    private boolean listEditableFlag;

    public ListRowNotesItem(String name, String note) {
        this.name = name;
        this.note = note;
    }

    public boolean getListEditableFlag() {
        return listEditableFlag;
    }

    public void setListEditableFlag(boolean flag) {
        listEditableFlag = flag;
    }

    @Override
    public int getViewType() {
        return BaseListViewArrayAdapter.RowType.LIST_ITEM_NOTES.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        // A recycled view is returned with its old contents; getViewPopulatingData must run
        // afterwards to overwrite them.
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_row_notes, null);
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
        TextView nameText = (TextView) convertView.findViewById(R.id.list_row_notes_textview);
        nameText.setText(name);

        TextView dateText = (TextView) convertView.findViewById(R.id.list_row_notes_textview_line2);
        LinearLayout trashContainer = (LinearLayout) convertView.findViewById(R.id.list_row_note_trash);
        LinearLayout noteContainer = (LinearLayout) convertView.findViewById(R.id.list_row_notes_info);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) noteContainer.getLayoutParams();
        // Both branches set visibility because a recycled row may still show the note from a
        // previous item; an empty or null note collapses the second line with GONE.
        if (!StringUtil.isEmpty(note)) {
            dateText.setText(note);
            dateText.setVisibility(View.VISIBLE);
        } else {
            dateText.setVisibility(View.GONE);
        }
        if (getListEditableFlag()) {
            trashContainer.setVisibility(View.VISIBLE);
            // Margins in LayoutParams are in pixels, so this moves the info container's right edge
            // 60 px past its usual bound; setLayoutParams is needed for the change to take effect.
            lp.rightMargin = -60;
            noteContainer.setLayoutParams(lp);
        } else {
            trashContainer.setVisibility(View.GONE);
            // Resets the margin so a recycled row that was last bound in edit mode does not keep
            // the -60 offset.
            lp.rightMargin = 0;
            noteContainer.setLayoutParams(lp);
        }
        return convertView;
    }

    public String getNote() {
        return note;
    }
}
