// Stand-in for the Google Maps Android utility library: renders a marker icon, the content view
// laid out inside the background drawable (which gives the padding), into a bitmap.
// Written for this project from its callers; not the vendor's code.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IconGenerator {

    private final Context context;
    private final FrameLayout container;
    private View contentView;

    public IconGenerator(Context context) {
        this.context = context;
        this.container = new FrameLayout(context);
    }

    public void setBackground(Drawable background) {
        container.setBackground(background);
        if (background == null) {
            container.setPadding(0, 0, 0, 0);
        }
    }

    public void setContentView(View contentView) {
        container.removeAllViews();
        this.contentView = contentView;
        if (contentView != null) {
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            container.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Renders the icon as it is now. */
    public Bitmap makeIcon() {
        if (contentView == null) {
            TextView empty = new TextView(context);
            setContentView(empty);
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(unspecified, unspecified);
        int width = Math.max(1, container.getMeasuredWidth());
        int height = Math.max(1, container.getMeasuredHeight());
        container.layout(0, 0, width, height);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0x00000000);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }
}
