/*
 * Maps each navigation menu entry to the view id of its menu item; getId returns that id.
 */
package com.norrebex.vo.android;

import com.norrebex.vo.R;

public enum NorrebexMenu {
	NorreBex (R.id.navigation_menu_dashboard),
	Vehicles (R.id.navigation_menu_vehicles),
	Profile (R.id.navigation_menu_profile),
	Messages (R.id.navigation_menu_messages),
	Feedback (R.id.navigation_menu_feedback),
	RateUs (R.id.navigation_menu_rating),
	Help (R.id.navigation_menu_help);

	private final int mId;

	private NorrebexMenu(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}

}
