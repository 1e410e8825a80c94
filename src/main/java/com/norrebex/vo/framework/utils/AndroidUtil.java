package com.norrebex.vo.framework.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.norrebex.vo.R;
import com.norrebex.vo.application.NorrebexApplication;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Handy Android utility methods.
 */
public final class AndroidUtil {
	
	private static final String TAG = "AndroidUtil";

	/**
	 * Prevent construction of this utility class.
	 */
	private AndroidUtil() {
		// Prevent outside construction.
		throw new UnsupportedOperationException(
			"Cannot construct an utility class");
	}
	
	/**
	 * Obtain the root-level context for the provided {@link Activity} context.
	 * 
	 * @param context
	 *            the initial {@link Activity} context from which to obtain the
	 *            root context.
	 * @return the root {@link Activity} context.
	 */
	public static Activity rootContextActivity(final Activity context) {
		// Walks the getParent() chain to its top. An activity with no parent is returned as is.
		Activity lastBase = context;
		Activity base = lastBase.getParent();
		while (base != null) {
			lastBase = base;
			base = base.getParent();
		}
		return lastBase;
	}

	/**
	 * Assign a {@link String} resource as the text for an attached
	 * {@link TextView}. Useful in the case of unnecessary {@link TypedArray}
	 * usage often required when the affixed textual value must be overridden
	 * instance by instance.
	 * 
	 * @param view
	 *            the {@link TextView} to receive the text after being extracted
	 *            from the {@link TypedArray}.
	 * @param from
	 *            the {@link TypedArray} containing attributes from the inflated
	 *            XML layout.
	 * @param attrId
	 *            the unique item within the {@link TypedArray} defining the
	 *            text attribute.
	 */
	public static void setTextFromAttribute(final TextView view,
			final TypedArray from, final int attrId) {
		// getString yields null when the attribute is not set in the layout. The view then keeps
		// the text it already has.
		final String value = from.getString(attrId);
		if (value != null) {
			view.setText(value);
		}
	}

	/**
	 * Facilitate a clean and conventional launching of an {@link Activity},
	 * removing an annoying amount of boiler plate intent creation code. Note
	 * that if the original activity is desired to be closed, it is the
	 * caller's responsibility to close it.
	 * 
	 * @param context
	 *            the originating {@link Activity} context.
	 * @param clazz
	 *            the {@link Class} containing the desired {@link Activity}.
	 * @param params
	 *            the optional {@link Bundle} of parameters to pass on to the
	 *            new {@link Activity}.
	 */
	public static void launchActivityToForeground(final Activity context,
			final Class clazz, final Bundle params) {
		final Intent activity = new Intent(context, clazz);
		// If an instance of clazz is already in the task, it is moved to the front instead of a
		// second one being created.
		activity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		if (params != null) {
			// Push all activity specific related items through to the new
			// activity.
			activity.putExtras(params);
		}
		context.startActivity(activity);
	}

	/**
	 * Kick off selected {@link Activity} and immediately kill off the current
	 * {@link Activity} and its parent. This is good for navigation based
	 * {@link Activity}s. The provided {@link Bundle} is put on the new
	 * {@link Activity} {@link Intent}.
	 * <p>
	 * <b>EFFECTS:</b>
	 * </p>
	 * <ul>
	 * <li>Kill off the current {@link Activity}</li>
	 * <li>Kill off the parent {@link Activity}, if any</li>
	 * </ul>
	 * 
	 * @param context
	 *            the current {@link Activity} context that will be destroyed
	 *            immediately.
	 * @param clazz
	 *            the new {@link Activity} to initiate.
	 * @param params
	 *            the newly created {@link Activity}s initiating
	 *            {@link Bundle} of properties.
	 */
	public static void replaceActivity(final Activity context,
			final Class<? extends Activity> clazz, final Bundle params) {

		// When hosted inside a parent activity, the parent starts the new activity and is
		// finished. Otherwise the context itself does.
		final Activity activity = null != context.getParent() ? context
				.getParent() : context;

		final Intent mlActivity = new Intent(activity, clazz);
		if (params != null) {
			// Push all activity specific related items through to the new
			// activity.
			mlActivity.putExtras(params);
		}

		// NO_ANIMATION on the intent and overridePendingTransition(0, 0) right after startActivity
		// and right after finish suppress the enter and exit animations. Each override only
		// applies to the call just before it.
		mlActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.startActivity(mlActivity);
		activity.overridePendingTransition(0, 0);
		activity.finish();
		activity.overridePendingTransition(0, 0);

		// Kill off the original activity as well.
		context.finish();
		// When context has a parent, this finishes the hosted child as well. With no parent,
		// context and activity are the same object.
		context.overridePendingTransition(0, 0);
	}

	/**
	 * Wrapper around
	 * {@link #replaceActivity(Activity, Class, android.os.Bundle)} without a
	 * {@link Bundle}.
	 * 
	 * @param context
	 *            the current {@link Activity} context that will be destroyed
	 *            immediately.
	 * @param clazz
	 *            the new {@link Activity} to initiate.
	 */
	public static void replaceActivity(final Activity context,
			final Class<? extends Activity> clazz) {
		replaceActivity(context, clazz, null);
	}

	/**
	 * Kick off selected {@link Activity} and leave current {@link Activity} and
	 * its parent stack in tact.
	 * 
	 * @param context
	 *            the current {@link Activity} context.
	 * @param clazz
	 *            the {@link Class} of the new {@link Activity} to initiate.
	 * @param params
	 *            the newly created {@link Activity}s initiating
	 *            {@link Bundle} of properties.
	 */
	public static void launchMLActivity(final Activity context,
			final Class<? extends Activity> clazz, final Bundle params) {

		// Uses the same parent resolution as replaceActivity, but nothing is finished, so the back
		// stack stays as it was.
		final Activity activity = null != context.getParent() ? context
				.getParent() : context;

		final Intent mlActivity = new Intent(activity, clazz);
		if (params != null) {
			mlActivity.putExtras(params);
		}

		activity.startActivity(mlActivity);
	}

	
	/**
	 * Kick off a selected {@link Activity} from an arbitrary {@link Context}
	 * and leave previous {@link Activity} and its parent stack in tact.
	 * 
	 * @param context
	 *            the passed {@link Context}.
	 * @param clazz
	 *            the {@link Class} of the new {@link Activity} to initiate.
	 * @param params
	 *            the newly created {@link Activity}s initiating
	 *            {@link Bundle} of properties.
	 */
	public static void launchMLActivity(final Context context,
			final Class<? extends Activity> clazz, final Bundle params) {
		final Intent mlActivity = new Intent(context, clazz);
		if (params != null) {
			mlActivity.putExtras(params);
		}
		// The new activity is started from whatever kind of Context was passed.
		context.startActivity(mlActivity);
	}

	/**
	 * Completely destroy the passed-in {@link Activity}, and create a new one
	 * using the provided {@link Bundle}. (This causes the {@link Activity} to
	 * be restarted.)
	 * 
	 * @param context
	 *            the calling {@link Activity}.
	 * @param bundle
	 *            the restarted {@link Activity}'s new initiating {@link Bundle}.
	 */
	public static void restartActivity(final Activity context,
			final Bundle bundle) {
		// Restarting goes through replaceActivity, so a hosting parent is also finished and the
		// parent starts the new instance.
		replaceActivity(context, context.getClass(), bundle);
	}

	/**
	 * Wrapper around
	 * {@link #replaceActivity(Activity, Class, android.os.Bundle)} to provide
	 * the same kill affect without a {@link Bundle}.
	 * 
	 * @param context
	 *            the {@link Activity} to be killed and re-initiated.
	 */
	public static void restartActivity(final Activity context) {
		replaceActivity(context, context.getClass(), null);
	}

	/**
	 * Causes focus to be shifted away from the {@link View} and anything that
	 * may accidentally be in focus further down the {@link View} hierarchy,
	 * then hide the keyboard (if it was open.)
	 * 
	 * @param inputView
	 *            the parent {@link View} to lose focus.
	 */
	public static void hideKeyboard(final View inputView) {
		final InputMethodManager imm;
		Log.isLoggable(TAG, Log.VERBOSE);

		imm = (InputMethodManager) inputView.getContext().getSystemService(
				Activity.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);

		// Also hide the keyboard for every focusable child of the view.
		final ArrayList<View> focusedChildren = inputView.getFocusables(0);

		// Each focusable child may belong to a window, so the keyboard is hidden per child token.
		for (int i = 0; i < focusedChildren.size(); i++) {
			imm.hideSoftInputFromWindow(focusedChildren.get(i)
					.getWindowToken(), 0);
		}

		// Take focus away from the parent view, it will normal pick the
		// next
		// logical input field.
		inputView.clearFocus();
	}

	/**
	 * Display an Android alert dialog with a single "Ok" button that when
	 * tapped, performs a single {@link Activity#finish} operation.
	 * 
	 * @param currentActivity
	 *            the current {@link Activity}.
	 * @param titleId
	 *            the {@link R.string} valued title of the dialog.
	 * @param messageId
	 *            the {@link R.string} valued message of the dialog.
	 * @param finishOnClick
	 *            will {@link Activity#finish} occur when the positive button is
	 *            pressed?
	 */
	public static void displayDialogAndFinish(final Activity currentActivity,
			final int titleId, final int messageId,
			final boolean finishOnClick) {
		// A missing resource leaves the value null. The String overload then shows no dialog at
		// all.
		String title = null;
		String message = null;

		try {
			title = currentActivity.getResources().getString(titleId);
		} catch (final Resources.NotFoundException ex) {
			// Ignore.
		}

		try {
			message = currentActivity.getResources().getString(messageId);
		} catch (final Resources.NotFoundException ex) {
			// Ignore
		}

		displayDialogAndFinish(currentActivity, title, message, finishOnClick);
	}

	/**
	 * Display an Android alert dialog with a single "Ok" button that when
	 * tapped, performs a single {@link Activity#finish} operation.
	 * 
	 * @param currentActivity
	 *            the current {@link Activity}.
	 * @param title
	 *            the title of the dialog.
	 * @param message
	 *            the message of the dialog.
	 * @param finishOnClick
	 *            will {@link Activity#finish} be performed when the positive
	 *            button is pressed?
	 */
	public static void displayDialogAndFinish(final Activity currentActivity,
			final String title, final String message,
			final boolean finishOnClick) {

		// A dialog is shown only with an activity and a non-empty title and message. Otherwise
		// nothing is displayed.
		if (currentActivity != null && title != null && title.length() != 0
				&& null != message && message.length() != 0) {
			final AlertDialog.Builder builder;
			final DialogInterface.OnClickListener listener;

			builder = new AlertDialog.Builder(currentActivity);
			final AlertDialog alert = builder.create();
			alert.setTitle(title);
			alert.setMessage(message);

			if (finishOnClick) {
				listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int whichButton) {
						// The parent is looked up at click time and finished when present,
						// matching replaceActivity.
						final Activity activity = currentActivity.getParent() != null ? currentActivity
								.getParent() : currentActivity;

						activity.finish();
					}
				};
			} else {
				// With a null listener, the positive button only dismisses the dialog.
				listener = null;
			}

			alert.setButton(
					AlertDialog.BUTTON_POSITIVE,
					currentActivity.getResources().getString(
							R.string.no_connection_dismiss_button), listener);
			// Back and touching outside dismiss without running the listener, so no finish happens
			// on those paths.
			alert.setCancelable(true);
			alert.setCanceledOnTouchOutside(true);
			alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			alert.show();
		} else {
			// Describe what was missing.
			String errorMsg = "";

			if (currentActivity == null) {
				errorMsg += "null context";
			}

			if (title == null || title.length() == 0) {
				if (errorMsg.length() != 0) {
					errorMsg += ", ";
				}
				errorMsg += "empty title";
			}

			if (message == null || message.length() == 0) {
				if (errorMsg.length() != 0) {
					errorMsg += ", ";
				}
				errorMsg += "empty message";
			}
		}
	}

	/**
	 * Display an error dialog using the appropriate title and message Android
	 * resources found.
	 * 
	 * @param context
	 *            the originating {@link Context}.
	 * @param title
	 *            the complete String title of the dialog.
	 * @param message
	 *            the String message of the dialog, or the name of a string
	 *            resource holding it.
	 */
	public static void displayErrorDialog(final Context context,
			final String title, final String message) {

		// -1 means no fallback resource.
		displayErrorDialog(context, title, message, -1, null);
	}

	/**
	 * Display an error dialog using the appropriate title and message Android
	 * resources found.
	 * 
	 * @param context
	 *            the originating {@link Context}.
	 * @param title
	 *            the complete String title of the dialog.
	 * @param message
	 *            the String message of the dialog, or the name of a string
	 *            resource holding it.
	 * @param fallbackMsgId
	 *            the string resource used when the message names no resource,
	 *            or -1.
	 */
	public static void displayErrorDialog(final Context context,
			final String title, final String message, final int fallbackMsgId) {

		displayErrorDialog(context, title, message, fallbackMsgId, null);
	}

	/**
	 * Display an error dialog with the given title and the message taken from
	 * a string resource.
	 * 
	 * @param context
	 *            the originating {@link Context}.
	 * @param title
	 *            the complete String title of the dialog.
	 * @param fallbackMsgId
	 *            the string resource of the message.
	 */
	public static void displayErrorDialog(final Context context,
			final String title, final int fallbackMsgId) {

		// An empty name matches no resource, so the text comes from fallbackMsgId. If that is
		// missing too, the empty message is shown.
		displayErrorDialog(context, title, "", fallbackMsgId, null);
	}

	/**
	 * Display an error dialog with title and message taken from string
	 * resources.
	 * 
	 * @param context
	 *            the originating {@link Context}.
	 * @param titleId
	 *            the string resource of the title.
	 * @param messageId
	 *            the string resource of the message.
	 * @param fallbackMsgId
	 *            the string resource used when the message names no resource,
	 *            or -1.
	 */
	public static void displayErrorDialog(final Context context,
			final int titleId, final int messageId, final int fallbackMsgId) {

		// Both ids are resolved here, and a missing one throws NotFoundException. The resolved
		// message text is then tried again as a resource name.
		displayErrorDialog(context, context.getResources().getString(titleId),
				context.getResources().getString(messageId), fallbackMsgId, null);
	}

	/**
	 * Display an error dialog using the appropriate title and message Android
	 * resources found, optionally launching the given {@link Activity} when
	 * the positive button is pressed.
	 * 
	 * @param context
	 *            the originating {@link Context}.
	 * @param title
	 *            the complete String title of the dialog.
	 * @param message
	 *            the String message of the dialog, or the name of a string
	 *            resource holding it.
	 * @param resultClazz
	 *            the {@link Activity} launched when the positive button is
	 *            pressed, or <code>null</code>.
	 * @see Activity
	 */
	public static void displayErrorDialog(final Context context,
			final String title, final String message,
			final Class<? extends Activity> resultClazz) {
		
		displayErrorDialog(context, title, message, -1, resultClazz);
	}

	/**
	 * Display an error dialog using the appropriate title and message Android
	 * resources found, optionally launching the given {@link Activity} when
	 * the positive button is pressed.
	 * 
	 * @param context
	 *            the originating {@link Context}.
	 * @param title
	 *            the complete String title of the dialog.
	 * @param message
	 *            the String message of the dialog, or the name of a string
	 *            resource holding it.
	 * @param fallbackMsgId
	 *            the string resource used when the message names no resource,
	 *            or -1.
	 * @param resultClazz
	 *            the {@link Activity} launched when the positive button is
	 *            pressed, or <code>null</code>.
	 * @see Activity
	 */
	public static void displayErrorDialog(final Context context,
			final String title, final String message, final int fallbackMsgId,
			final Class<? extends Activity> resultClazz) {

		// Attempt to resolve resource.
		if (message != null || -1 != fallbackMsgId) {
			// message is first tried as the name of a string resource in this package. For
			// example, "network_error" shows R.string.network_error if it exists. 0 means no such
			// resource.
			final int resolvedMsgId = message != null ? context.getResources().getIdentifier(
					message, "string", context.getPackageName()) : 0;

			final AlertDialog.Builder builder;
			DialogInterface.OnClickListener listener = null;

			// Without resultClazz, the button only dismisses.
			if (resultClazz != null) {

				listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,
							final int whichButton) {
						final Intent activity = new Intent(context,
								resultClazz);
						// The activity is started from the dialog's context in addition to the
						// dismissal.
						context.startActivity(activity);
					}
				};
			}

			// Priority: named resource, then fallbackMsgId, then message as literal text.
			// messageText may stay null when only a fallback was given.
			String messageText = message;

			try {
				if (resolvedMsgId != 0) {
					messageText = context.getResources()
							.getString(resolvedMsgId);
				} else if (-1 != fallbackMsgId) {
					// A missing fallback leaves messageText as the literal message.
					messageText = context.getResources()
							.getString(fallbackMsgId);
				}
			} catch (final Resources.NotFoundException exc) {
				// Ignored.
			}

			// Swallow the search key so it does not interfere with the dialog.
			DialogInterface.OnKeyListener keypress = new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(final DialogInterface dialog,
						final int keyCode, final KeyEvent event) {
					// Key down and key up both have repeat count 0, so both are consumed. Held-key
					// repeats and all other keys, including back, pass through.
					if (KeyEvent.KEYCODE_SEARCH == keyCode
							&& event.getRepeatCount() == 0) {
						return true;
					}
					return false;
				}
			};

			builder = new AlertDialog.Builder(context);
			final AlertDialog alert = builder.create();
			alert.setTitle(title);
			alert.setMessage(messageText);
			alert.setButton(AlertDialog.BUTTON_POSITIVE,
					context.getResources().getString(
							R.string.no_connection_dismiss_button), listener);
			// Cancelling does not run the listener, so resultClazz is not launched.
			alert.setCancelable(true);
			alert.setCanceledOnTouchOutside(true);
			alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			alert.setOnKeyListener(keypress);
			alert.show();
		}
	}

	/**
	 * Set the {@link SpinnerAdapter} only on the first touch of the
	 * {@link Spinner}. After that first touch, the touch listener is removed
	 * and never used again.
	 * 
	 * @param spinner
	 *            the container whose {@link View.OnTouchListener} will be
	 *            cleared on the first {@link Spinner} click.
	 * @param adapter
	 *            the {@link SpinnerAdapter} that's only assigned to the
	 *            {@link Spinner} on the first click.
	 */
	public static void setSpinnerAdapterOnTouch(final Spinner spinner,
			final SpinnerAdapter adapter) {
		// Until the first touch the spinner has no adapter and shows no item.
		spinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				// Now the "spinner" is initialized and ready to go,
				// remove the touch handler and assign the adapter.
				spinner.setOnTouchListener(null);
				// The listener is removed before the adapter is set, so later touches do not
				// reassign it. Returning false lets the same touch open the spinner.
				spinner.setAdapter(adapter);

				// Don't consume the event so the spinner still handles it.
				return false;
			}
		});
	}

	/**
	 * @param adapter
	 *            the populated {@link Adapter} containing the
	 *            {@link Adapter#getItem(int)}s requiring investigation.
	 * @param itemValue
	 *            the {@link Adapter} item value that is being compared for
	 *            each value in the set. If the result of a match using
	 *            {@link Object#equals(Object)} is <code>true</code> then that
	 *            position in the set is returned.
	 * @return the positional index corresponding to the first matching entry,
	 *         or the adapter's count when no entry matches.
	 */
	public static int findPositionFromAdapterEntries(final Adapter adapter,
			Object itemValue) {
		// count is the not-found value and is not a valid index. With 3 entries and no match, 3 is
		// returned, so callers must check position < count.
		final int count = adapter.getCount();
		int position = count;
		for (int i = 0; i < count; i++) {
			// Matching uses the item's equals. A null itemValue matches nothing.
			if (adapter.getItem(i).equals(itemValue)) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Return a consistently parsed Android resource path based upon the
	 * resource ID provided. If the resource is invalid for any reason, then the
	 * error message is instead returned as oppose to a fully qualified Android
	 * resource path.
	 * <p>
	 * Example of a valid return value:
	 * 
	 * <pre>
	 * &#064;layout / add_edit_contact_phone
	 * </pre>
	 * 
	 * </p>
	 * 
	 * @param res
	 *            the application {@link Resources} context to be used for
	 *            resolving the resource name.
	 * @param resId
	 *            the actual resource ID (located in the resource bundle R
	 *            class).
	 * @return the resolved resource string path, or alternatively the error
	 *         message assigned to the {@link Resources.NotFoundException}
	 *         thrown when attempting to resolve the provided resource ID.
	 */
	public static String getResourceName(final Resources res, final int resId) {
		String resolvedName;
		try {
			resolvedName = res.getResourceName(resId);
		} catch (final Resources.NotFoundException exc) {
			// The exception is turned into the returned text, so callers building error messages
			// never get a second throw.
			resolvedName = exc.getMessage();
		}
		return resolvedName;
	}

	/**
	 * Find a view that was identified by the given id in the
	 * {@link Activity}'s layout XML or throw an exception.
	 * 
	 * @param <T>
	 *            the resulting type of the {@link Activity}'s subview. If an
	 *            inadvertent {@link ClassCastException} is thrown at runtime it
	 *            is due to a typo in the {@link Activity}'s XML layout source.
	 * @param view
	 *            the {@link Activity} that encapsulates the required
	 *            {@link View}.
	 * @param id
	 *            the resource-specific integer ID designated for the required
	 *            {@link View}.
	 * @return the {@link View} for the provided {@link Activity} and the XML
	 *         layout ID.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewOrFail(final Activity view,
			final int id) {
		// The generic cast is erased, so a wrong T surfaces as ClassCastException at the caller's
		// assignment, not here.
		final T result = (T) view.findViewById(id);
		// null means the id is not in this activity's content view.
		if (result == null) {
			throw new IllegalStateException("Missing required component: "
					+ getResourceName(view.getResources(), id));
		}
		return result;
	}

	/**
	 * Find a view that was identified by the given id in the
	 * {@link Window}'s layout or throw an exception.
	 * 
	 * @param <T>
	 *            the resulting type of the {@link Window}'s subview. If an
	 *            inadvertent {@link ClassCastException} is thrown at runtime it
	 *            is due to a typo in the root {@link Window}'s layout XML
	 *            source.
	 * @param view
	 *            the source {@link Window} that encapsulates the required
	 *            {@link View}.
	 * @param id
	 *            the resource-specific integer ID designated for the required
	 *            {@link View}.
	 * @return the {@link View} for the provided {@link Window} and the XML
	 *         layout ID.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewOrFail(final Window view,
			final int id) {
		// The id is searched in the window's decor view.
		final T result = (T) view.findViewById(id);
		if (result == null) {
			throw new IllegalStateException("Missing required component: "
					+ getResourceName(view.getContext().getResources(), id));
		}
		return result;
	}

	/**
	 * Find a view that was identified by the given id in the {@link View}'s
	 * layout XML or throw an exception.
	 * 
	 * @param <T>
	 *            the resulting type of the parent {@link View}'s subview. If an
	 *            inadvertent {@link ClassCastException} is thrown at runtime it
	 *            is due to a typo in the parent {@link View}'s XML layout
	 *            source.
	 * @param view
	 *            the parent {@link View} that encapsulates the required
	 *            {@link View}.
	 * @param id
	 *            the resource-specific integer ID designated for the required
	 *            {@link View}.
	 * @return the {@link View} for the provided parent {@link View} and the
	 *         provided parent XML layout ID.
	 */
	public static <T extends View> T findViewOrFail(final View view,
			final int id) {
		// The id is searched in this view and its descendants only.
		@SuppressWarnings("unchecked")
		final T result = (T) view.findViewById(id);
		if (result == null) {
			throw new IllegalStateException("Missing required component: "
					+ getResourceName(view.getResources(), id));
		}
		return result;
	}

	/**
	 * Find a view that was identified by the given id in the {@link Dialog}'s
	 * layout XML or throw an exception.
	 * 
	 * @param <T>
	 *            the resulting type of the {@link Dialog}'s subview. If an
	 *            inadvertent {@link ClassCastException} is thrown at runtime it
	 *            is due to a typo in the root {@link Dialog}'s layout XML
	 *            source.
	 * @param dialog
	 *            the source {@link Dialog} that encapsulates the required
	 *            {@link View}.
	 * @param id
	 *            the resource-specific integer ID designated for the required
	 *            {@link View}.
	 * @return the {@link View} for the provided {@link Dialog} and the XML
	 *         layout ID.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewOrFail(final Dialog dialog,
			final int id) {
		// The id is searched in the dialog's content.
		final T result = (T) dialog.findViewById(id);
		if (result == null) {
			throw new IllegalStateException("Missing required component: "
					+ getResourceName(dialog.getContext().getResources(), id));
		}
		return result;
	}

	/**
	 * Creates an {@link View.OnKeyListener} for the specified
	 * {@link EditText} component that causes {@link #hideKeyboard(View)} to
	 * be immediately called when the {@link KeyEvent#KEYCODE_ENTER} key is
	 * pressed. This will then invoke the delegate listener if
	 * non-<code>null</code> using the standard
	 * {@link View.OnKeyListener#onKey(View, int, KeyEvent)} interface.
	 * 
	 * @param textEntryView
	 *            the designated {@link EditText} component.
	 * @param delegate
	 *            the optional delegate that can process the standard
	 *            {@link View.OnKeyListener#onKey(View, int, KeyEvent)} results
	 *            once this hook is complete.
	 */
	public static void dismissKeyboardOnEnter(final EditText textEntryView,
			final View.OnKeyListener delegate) {
		// requireNonNull fails at registration rather than on the first key event.
		Objects.requireNonNull(textEntryView).setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(final View view, final int keyCode,
					final KeyEvent event) {
				boolean result = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
					// Protect against repeating events on the enter
					// button that would
					// cause hiding of the keyboard more than once.
					if (event.getRepeatCount() == 0) {
						// Enter key down and key up each have repeat count 0, so this runs once
						// for each.
						hideKeyboard(textEntryView);
					}
				}

				final View.OnKeyListener delegateLocal = delegate;
				if (delegateLocal != null) {
					// The delegate sees every key, including enter. Without a delegate, false is
					// returned so the EditText still handles the key itself.
					result = delegateLocal.onKey(view, keyCode, event);
				}

				return result;
			}
		});
	}

	/**
	 * Creates an {@link View.OnTouchListener} for the specified
	 * {@link EditText} component that causes every touch event to erase the
	 * content of the field. This will then invoke the delegate listener if
	 * non-<code>null</code> using the standard
	 * {@link View.OnTouchListener#onTouch(View, MotionEvent)} interface.
	 * 
	 * @param textEntryView
	 *            the designated {@link EditText} component.
	 * @param delegate
	 *            the optional delegate that can process the standard
	 *            {@link View.OnTouchListener#onTouch(View, MotionEvent)}
	 *            results once this hook is complete.
	 */
	public static void clearEntryTextOnTouch(final EditText textEntryView,
			final View.OnTouchListener delegate) {
		Objects.requireNonNull(textEntryView).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View view, final MotionEvent event) {
				// Runs on every touch event, including move and up, not only the first press.
				textEntryView.setText("");
				
				boolean result = false;
				final View.OnTouchListener delegateLocal = delegate;
				if (delegateLocal != null) {
					result = delegateLocal.onTouch(view, event);
				}
				
				// Without a delegate, returning false lets the EditText still take focus and place
				// the cursor.
				return result;
			}
		});
	}

	/**
	 * Look up a string resource through the application context, failing when
	 * it is missing.
	 */
	public static String getResourceString(final int label) {
		// Uses the application context, so it needs no Context argument but requires the
		// application to be created.
		NorrebexApplication context = NorrebexApplication.getContext();
		String output = context.getResources().getString(label);
		if(output == null) {
			throw new IllegalStateException("Missing required String: "
					+ getResourceName(context.getResources(), label));
		}
		
		return output;
	}
	
	/**
	 * Look up a color resource, failing when it resolves to 0.
	 */
	public static int getResourceColor(Context context, final int colorId) {
		int color = context.getResources().getColor(colorId);
		
		// A color defined as fully transparent black resolves to 0 and is rejected the same way.
		if(0 == color) {
			throw new IllegalStateException("Missing required color: "
					+ getResourceName(context.getResources(), colorId));
		}
		
		return color;
	}

	
	/**
	 * Hide the wrapper view with the given id in the {@link Dialog} when the
	 * {@link TextView} has no content other than whitespace.
	 */
	public static void hideWrapperIfEmpty(final TextView parameterView,
			final Dialog currentDialog, final int wrapperViewId) {
		// If the main field has no content, then hide the parent
		// wrapper.
		if (parameterView.getText().toString().trim().length() == 0) {
			// Whitespace-only text counts as empty. The wrapper id must exist in the dialog or
			// this throws, and the wrapper is never shown again here.
			findViewOrFail(currentDialog, wrapperViewId).setVisibility(
					View.GONE);
		}
	}
	
	public static Intent createDialerIntent(String tel) {
		// tel is appended as given. ACTION_DIAL only opens the dialer with the number filled in
		// and does not place the call.
		String uriString = "tel:" + tel;
		Intent startDialer = new Intent(Intent.ACTION_DIAL, Uri.parse(uriString));
		
		return startDialer;
	}

	/**
	 * Show the reusable {@link NoConnectionDialog} unless it is already
	 * presented.
	 */
	public static void showNoConnectionDialog(Context c) {
		// Calls made while the dialog is presented do nothing.
		if (!NoConnectionDialog.isPresented()) {
			NoConnectionDialog.getInstance(c).show();
		}
	}

	public static void destroyDialog() {
		NoConnectionDialog.ensureDestroyed();
	}
	
	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) NorrebexApplication
				.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null with no default network. A network that is still
		// connecting counts as unavailable.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
