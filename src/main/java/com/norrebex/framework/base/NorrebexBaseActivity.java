/*
 * Shared base screen that wraps each subclass layout in a navigation drawer and toolbar, and
 * supplies a counted progress spinner, runtime permission checks, content-change observing, action
 * bar tinting and drawer navigation. Subclasses call setContentView, which builds the drawer,
 * toolbar and toggle, and then setActivityUpStyle. onOptionsItemSelected later reads that style to
 * decide between the drawer toggle and finishing the screen. Content observers registered through
 * observeChanges are all dropped in onPause, so a subclass has to register them again when it
 * resumes. The feedback menu entry relies on a headless SendMailFragment that onCreate adds under
 * the tag SEND_MAIL.
 */
package com.norrebex.framework.base;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.norrebex.vo.R;
import com.norrebex.vo.android.NorrebexMenu;
import com.norrebex.vo.android.help.HelpActivity;
import com.norrebex.vo.android.messages.ServiceProviderChatList;
import com.norrebex.vo.android.profile.ProfileHomeActivity;
import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.android.signuplogin.StartupActivity;
import com.norrebex.vo.android.vehicles.VehiclesDetailListActivity;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.framework.database.ObDbWriter;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.syncing.ObContentProvider;
import com.norrebex.vo.framework.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class NorrebexBaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
	/**
	 * Spinner nesting count. Each instance keeps its own, and each onCreate resets it to zero.
	 */
	private int counter = 0;
	public static final String APP_TAG = "com.norrebex.vo";

	/**
	 * Created in each onCreate and reused by every increment, which restyles it before showing it;
	 * onDestroy dismisses it.
	 */
	private ProgressDialog progressDialog;

	protected DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	public NavigationView mNavigationView;
	private ArrayList<NorrebexMenu> menuItems;
	/**
	 * Set by setActivityUpStyle and null until then; while it is null, onOptionsItemSelected
	 * treats the home button as back and finishes the screen.
	 */
	protected ActionBarActivityAction mActivityAction;
	/**
	 * String forms of the URIs registered with mContentObserver, used to skip duplicate
	 * registrations; stopObservingAllChanges clears the set in the same step as the unregister.
	 */
	private Set<String> mContentObserverUris = new HashSet<>();

	/**
	 * One observer is shared by every observed URI. Its Handler binds to the thread that creates
	 * the activity, so onChange runs there and passes the changed URI on to onContentChanges.
	 */
	private ContentObserver mContentObserver = new ContentObserver(new Handler())
	{
		@Override
		public void onChange(boolean selfChange, Uri uri)
		{
			super.onChange(selfChange, uri);
			onContentChanges(uri);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Every screen built on this base is locked to portrait.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		progressDialog = new ProgressDialog(this, R.style.CustomSpinnerTheme);
		counter = 0;

		// Prevents keyboard from opening upon screen entry
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Adds the headless SendMailFragment that onNavigationItemSelected looks up by tag for the
		// feedback entry.
		addShareFragments();
	}

	@Override
	public void setContentView(int layoutResID)
	{
		// The layout passed in is not set directly: base_layout, which holds the drawer and the
		// navigation view, becomes the content, and the subclass layout is inflated into it below.
		super.setContentView(R.layout.base_layout);
		mDrawerLayout = findViewById(R.id.drawer_layout);
		mNavigationView = findViewById(R.id.navigationView);
		mNavigationView.setNavigationItemSelectedListener(this);
		// menuItem() must return an entry whose id exists in the navigation menu; otherwise
		// findItem returns null and setChecked fails.
		MenuItem mi = mNavigationView.getMenu().findItem(menuItem().getId());
		mi.setChecked(true);

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(layoutResID, null, false);
		// Index 0 makes the subclass layout the drawer layout's first child, which DrawerLayout
		// treats as the main content, so the navigation view stays above it.
		mDrawerLayout.addView(contentView, 0);

		setupToolbar();
		setupDrawer();

		//Lock drawer to not allow pull out drawer from being able to move backward.
		UserProfile currentUser = NorrebexApplication.getContext().getCurrentUserProfile();
		boolean isLoggedIn = NorrebexApplication.getContext().isLoggedIn();
		// The drawer stays locked closed when the user is not logged in, has no profile or has an
		// inactive profile, so it cannot be swiped open.
		if (!isLoggedIn || currentUser == null || !currentUser.isActive())
		{
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		Menu menu = mNavigationView.getMenu();
		MenuItem feedbackItem = menu.findItem(R.id.navigation_menu_feedback);
		MenuItem profileItem = menu.findItem(R.id.navigation_menu_profile);
		// Transient users get the feedback and profile entries hidden and everyone else gets them
		// shown; both branches set visibility explicitly, so the result never depends on the
		// menu's starting state.
		if (currentUser != null && currentUser.isTransientUser() && menu != null)
		{
			if (feedbackItem != null)
			{
				feedbackItem.setVisible(false);
			}
			if (profileItem != null)
			{
				profileItem.setVisible(false);
			}
		}
		else
		{
			if (feedbackItem != null)
			{
				feedbackItem.setVisible(true);
			}
			if (profileItem != null)
			{
				profileItem.setVisible(true);
			}
		}
	}

	private void setupToolbar()
	{
		Toolbar toolbar = findViewById(R.id.toolbar);
		if (toolbar != null)
		{
			setSupportActionBar(toolbar);
		}

	}

	/**
	 * Call this after setContentView: before it there is no support action bar or drawer toggle,
	 * and both null checks silently skip the change. Any style but ACTION_NONE enables the up
	 * arrow, ACTION_CLOSE swaps its icon for an X, and only ACTION_DRAWER_HOME shows the drawer's
	 * hamburger indicator.
	 */
	public void setActivityUpStyle(ActionBarActivityAction style)
	{
		mActivityAction = style;

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{

			// Leave the default one if ACTION_NONE
			if (style != ActionBarActivityAction.ACTION_NONE)
			{
				actionBar.setDisplayHomeAsUpEnabled(true);
			}

			// If this is an ACTION_CLOSE then we change the icon
			// this icon is for the back button
			if (style == ActionBarActivityAction.ACTION_CLOSE)
			{
				actionBar.setHomeAsUpIndicator(R.drawable.icon_x_white);
			}
		}
		if (mDrawerToggle != null)
		{
			mDrawerToggle.setDrawerIndicatorEnabled(style == ActionBarActivityAction.ACTION_DRAWER_HOME);
		}
	}

	public void setActivityTitle(String title)
	{
		ActionBar actionbar = this.getSupportActionBar();
		if (actionbar != null)
		{
			actionbar.setTitle(title);
		}

	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Drops every content observer whenever the screen leaves the foreground; subclasses must
		// register again through observeChanges.
		stopObservingAllChanges();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismisses the spinner whatever the nesting count, so its window does not outlive the
		// activity.
		stopProgressDialog();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		if (mDrawerToggle != null)
		{
			// Sync the toggle state after onRestoreInstanceState has occurred
			mDrawerToggle.syncState();
		}
	}

	/**
	 * Style, title, message and cancelability are applied again before each show, so the latest
	 * incrementProgressDialog call decides what an already visible spinner says. A title that
	 * StringUtil reports as empty is replaced with an empty string.
	 */
	private void startProgressDialog(boolean aCancelable, String titleText, String summaryText)
	{
		String newTitle = titleText;
		if (StringUtil.isEmpty(titleText))
		{
			newTitle = "";
		}

		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(newTitle);
		progressDialog.setMessage(summaryText);
		progressDialog.setCancelable(aCancelable);
		progressDialog.show();
	}

	private void stopProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}

	/**
	 * Nesting counter: each call raises the count and shows or refreshes the spinner, which closes
	 * only when decrementProgressDialog brings the count back to zero. For example, after two
	 * increments and one decrement the count is 1 and the spinner still shows; the second
	 * decrement hides it.
	 */
	public void incrementProgressDialog(boolean aCancelable, String titleText, String summaryText)
	{
		counter++;

		if (counter > 0)
		{
			startProgressDialog(aCancelable, titleText, summaryText);
		}
	}

	public void incrementProgressDialogRegular()
	{
		incrementProgressDialog(false, getResources().getString(R.string.loading_title),
				getResources().getString(R.string.loading_message));
	}

	public void decrementProgressDialog()
	{
		counter--;

		// The count never stays below zero: an extra decrement at 0 gives -1, which is reset to 0,
		// and the spinner is simply dismissed again.
		if (counter <= 0)
		{
			counter = 0;
			stopProgressDialog();
		}
	}

	public void gotoDashboardActivity()
	{
		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		// finish() closes this screen so that back does not return to it.
		finish();
	}

	/**
	 * Unlike gotoDashboardActivity, this does not call finish(); the clear-task flags close every
	 * screen of the task, this one included.
	 */
	protected void navigateToStartupActivity()
	{
		Intent intent = new Intent(this, StartupActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Does nothing when no view has focus, because the window token comes from the focused view.
	 */
	public void hideKeyboard()
	{
		// Check if no view has focus:
		View view = this.getCurrentFocus();
		if (view != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void showKeyboard()
	{
		// Check if no view has focus:
		View view = this.getCurrentFocus();
		if (view != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, 0);
		}
	}

	/**
	 * Returns true when camera access is already granted, and always returns true below API 23,
	 * where permissions are granted at install. Otherwise it starts the system request and returns
	 * false; the answer arrives later in onRequestPermissionsResult with the same requestCode. The
	 * other request methods below follow the same pattern.
	 */
	protected boolean requestCameraPermission(int requestCode)
	{
		boolean hasPermission = true;
		if (Build.VERSION.SDK_INT >= 23)
		{
			hasPermission = (checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
		}
		if (!hasPermission)
		{
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, requestCode);
		}
		return hasPermission;

	}

	protected boolean requestPhoneCallPermission(int requestCode)
	{
		boolean hasPermission = true;
		if (Build.VERSION.SDK_INT >= 23)
		{
			// Uses ContextCompat instead of the activity's own checkSelfPermission; on API 23 and
			// above the check gives the same result.
			hasPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED);
		}

		if (!hasPermission)
		{
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, requestCode);
		}
		return hasPermission;
	}

	protected boolean requestExternalWritePermission(int requestCode)
	{
		boolean hasPermission = true;
		if (Build.VERSION.SDK_INT >= 23)
		{
			hasPermission = (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
		}
		if (!hasPermission)
		{
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
		}
		return hasPermission;
	}

	protected boolean requestLocationPermission(int requestCode)
	{
		boolean hasPermission = true;
		if (Build.VERSION.SDK_INT >= 23)
		{
			hasPermission = (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) ==
					PackageManager.PERMISSION_GRANTED);
		}
		if (!hasPermission)
		{
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
					requestCode);
		}
		return hasPermission;
	}

	/**
	 * Empty hook for subclasses, called with the URI of each change that mContentObserver sees.
	 */
	protected void onContentChanges(Uri changeUri)
	{

	}

	/**
	 * Builds the URI by appending aPath to the provider base URI and registers it once; a second
	 * call with the same path is ignored until stopObservingAllChanges clears the set. Passing
	 * false for notifyForDescendants means changes under deeper paths are not reported.
	 */
	protected void observeChanges(String aPath)
	{

		Uri uri = ObContentProvider.withAppendedPath(ObDbWriter.CONTENT_URI_BASE, aPath);

		if (!mContentObserverUris.contains(uri.toString()))
		{
			this.getContentResolver().registerContentObserver(uri, false, mContentObserver);
			mContentObserverUris.add(uri.toString());
		}

	}

	protected void stopObservingAllChanges()
	{

		// A single unregister removes the shared observer from every URI it was registered for.
		this.getContentResolver().unregisterContentObserver(mContentObserver);
		mContentObserverUris.clear();
	}

	/**
	 * Animates the status bar and the action bar from the starting colors to the target colors
	 * over the platform's medium animation time, setting a new ColorDrawable on every frame. The
	 * status bar is tinted only on API 21 and later.
	 */
	public void tintActionBar(final int aStartingActionBarColor, final int aStartingStatusBarColor,
			final int aActionBarColor, final int aStatusBarColor)
	{
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator)
			{
				float animatedValueOverTime = valueAnimator.getAnimatedFraction();

				int statusBarColor = blendColors(aStartingStatusBarColor, aStatusBarColor, animatedValueOverTime);
				if (Build.VERSION.SDK_INT >= 21)
				{
					getWindow().setStatusBarColor(statusBarColor);
				}

				int actionBarColor = blendColors(aStartingActionBarColor, aActionBarColor, animatedValueOverTime);
				ColorDrawable actionBarColorDrawable = new ColorDrawable(actionBarColor);
				if (getSupportActionBar() != null)
				{
					getSupportActionBar().setBackgroundDrawable(actionBarColorDrawable);
				}
			}
		});

		valueAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
	}

	/**
	 * Blends each channel linearly and truncates it to int; alpha is dropped, so the result is
	 * opaque. With start red 255, end blue 255 and a fraction of 0.25: red is 255 × 0.75 = 191.25,
	 * truncated to 191, and blue is 255 × 0.25 = 63.75, truncated to 63, giving rgb(191, 0, 63).
	 */
	private int blendColors(int aStartingColor, int aEndingColor, float aAnimatedValue)
	{
		final float inverseRatio = 1f - aAnimatedValue;

		float r = Color.red(aEndingColor) * aAnimatedValue + Color.red(aStartingColor) * inverseRatio;
		float g = Color.green(aEndingColor) * aAnimatedValue + Color.green(aStartingColor) * inverseRatio;
		float b = Color.blue(aEndingColor) * aAnimatedValue + Color.blue(aStartingColor) * inverseRatio;

		return Color.rgb((int) r, (int) g, (int) b);
	}

	private void setupDrawer()
	{
		// The toggle's overrides only call super; setting it as the drawer listener keeps the
		// hamburger icon in step with the drawer's slide.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close)
		{

			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View drawerView)
			{
				super.onDrawerClosed(drawerView);
			}

			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView)
			{
				super.onDrawerOpened(drawerView);
			}
		};

		// Set the drawer toggle as the DrawerListener
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// The header email comes from UserProfile.currentUser(), while
		// setUserEmailForDrawerProfile checks NorrebexApplication's profile to blank it for
		// transient users.
		UserProfile userProfile = UserProfile.currentUser();
		if (userProfile != null)
		{
			String userEmail = userProfile.getEmail();
			setUserEmailForDrawerProfile(userEmail);
		}
	}

	/**
	 * Subclasses override this to name their own drawer entry, which setContentView marks as
	 * checked.
	 */
	public NorrebexMenu menuItem()
	{
		return NorrebexMenu.NorreBex;
	}

	public void setUserEmailForDrawerProfile(String email)
	{
		// Reads the navigation view's first header view, so setContentView must have run before
		// this is called.
		View headerView = mNavigationView.getHeaderView(0);
		TextView navigation_header_emailtextview = headerView.findViewById(R.id.navigation_header_emailtextview);
		UserProfile userProfile = NorrebexApplication.getContext().getCurrentUserProfile();

		if (navigation_header_emailtextview != null)
		{
			if (userProfile != null && userProfile.isTransientUser())
			{
				navigation_header_emailtextview.setText("");
			}
			else
			{
				navigation_header_emailtextview.setText(email);
			}
		}
	}

	/**
	 * With ACTION_DRAWER_HOME, the drawer toggle gets the home tap first and opens or closes the
	 * drawer. For any other style, and when no style has been set, the home tap finishes the
	 * screen like back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (mActivityAction == ActionBarActivityAction.ACTION_DRAWER_HOME && mDrawerToggle.onOptionsItemSelected(item))
		{
			return true;
		}
		// Handle your other action bar items...
		else if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Marks the tapped entry as checked and maps its id to a destination. Feedback and RateUs act
	 * at once and leave intent null, so nothing is started afterwards; an id that matches no entry
	 * also starts nothing. The method always returns true, so the item stays shown as selected.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem)
	{
		menuItem.setChecked(true);
		Intent intent = null;
		int id = menuItem.getItemId();
		if (id == NorrebexMenu.NorreBex.getId())
		{
			intent = new Intent(this, HomeActivity.class);
		}
		else if (id == NorrebexMenu.Vehicles.getId())
		{
			intent = new Intent(this, VehiclesDetailListActivity.class);
		}
		else if (id == NorrebexMenu.Profile.getId())
		{
			intent = new Intent(this, ProfileHomeActivity.class);
		}
		else if (id == NorrebexMenu.Messages.getId())
		{
			intent = ServiceProviderChatList.newIntent(this);
		}
		else if (id == NorrebexMenu.Feedback.getId())
		{
			// Looks up the fragment that addShareFragments added in onCreate; if it is not found,
			// the tap does nothing.
			SendMailFragment sendMailGagFrag = (SendMailFragment) getFragmentManager().findFragmentByTag("SEND_MAIL");
			if (sendMailGagFrag != null)
			{
				String address =this.getString(R.string.feedback_email_address);
				String subject = this.getString(R.string.feedback_email_subject);
				String body = "";
				sendMailGagFrag.sendEmail(address, subject, body);
			}
		}
		else if (id == NorrebexMenu.RateUs.getId())
		{
			RateUs();
		}
		else if (id == NorrebexMenu.Help.getId())
		{
			intent = new Intent(this, HelpActivity.class);
		}
		if (intent != null)
		{
			this.startActivity(intent);
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (mDrawerToggle != null)
		{
			// Pass any configuration change to the drawer toggles
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Static, with a public no-argument constructor, as the framework requires in order to
	 * recreate a fragment; it has no view and exists to start the mail chooser.
	 */
	public static class SendMailFragment extends Fragment {
		public SendMailFragment() {
		}

		public void sendEmail(String address, String subject, String body) {
			Log.i("Send email", "");
			String[] eml = {address};

			Intent email = new Intent(Intent.ACTION_SEND);
			email.setData(Uri.parse("mailto:"));
			email.setType("message/rfc822");

			email.putExtra(Intent.EXTRA_EMAIL, eml);
			email.putExtra(Intent.EXTRA_SUBJECT, subject);
			email.putExtra(Intent.EXTRA_TEXT, body);

			try {
				// The chooser lets the user pick an app; if no app can handle the intent, a short
				// toast is shown instead.
				startActivity(Intent.createChooser(email, "Choose an Email client"));
				Log.i("Tag", "Finished sending email...");
			} catch (android.content.ActivityNotFoundException ex) {
				Toast.makeText(getActivity(),
						"There is no email client installed.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void addShareFragments()
	{
		android.app.FragmentManager fm = getFragmentManager();

		// Added without a container, so the fragment has no view; the tag is how the feedback
		// entry finds it.
		android.app.Fragment frag = new SendMailFragment();
		fm.beginTransaction().add(frag, "SEND_MAIL").commit();
	}

	/**
	 * Opens this app's store page through a market: URI built from the package name; if no app can
	 * open it, a long toast is shown.
	 */
	private void RateUs()
	{
		String stringUri = "market://details?id=" + this.getPackageName();
		Uri uri = Uri.parse(stringUri);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try
		{
			startActivity(goToMarket);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(this, "Unable to find the app in Google play store!", Toast.LENGTH_LONG).show();
		}
	}
}
