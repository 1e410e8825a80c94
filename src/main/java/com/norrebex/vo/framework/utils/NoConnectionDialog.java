/*
 * Keeps one process-wide no-connection alert in static fields. getInstance builds it with the
 * given context only when none exists and marks it as presented at that moment, before any show()
 * call. Tapping the button or calling ensureDestroyed dismisses the dialog, drops the instance and
 * clears the flag, so the next getInstance builds a new dialog with the new context.
 */
package com.norrebex.vo.framework.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.norrebex.vo.R;

/**
 * create a dialog for showing the no-connection message.
 */
public class NoConnectionDialog extends AlertDialog {
	/**
	 * Holds the dialog and its creation context for as long as it is not destroyed; later contexts
	 * passed to getInstance are ignored.
	 */
	private static NoConnectionDialog _dialog;
	private static boolean _presented = false;

	public NoConnectionDialog(final Context context) {
		super(context);
	}

	public static NoConnectionDialog getInstance(Context context) {
		if (_dialog == null) {
	    	_dialog = new NoConnectionDialog(context);
	    	_dialog.setCancelable(true);
	    	_dialog.setTitle(context.getString(R.string.no_connection_title));
		    _dialog.setMessage(context.getString(R.string.no_connection_message));
		    _dialog.setButton(BUTTON_POSITIVE, context.getString(R.string.no_connection_dismiss_button), clickListener);
		    _dialog.setOnKeyListener(keyListener);
		    // The flag means built and not yet dismissed, not that the dialog is on screen.
		    _presented = true;
		}
		return _dialog;
	}

	/**
	 * Safe to call when no dialog exists; it still resets the flag.
	 */
	public static void ensureDestroyed() {
		if (_dialog != null) {
			_dialog.dismiss();
			_dialog = null;
		}
		_presented = false;
	}
	
	public static boolean isPresented() {
		return _presented;
	}
	
	
	/**
	 * Mirrors ensureDestroyed so that a dismissal by the button also allows a fresh dialog.
	 */
	private static OnClickListener clickListener = new OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (_dialog != null) {
				_dialog.dismiss();
				_dialog = null;
			}
			_presented = false;
		}
	};

	private static OnKeyListener keyListener = new OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the first search key event is consumed; repeated events of a held key return
			// false and are handled normally.
			if (keyCode==KeyEvent.KEYCODE_SEARCH
		            && event.getRepeatCount() == 0) {
		        return true; // Pretend we processed it
		    }
			return false; // Any other keys are still processed as normal
		}
	};

}
