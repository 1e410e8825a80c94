/*
 * Mirrors Android's TextWatcher callbacks, each with a leading View so one callback can tell which
 * view's text changed.
 */
package com.norrebex.framework.base;

import android.text.Editable;
import android.view.View;

public interface INorrebexTextWatcherCallBack {

    public void beforeTextChanged(View v, CharSequence s, int start, int count, int after);

    public void onTextChanged(View v, CharSequence s, int start, int before, int count);

    public void afterTextChanged(View v, Editable s);


}
