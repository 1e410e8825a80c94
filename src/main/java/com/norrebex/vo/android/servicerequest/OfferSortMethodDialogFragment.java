/*
 * Shows a single-choice dialog of sort methods taken from a string-array resource, with the
 * current method preselected. When the user picks a row, the dialog sets that method on the shared
 * OfferSorter, tells the client listener and closes. Callers must call setOfferSorter, and may
 * call setCurrentSortMethod, before showing the dialog; both return the fragment so calls can be
 * chained. Array indices 0 to 3 map to Price, Distance, Rating and Newest, the same order
 * OfferSorter.readableStringForSortMethod assumes.
 */
package com.norrebex.vo.android.servicerequest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.norrebex.vo.R;

public class OfferSortMethodDialogFragment extends DialogFragment {

    public interface OnClickListener {

        void onClick(OfferSorter sorter, OfferSorter.SortMethod sortMethod);

    }


    //
    // Properties
    //
    private OfferSorter mSorter;
    /**
     * Unknown maps to a checked index of -1, so no row starts selected.
     */
    private OfferSorter.SortMethod mCurrentSortMethod = OfferSorter.SortMethod.Unknown;


    private OnClickListener mClientListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system recreates has lost its sorter and listener, so it closes
        // rather than take a pick that changes nothing.
        if (mClientListener == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        //
        // Provides an AlertDialog where only a single preset item can be chosen.
        //
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        // The checked index comes from the current method. For example, Rating gives 2, so the
        // third array entry starts selected.
        builder.setSingleChoiceItems(R.array.sort_method_array, checkedItemForSortMethod(mCurrentSortMethod), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCurrentSortMethod = sortMethodForCheckedItem(which);

                if (mSorter != null) {
                    // The sorter is updated before the listener runs, so the listener can use the
                    // sorter's new comparator right away.
                    mSorter.setSortMethod(mCurrentSortMethod);
                }

                if(mClientListener != null){
                    mClientListener.onClick(mSorter, mCurrentSortMethod);
                }

                // The dialog closes as soon as a row is picked. The Cancel button has a null
                // listener, so it only closes the dialog and changes nothing.
                dialog.dismiss();

            }
        })
                .setNegativeButton(R.string.cancel, null);

        return builder.create();
    }


    /**
     * Must be called before the dialog is shown. If the listener is still null, onCreate dismisses
     * the dialog.
     */
    OfferSortMethodDialogFragment setOfferSorter(OfferSorter sorter, OnClickListener listener) {

        mSorter = sorter;
        mClientListener = listener;
        return this;

    }
    OfferSortMethodDialogFragment setCurrentSortMethod(OfferSorter.SortMethod sortMethod) {

        mCurrentSortMethod = sortMethod;
        return this;
    }

    //
    // Private methods
    //
    private int checkedItemForSortMethod(OfferSorter.SortMethod sortMethod) {

        // This is the reverse of sortMethodForCheckedItem. For example, Distance gives 1, and
        // Unknown gives -1.
        return (sortMethod == OfferSorter.SortMethod.Price) ? 0 :
                (sortMethod == OfferSorter.SortMethod.Distance) ? 1 :
                        (sortMethod == OfferSorter.SortMethod.Rating) ? 2 :
                                (sortMethod == OfferSorter.SortMethod.Newest) ? 3 : -1;
    }
    private OfferSorter.SortMethod sortMethodForCheckedItem(int which) {

        // Any index outside 0 to 3 gives Unknown, which OfferSorter turns into the default
        // comparator.
        return (which == 0) ? OfferSorter.SortMethod.Price :
                (which == 1) ? OfferSorter.SortMethod.Distance :
                        (which == 2) ? OfferSorter.SortMethod.Rating :
                                (which == 3) ? OfferSorter.SortMethod.Newest : OfferSorter.SortMethod.Unknown;
    }

}
