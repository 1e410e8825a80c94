/*
 * The same counted spinner for fragments, with the dialog built in onActivityCreated from the
 * fragment's context; calls made before that find no dialog.
 */
package com.norrebex.framework.base;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norrebex.vo.R;

public class NorrebexBaseFragment extends Fragment
{
    private int mProgressDialogCounter = 0;
    private ProgressDialog mProgressDialog;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        mProgressDialog = new ProgressDialog(getContext(), R.style.CustomSpinnerTheme);
    }

    public void incrementProgressDialog(boolean aCancellable)
    {
        mProgressDialogCounter++;

        if (mProgressDialogCounter > 0)
        {
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(aCancellable);
            mProgressDialog.show();
        }
    }

    public void decrementProgressDialog()
    {
        mProgressDialogCounter--;

        if (mProgressDialogCounter <= 0)
        {
            mProgressDialogCounter = 0;
            mProgressDialog.dismiss();
        }

    }

    /**
     * Closes the spinner regardless of nesting: a count of 3 becomes 1, and the decrement then
     * takes it to 0 and dismisses the dialog.
     */
    public void resetProgressDialog()
    {
        mProgressDialogCounter = 1;
        decrementProgressDialog();
    }
}
