/*
 * Supplies the pages of a ViewPager from a list of TryoutPageAdapterModel objects, one page per
 * model. instantiateItem inflates a fresh layout for each position, fills it from the model and
 * adds it to the pager, returning the view itself as the page key. isViewFromObject and
 * destroyItem cast that key to LinearLayout, so the layout's root must be one.
 */
package com.norrebex.vo.android.signuplogin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norrebex.framework.base.RobotoFont;
import com.norrebex.vo.R;

import java.util.ArrayList;

public class TryoutPageAdapter extends PagerAdapter {

    Context context;
    ArrayList<TryoutPageAdapterModel> models;
    LayoutInflater inflater;
    /**
     * Holds only the most recently inflated page; each instantiateItem overwrites it.
     */
    View itemView;

    public TryoutPageAdapter(Context context, ArrayList<TryoutPageAdapterModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Looked up again on every call; the inflater is not reused.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        itemView = inflater.inflate(R.layout.activity_vo_signuplogin_tryout, container, false);
        TextView welcomeTextView = (TextView) itemView.findViewById(R.id.textViewWelcome);
        welcomeTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.BOLD));
        TryoutPageAdapterModel model = models.get(position);
        LinearLayout lastPageLayout = (LinearLayout) itemView.findViewById(R.id.signup_tryout_lastPageLayout);
        FrameLayout pageLayout = (FrameLayout) itemView.findViewById(R.id.signup_tryout_pageLayout);

        // The last position shows the separate last-page layout and ignores its model's
        // background, image and text, though that model still counts in getCount.
        if (position == getCount() - 1) {
            lastPageLayout.setVisibility(View.VISIBLE);
            pageLayout.setVisibility(View.GONE);
        } else {
            lastPageLayout.setVisibility(View.GONE);
            pageLayout.setVisibility(View.VISIBLE);
            // The model's background value is used as a resource id.
            itemView.setBackgroundResource(model.getBackgroundColor());
            ImageView pageImageView = (ImageView) itemView.findViewById(R.id.signup_tryout_pageImageView);
            pageImageView.setImageDrawable(model.getImage());
            TextView pageTextView = (TextView) itemView.findViewById(R.id.signup_tryout_pageTextView);
            pageTextView.setText(model.getText());
        }

        ((ViewPager) container).addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);

    }
}
