package com.norrebex.vo.android.creditcards;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.application.AnalyticsManager;

/**
 * One-time intro screen; a flag in private SharedPreferences records that it was seen.
 */
public class CreditCardInfoActivity extends NorrebexBaseActivity {
	private static final String PREFS_NAME = "credit_card_prefs";
	private static final String PREFS_SHOWN_BEFORE_KEY = "shown_before_key";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vo_creditcards_creditcardinfo);
		setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.CREDIT_CARD_INFO);
	}
	
	/**
	 * Button listeners
	 */
	public void gotItButtonPressed(View view) {
		gotoAddActivity();
	}
	
	/**
	 * When button is pressed finish ourselves to go to the add activity
	 */
	private void gotoAddActivity() {
		// Keep track that the intro screen has been seen before
		setHasBeenShownBefore(true);
		// Return RESULT_OK to the caller (or to the parent activity)
		if(this.getParent() == null) {
			// Hands RESULT_OK to the parent activity when this one is embedded, otherwise to the
			// caller.
			setResult(RESULT_OK);
		} else {
			this.getParent().setResult(RESULT_OK);
		}
		finish();
	}
	
	/**
	 * Helper methods
	 */
	private static SharedPreferences getSharedPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	private void setHasBeenShownBefore(Boolean shownBefore) {
		SharedPreferences.Editor editor = getSharedPrefs(this).edit();
		editor.putBoolean(PREFS_SHOWN_BEFORE_KEY, shownBefore);
		// apply() writes to disk asynchronously, but the in-memory value is updated at once, so
		// hasBeenShownBefore sees it immediately.
		editor.apply();
	}
	
	/**
	 * Returns true if the activity has been shown before.
	 */
	public static boolean hasBeenShownBefore(Context context) {
		// Defaults to false, so the intro shows until Got it is pressed.
		return getSharedPrefs(context).getBoolean(PREFS_SHOWN_BEFORE_KEY, false);
	}
	
}
