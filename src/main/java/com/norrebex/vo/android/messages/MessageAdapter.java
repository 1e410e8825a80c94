/*
 * Feeds a ListView of chat messages using two row layouts, one for the user's own messages and one
 * for everyone else's, chosen by MessageResponse.isMine. getView reuses convertView when given
 * one. Otherwise it inflates the layout for the row's type and stores a ViewHolder as the view's
 * tag. configureHolderForMessage then fills the timestamp, the body and the sender initial, plus
 * the sender name and a member-services avatar on rows for others' messages. Attachment messages
 * hide the text and load a masked thumbnail with Picasso, revealing the image container only when
 * the load succeeds. The message list is kept by reference.
 */
package com.norrebex.vo.android.messages;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.vo.R;
import com.norrebex.vo.framework.model.users.MessageResponse;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.MaskTransformation;

public class MessageAdapter extends BaseAdapter {

    /**
     * View type values must lie in 0 to getViewTypeCount()-1, so 0 and 1 match the count of 2
     * returned below.
     */
    private static final int LIST_ROW_MINE = 0;
    private static final int LIST_ROW_HIM = 1;
    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<MessageResponse> mMessages;

    /**
     * Shared by every adapter; the pattern gives the abbreviated month, the day and a 12-hour time
     * with AM/PM.
     */
    static final SimpleDateFormat newFormat = new SimpleDateFormat("MMM d h:mm a");

    public MessageAdapter(Context context, ArrayList<MessageResponse> messages) {
        mContext = context;
        mMessages = messages;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty; the other methods index the list directly.
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        MessageResponse msg = mMessages.get(position);
        if (msg.isMine()) {
            return LIST_ROW_MINE;
        }
        return LIST_ROW_HIM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        if (mMessages != null && mMessages.size() > position)
            return mMessages.get(position);

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        int type = getItemViewType(position);
        MessageResponse message = mMessages.get(position);

        // Reuse works because ListView only hands back a convertView of the same type that
        // getItemViewType reported, so the tagged holder matches the layout.
        if (convertView == null) {
            if (type == LIST_ROW_MINE) {
                view = viewForMyMessage(parent);
            }
            else {
                view = viewForHisMessage(parent);
            }
        }
        else {
            view = convertView;
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        this.configureHolderForMessage(holder, message);

        return view;
    }

    private View viewForMyMessage(ViewGroup parent) {
        View v = mLayoutInflater.inflate(R.layout.list_row_message_mine, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.txtTimeStamp = (TextView) v.findViewById(R.id.txt_mine_timestamp);
        holder.txtMessage = (TextView) v.findViewById(R.id.txt_mine_message);
        holder.txtSender = (TextView) v.findViewById(R.id.txt_mine_right_textview);

        holder.mmsContainerView = v.findViewById(R.id.row_message_mine_imagecontainer);
        holder.mmsVideoIndicatorView = v.findViewById(R.id.row_message_mine_playindicator);
        holder.mmsThumbnailImageView = (ImageView) v.findViewById(R.id.img_mine_mms);
        // Each holder gets its own MaskTransformation built from that row type's bubble drawable,
        // so thumbnails are clipped to the bubble shape.
        holder.mmsThumbnailTransformation = new MaskTransformation(this.mContext, R.drawable.mine_message_background);

        v.setTag(holder);

        return v;
    }

    private View viewForHisMessage(ViewGroup parent) {
        View v = mLayoutInflater.inflate(R.layout.list_row_message_him, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.txtMessage = (TextView) v.findViewById(R.id.him_txt_message);
        holder.txtTimeStamp = (TextView) v.findViewById(R.id.txt_him_timestamp);
        holder.txtSender = (TextView) v.findViewById(R.id.txt_him_left_textview);
        // Only this layout sets txtSenderName and imgSenderAvatar; in holders for the user's own
        // rows they stay null, and configureHolderForMessage checks for that.
        holder.txtSenderName = (TextView) v.findViewById(R.id.txt_him_sender_name);
        holder.imgSenderAvatar = v.findViewById(R.id.txt_him_ms_avatar);

        holder.mmsContainerView = v.findViewById(R.id.row_message_him_imagecontainer);
        holder.mmsVideoIndicatorView = v.findViewById(R.id.row_message_him_playindicator);
        holder.mmsThumbnailImageView = (ImageView) v.findViewById(R.id.him_mms_message);
        holder.mmsThumbnailTransformation = new MaskTransformation(this.mContext, R.drawable.him_message_background);

        v.setTag(holder);

        return v;
    }

    private void configureHolderForMessage(ViewHolder holder, MessageResponse message) {
        String time = newFormat.format(message.getCreatedDate());

        holder.txtTimeStamp.setText(time);
        holder.txtMessage.setText(message.getBody());
        // Only the first character of the sender name is shown in the initial badge.
        holder.txtSender.setText(message.getSenderName().substring(0, 1));

        if (holder.txtSenderName != null) {
            holder.txtSenderName.setText(message.getSenderName());
        }

        // The avatar replaces the initial only for MemberServices senders on rows that have an
        // avatar view; for the user's own message imgSenderAvatar is null, so the initial is
        // always shown.
        boolean shouldShowMemberServicesAvatar = (message.getSenderType() == MessageResponse.MessageSenderType.MemberServices && holder.imgSenderAvatar != null) ? true : false;

        holder.txtSender.setVisibility(shouldShowMemberServicesAvatar ? View.GONE : View.VISIBLE);

        if (holder.imgSenderAvatar != null) {
            holder.imgSenderAvatar.setVisibility(shouldShowMemberServicesAvatar ? View.VISIBLE : View.GONE);
        }

        boolean isMmsType = message.isMmsMessage();
        holder.txtMessage.setVisibility(isMmsType ? View.GONE : View.VISIBLE);
        // The container is hidden and any pending Picasso load on a recycled image view is
        // cancelled first, so an earlier row's thumbnail cannot fill or reveal this row.
        holder.mmsContainerView.setVisibility(View.GONE);
        Picasso.get().cancelRequest(holder.mmsThumbnailImageView);

        if (isMmsType) {
            Picasso picasso = Picasso.get();
            // attachmentThumbnailHeight is passed as the target width with 0 for height, so
            // Picasso keeps the image's aspect ratio.
            picasso.load(message.getAttachment().getThumbUrl())
            .resize(this.attachmentThumbnailHeight(), 0)
            .transform(holder.mmsThumbnailTransformation)
            .into(holder.mmsThumbnailImageView, new Callback() {
                @Override
                public void onSuccess() {
                    // The container appears only on success; on error it stays hidden from the
                    // reset above.
                    holder.mmsContainerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) { }
            });

            // The video indicator is only updated for attachment rows; for text rows its container
            // is already hidden.
            boolean isVideoType = message.getAttachment().isVideo();
            holder.mmsVideoIndicatorView.setVisibility(isVideoType ? View.VISIBLE : View.GONE);
        }
    }

    private int attachmentThumbnailHeight() {
        // Converts 150 dp to pixels for the current screen; at density 2.0 that is 300 px, and
        // intValue truncates any fraction.
        float optionsToPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, this.mContext.getResources().getDisplayMetrics());
        return Float.valueOf(optionsToPixel).intValue();
    }

    public static class ViewHolder {
        TextView txtTimeStamp;
        TextView txtMessage;
        TextView txtSender;
        TextView txtSenderName;
        View imgSenderAvatar;
        View mmsContainerView;
        View mmsVideoIndicatorView;
        ImageView mmsThumbnailImageView;
        Transformation mmsThumbnailTransformation;
    }
}
