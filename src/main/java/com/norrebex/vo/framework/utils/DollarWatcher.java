package com.norrebex.vo.framework.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Keeps the typed digits in entered and shows them as cents. Typing 1, 2, 3, 4 gives entered
 * "1234", and 12.34 is passed to StringUtil.formatUSD.
 */
public class DollarWatcher implements TextWatcher {
	
	/**
	 * Matches one or more digits, so a typed or pasted run of plain digits is added to entered;
	 * other inserts fall through to the paste branch.
	 */
	private static Pattern doublePattern = Pattern.compile("[0-9]+");
	StringBuilder entered = new StringBuilder();
	/**
	 * update tells afterTextChanged to reformat. mySetText marks the next onTextChanged as caused
	 * by this watcher.
	 */
	boolean update = false;
	boolean mySetText = false;
	
	EditText parent;
	
	public DollarWatcher(EditText parent) {
		this.parent = parent;
	}
	
	/**
	 * Set the text of the EditText without it being treated as user input,
	 * and move the cursor to the end.
	 */
	protected final void setText(CharSequence text) {
		// Must be set before parent.setText, which calls back into onTextChanged. That callback
		// clears the flag instead of recording the formatted text as input.
		mySetText = true;
		parent.setText(text);
		parent.setSelection(text.length());
		update = false;
	}

	/**
	 * Track the digits the user enters or removes, ignoring changes made by
	 * {@link #setText(CharSequence)}.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		update = false;
		if(mySetText) {
			// Our own formatted text is not treated as typing.
			mySetText = false;
		} else if (count == 0 && entered.length() > 0) {
			// Clicked backspace, shorten the entered string by removing the last letter
			entered = entered.delete(entered.length() - 1, entered.length());
			// Any removal drops only the last stored digit, however many characters were deleted.
			update = true;
		} else if (doublePattern.matcher(s.subSequence(start, start+count)).matches()) {
	    	// User entered a digit, add it to the entered value
	    	entered.append(s.subSequence(start, start+count));
			update = true;
	    } else if (!mySetText && start == 0 && count > 1 && s.toString().startsWith("$")) {
	    	// User pasted $???
	    	String newEntered = s.subSequence(start, start+count)
	    						 .toString().replaceAll("[^0-9]", "");
			
	    	// Pasted text keeps only its digits as entered, and the display is not reformatted on
	    	// this change.
	    	parent.setSelection(newEntered.length());
	    	entered = new StringBuilder(newEntered);
			update = false;
	    }
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// A change at position 0 that inserts nothing resets the stored digits.
		if (start == 0 && after == 0) {
			entered = new StringBuilder();
		}
	}

	/**
	 * If an update is required, we need to manually set the value that we are
	 * maintaining privately
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (update) {
		    if (entered.length() > 0) {
		    	// Dividing by 100 turns the digit string into dollars: "5" becomes 0.05.
		    	double newNumber = Double.parseDouble(entered.toString()) / 100;
				setText(StringUtil.formatUSD(newNumber));
			} else {
				setText("");
				// Clearing the field also resets the stored digits.
				entered = new StringBuilder();
			}
		}
	}
	/**
	 * @return the entered number with no formatting
	 */
	public String getUnformattedValue() {
		return (entered != null ? entered.toString() : "--" );
	}
	
	/**
	 * @return the number formatted the same as it is displayed
	 */
	public String getFormattedValue() {
		return (parent != null && parent.getText() != null ? parent.getText().toString() : "--" );
	}
	
	public Number getDoubleValue() {
		// Returns null when no digits are stored. For "1234", 12.34 is returned.
		if(entered != null && entered.length() > 0) {
			return Double.parseDouble(entered.toString()) / 100;
		}
		
		return null;
	}
	
	public String getDoubleValueAsString() {
		if(getDoubleValue() != null) {
			return getDoubleValue().toString();
		}
		// "--" is the same placeholder the other getters use for no value.
		return "--";
	}
}
