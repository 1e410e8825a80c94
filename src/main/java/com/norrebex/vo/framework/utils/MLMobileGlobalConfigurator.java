package com.norrebex.vo.framework.utils;

/**
 * Constants used for global configuration of the app.
 */
public final class MLMobileGlobalConfigurator {

	/**
	 * The throwing private constructor keeps this a constants holder; even reflection cannot
	 * create an instance.
	 */
	private MLMobileGlobalConfigurator() {
			throw new UnsupportedOperationException("See API doc for proper usage.");
	}

	/**
	 * Window flags for the area behind modal dialogs.
	 */
	public static final int MODAL_DIALOG_BEHIND_FLAGS = 2;

	/**
	 * The global debug-code-enable flag.
	 */
	public static final boolean GLOBAL_DEBUG_FLAG = true;

	/**
	 * Maximum time (in ms) allowed between user interactions before inactivity warning dialog is displayed and automatic sign off occurs.
	 */
	public static final long TIMEOUT_TO_LOGOUT_MILLISECONDS = 60000L;
	/**
	 * Maximum time (in ms) allowed between user interactions before inactivity warning dialog is displayed.
	 */
	public static final long TIMEOUT_TO_NOTIFICATION_MILLISECONDS = 540000L;

	/**
	 * Default for whether the content popup web view overrides URL loading.
	 */
	public static final boolean CONTENTPOPUPWEBVIEW_OVERRIDE_URL_LOADING_DFLT = true;
}
