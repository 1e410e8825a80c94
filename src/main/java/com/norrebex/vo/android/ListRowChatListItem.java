/*
 * Chat list row showing a provider name, the latest message, the last update and an unread count.
 * The timestamp becomes text once in the constructor, as a clock time if recent or a date if
 * older. getViewPopulatingData then writes every field into the list_row_chat_list views.
 */
package com.norrebex.vo.android;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrebex.vo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ListRowChatListItem implements ListItem {
    /**
     * 24 × 60 × 60 × 1000, the age beyond which a date is shown instead of a time.
     */
    private static final long millisecondsInDay = 86400000;
    /**
     * Locale.US keeps the AM/PM marker and field order the same on every device; the time pattern
     * yields text such as 9:05PM.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mma", Locale.US);
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);

    private final String serviceProviderName;
    private final String lastUpdated;
    private final String lastMessage;
    private final Integer unreadMessageCount;

    public ListRowChatListItem(String serviceProviderName, String lastMessage, Date lastUpdated, Integer unreadMessageCount) {
        this.serviceProviderName = serviceProviderName;
        this.unreadMessageCount = unreadMessageCount;
        this.lastMessage = lastMessage;

        if(lastUpdated == null){
            this.lastUpdated = "";
        } else {
            SimpleDateFormat usedFormat;
            Date currentTime = new Date();

            // The comparison is strictly greater, so an update exactly 24 hours old, or one in the
            // future, still shows a time. For example, 3 hours ago is 10,800,000 ms, below
            // 86,400,000, so a time is shown. The text is fixed here, so a row kept past the
            // threshold keeps its old style.
            if(currentTime.getTime() - lastUpdated.getTime() > millisecondsInDay){
                usedFormat = dateFormat;
            } else {
                usedFormat = timeFormat;
            }

            this.lastUpdated = usedFormat.format(lastUpdated);
        }
    }

    @Override
    public int getViewType() {
        return BaseListViewArrayAdapter.RowType.LIST_ITEM_CHAT_LIST.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;

        if (convertView == null) {
            view = inflater.inflate(R.layout.list_row_chat_list, null);
        } else {
            view = convertView;
        }

        return view;
    }

    @Override
    public View getViewPopulatingData(View view, int position) {
        final TextView serviceProviderName = (TextView)view.findViewById(R.id.list_row_caht_list_textview);
        final TextView notification = (TextView)view.findViewById(R.id.list_row_caht_list_notification_textview);
        final TextView recentMessageText = (TextView)view.findViewById(R.id.list_row_chat_list_mostrecentmessagetextview);
        final TextView lastUpdated = (TextView)view.findViewById(R.id.list_row_chat_list_lastupdatedtextview);

        serviceProviderName.setText(this.serviceProviderName);
        recentMessageText.setText(lastMessage);
        lastUpdated.setText(this.lastUpdated);

        final View unreadIndicatorView = view.findViewById(R.id.list_row_chat_list_unreadindicatorview);
        // With zero unread the dot becomes INVISIBLE, keeping its space so the layout doesn't
        // shift, while the count label becomes GONE.
        unreadIndicatorView.setVisibility(this.unreadMessageCount == 0 ? View.INVISIBLE : View.VISIBLE);
        notification.setVisibility(this.unreadMessageCount == 0 ? View.GONE : View.VISIBLE);
        notification.setText(Integer.toString(this.unreadMessageCount));

        return view;

    }

}
