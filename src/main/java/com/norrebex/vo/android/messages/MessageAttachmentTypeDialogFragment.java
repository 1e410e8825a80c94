/*
 * Asks the user to choose a photo or a video from a list dialog and passes the choice to the
 * listener given to setListener. The listener lives only in a field and is not saved in a bundle,
 * so after the fragment is recreated it is null and clicks are ignored.
 */
package com.norrebex.vo.android.messages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.norrebex.vo.R;

public class MessageAttachmentTypeDialogFragment extends DialogFragment
{
    public enum MessageAttachmentType
    {
        Photo,
        Video
    }

    public interface OnClickListener
    {
        void onClick(DialogInterface dialog, MessageAttachmentType mediaType);
    }

    private OnClickListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.message_attachment_type_title))
                .setItems(R.array.message_attachment_type, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Row 0 maps to Photo and any other row to Video, so the order of
                        // R.array.message_attachment_type must match.
                        MessageAttachmentType mediaType = which == 0 ? MessageAttachmentType.Photo : MessageAttachmentType.Video;
                        if (mListener != null)
                            mListener.onClick(dialog, mediaType);
                    }
                });
        return builder.create();
    }

    /**
     * Returns this so the call can be chained, for example new
     * MessageAttachmentTypeDialogFragment().setListener(l).
     */
    public MessageAttachmentTypeDialogFragment setListener(OnClickListener listener)
    {
        mListener = listener;
        return this;
    }
}
