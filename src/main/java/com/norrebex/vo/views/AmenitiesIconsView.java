/*
 * Shows a row of service icons whose number of slots is fixed when the view is built. Setup
 * creates every slot as a hidden ImageView, adds it to this layout and keeps it in icons.
 * setAmenitiesIcons then matches each slot with the service name at the same index, showing it
 * with a drawable from CarLogoUtility or hiding it.
 */
package com.norrebex.vo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrebex.vo.R;
import com.norrebex.vo.application.CarLogoUtility;

import java.util.ArrayList;
import java.util.List;

public class AmenitiesIconsView extends LinearLayout {

    private List<ImageView> icons;

    public AmenitiesIconsView(Context context) {
        super(context);
        setup(context, null);
    }

    public AmenitiesIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public AmenitiesIconsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        // The default of 5 slots applies when no attributes are given; otherwise the styled
        // attribute replaces it, with the same fallback.
        int maxIconsCount = 5;

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AmenitiesIconsView, 0, 0);

            try {
                maxIconsCount = a.getInt(0, 5);
            } finally {
                a.recycle();
            }
        }

        icons = new ArrayList<ImageView>(maxIconsCount);

        float sideMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only a 4 dp left margin is set. The same params object goes on every icon after the
        // first, so the first icon sits flush and five icons get four gaps.
        viewParams.setMargins((int) sideMargin, 0, 0, 0);

        for (int i = 0; i < maxIconsCount; i++) {
            ImageView iconImageView = new ImageView(context);
            iconImageView.setVisibility(View.GONE);

            if (i > 0) {
                iconImageView.setLayoutParams(viewParams);
            }

            icons.add(iconImageView);
            addView(iconImageView);
        }
    }

    /**
     * Names beyond the slot count are ignored. Slots past the end of the list, or holding a null
     * name, are set to GONE. With 5 slots and two names, slots 0 and 1 show and slots 2 to 4 are
     * hidden. services must not be null.
     */
    public void setAmenitiesIcons(List<String> services) {
        for (int i = 0; i < icons.size(); i++) {
            ImageView view = icons.get(i);

            String serviceName = null;
            if (i < services.size()) {
                serviceName = services.get(i);
            }

            int visibility = serviceName == null ? View.GONE : View.VISIBLE;
            view.setVisibility(visibility);

            if (serviceName != null) {
                view.setImageDrawable(CarLogoUtility.serviceLogo(serviceName));
            }
        }
    }

}
