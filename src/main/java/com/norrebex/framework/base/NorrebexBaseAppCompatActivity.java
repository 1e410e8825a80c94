/*
 * Counted spinner for AppCompat screens that have no drawer: each incrementProgressDialog shows
 * the dialog, and each decrementProgressDialog lowers the count and closes the dialog only at
 * zero. The dialog is built in onCreate, so neither method may run before it.
 */
package com.norrebex.framework.base;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norrebex.vo.R;

public class NorrebexBaseAppCompatActivity extends AppCompatActivity
{
    private ProgressDialog mProgressDialog;
    private int mProgressDialogCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mProgressDialog = new ProgressDialog(this, R.style.CustomSpinnerTheme);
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

        // Clamps at zero, so an unmatched decrement still only dismisses the dialog.
        if (mProgressDialogCounter <= 0)
        {
            mProgressDialogCounter = 0;
            mProgressDialog.dismiss();
        }

    }
}
