/*
 * Holds the background, text and image for one tryout page; TryoutPageAdapter reads them through
 * the getters when it builds a page.
 */
package com.norrebex.vo.android.signuplogin;

import android.graphics.drawable.Drawable;

public class TryoutPageAdapterModel {

    /**
     * Passed to setBackgroundResource by the adapter, so it must be a resource id, not a colour
     * value.
     */
    private int backgroundColor;
    private String text;
    private Drawable image;

    public TryoutPageAdapterModel(int backgroundColor, String text, Drawable image ) {
        this.backgroundColor = backgroundColor;
        this.text = text;
        this.image = image;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public CharSequence getText() {
        return text;
    }

    public Drawable getImage() {
        return image;
    }

}
