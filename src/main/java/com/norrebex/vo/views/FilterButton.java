/*
 * Builds a horizontal filter row entirely in code: an optional icon, a title, a value and a
 * details button. setup reads the styled attributes, adds the four children in that order and
 * links the details click to a method named by an attribute. It then applies the title and value
 * through the public setters. setValue also decides whether the details button is visible, so the
 * button follows the value's state.
 */
package com.norrebex.vo.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrebex.vo.R;
import com.norrebex.vo.framework.utils.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FilterButton extends LinearLayout {

    private TextView mTitleTextView;
    private TextView mValueTextView;
    private ImageView mDetailsButton;

    public FilterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs);
    }

    public FilterButton(Context context) {
        super(context);
        setup(context, null);
    }

    public FilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        Drawable icon = null;
        String title = null;
        String value = null;
        Drawable detailsIcon = null;
        String detailsButtonOnClick = null;
        // These defaults, black text at 15, apply when no attributes are given; the size is always
        // applied in pixels.
        int txtColor = context.getResources().getColor(R.color.black);
        float txtSize = 15.0f;

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FilterButton, 0, 0);

            try {
                icon = a.getDrawable(1);
                title = a.getString(4);
                value = a.getString(5);
                detailsIcon = a.getDrawable(0);
                detailsButtonOnClick = a.getString(2);
                txtColor = a.getColor(3, context.getResources().getColor(R.color.black));
                // getDimensionPixelSize already returns whole pixels and falls back to 15 px,
                // which is why the size is later set with COMPLEX_UNIT_PX rather than scaled
                // again.
                txtSize = a.getDimensionPixelSize(6, 15);
            } finally {
                a.recycle();
            }
        }

        setGravity(Gravity.CENTER);

        ImageView iconImageView = new ImageView(context);
        // With no icon the view is GONE, so it takes no room in the row.
        iconImageView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        iconImageView.setImageDrawable(icon);
        // The 8 dp right margin separates the icon from the title.
        iconImageView.setLayoutParams(getStandardViewParams(0.0f, 8.0f));
        addView(iconImageView);

        mTitleTextView = new TextView(context);
        mTitleTextView.setLayoutParams(getStandardViewParams(0.0f, 0.0f));
        mTitleTextView.setTextColor(txtColor);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        addView(mTitleTextView);

        mValueTextView = new TextView(context);
        // A 5 dp left margin separates the value from the title.
        mValueTextView.setLayoutParams(getStandardViewParams(5.0f, 0.0f));
        mValueTextView.setTextColor(txtColor);
        mValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        addView(mValueTextView);

        mDetailsButton = new ImageView(context);
        mDetailsButton.setImageDrawable(detailsIcon);
        mDetailsButton.setLayoutParams(getDetailsButtonViewParams());
        mDetailsButton.setScaleType(ScaleType.CENTER);

        // Final copies let the anonymous listener capture the handler name and this button.
        final String _onDetailsClick = detailsButtonOnClick;
        final FilterButton self = this;

        mDetailsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing when no handler name is set; a missing, inaccessible or
                // throwing handler raises an IllegalStateException.
                if (!StringUtil.isEmpty(_onDetailsClick)) {
                    // Call the named method on the hosting context, passing this button
                    try {
                        Context mContext = getContext();
                        // getMethod finds only public methods, including inherited ones, that take
                        // exactly one View parameter.
                        Method method = mContext.getClass().getMethod(_onDetailsClick, View.class);
                        method.invoke(mContext, self);
                    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e ) {
                        throw new IllegalStateException("Could not execute details click handler " + _onDetailsClick, e);
                    }
                }
            }
        });

        addView(mDetailsButton);

        // These calls must come after all children exist, because both setters touch the text
        // views and setValue reads the details button's drawable.
        setTitle(title);
        setValue(value);
    }

    private LayoutParams getStandardViewParams(float leftMarginInDip, float rightMarginInDip) {
        Resources r = getResources();

        int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMarginInDip, r.getDisplayMetrics());
        int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightMarginInDip, r.getDisplayMetrics());

        LayoutParams viewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        viewParams.setMargins(leftMargin, 0, rightMargin, 0);

        return viewParams;
    }

    /**
     * The button is a fixed 40 dp wide and fills the parent's height. Its -4 dp left margin pulls
     * it back toward the value text.
     */
    private LayoutParams getDetailsButtonViewParams() {
        Resources r = getResources();

        int buttonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, r.getDisplayMetrics());
        int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -4.0f, r.getDisplayMetrics());

        LayoutParams viewParams = new LayoutParams(buttonWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        viewParams.setMargins(leftMargin, 0, 0, 0);

        return viewParams;
    }

    /**
     * A null or empty title shows as blank text; the title view itself is never hidden.
     */
    public void setTitle(String title) {
        mTitleTextView.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    /**
     * A null value hides the value view, while an empty string keeps it visible but blank. The
     * details button copies the value's visibility only when it has a drawable. With an icon,
     * setValue(null) hides both views and setValue("") shows both; without an icon the button
     * stays GONE.
     */
    public void setValue(String value) {
        mValueTextView.setVisibility(value == null ? View.GONE : View.VISIBLE);
        mValueTextView.setText(TextUtils.isEmpty(value) ? "" : value);
        mDetailsButton.setVisibility(mDetailsButton.getDrawable() != null ? mValueTextView.getVisibility() : View.GONE);
    }

}
