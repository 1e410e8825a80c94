/*
 * Names the four action-bar actions an activity can choose from, including none.
 */
package com.norrebex.framework.base;

public enum ActionBarActivityAction {
	ACTION_NONE,
	ACTION_CLOSE,
	ACTION_HOME_UP,
	ACTION_DRAWER_HOME
}
