/*
 * Shows a full-screen onboarding pager of five pages, each built from a background colour, a
 * caption and an image, with a dot indicator tied to the pager. Three buttons lead on from it.
 * Sign-up and get-started both open OtmVerifyCoverageActivity, the latter flagged as part of the
 * on-ramp, and login opens SigninActivity.
 */
package com.norrebex.vo.android.signuplogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.otm.OtmVerifyCoverageActivity;
import com.norrebex.vo.application.AnalyticsManager;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class SlideshowActivity extends NorrebexBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Title removal and the full-screen flag are set before super.onCreate and setContentView,
        // since window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_signuplogin_slideshow);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        ArrayList<TryoutPageAdapterModel> adapterList = new ArrayList<>();

        // Pages appear in the order they are added; each of the first four pairs a tutorial
        // colour, a caption and a step image.
        TryoutPageAdapterModel adapterModel = new TryoutPageAdapterModel(R.color.tutorial1Background, getResources()
                .getString(R.string.tutorial1), getResources()
                .getDrawable(R.drawable.tutorial_step1));
        adapterList.add(adapterModel);
        adapterModel = new TryoutPageAdapterModel(R.color.tutorial2Background, getResources()
                .getString(R.string.tutorial2), getResources()
                .getDrawable(R.drawable.tutorial_step2));
        adapterList.add(adapterModel);
        adapterModel = new TryoutPageAdapterModel(R.color.tutorial3Background, getResources()
                .getString(R.string.tutorial3), getResources()
                .getDrawable(R.drawable.tutorial_step3));
        adapterList.add(adapterModel);
        adapterModel = new TryoutPageAdapterModel(R.color.tutorial4Background, getResources()
                .getString(R.string.tutorial4), getResources()
                .getDrawable(R.drawable.tutorial_step4));
        adapterList.add(adapterModel);
        // The fifth page has a transparent background, reuses the fourth caption and shows the
        // intro background image.
        adapterModel = new TryoutPageAdapterModel(android.R.color.transparent, getResources()
                .getString(R.string.tutorial4), getResources()
                .getDrawable(R.drawable.background_intro));
        adapterList.add(adapterModel);

        TryoutPageAdapter adapter = new TryoutPageAdapter(SlideshowActivity.this, adapterList);
        viewPager.setAdapter(adapter);

        // The indicator draws one dot per adapter page and follows the pager's position.
        CircleIndicator circleIndicator = (CircleIndicator) findViewById(R.id.indicator_custom);
        circleIndicator.setViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.TUTORIAL);
    }

    /**
     * Starts coverage verification without the on-ramp extra; compare getStartedButtonPressed.
     */
    public void signupButtonPressed(View view) {
        startActivity(new Intent(this, OtmVerifyCoverageActivity.class));
    }

    /**
     * Opens sign-in without requesting a result, passing the same flags as StartupActivity's login
     * button.
     */
    public void loginButtonPressed(View view) {
        startActivity(SigninActivity.newIntent(this, false, true, false));
    }

    /**
     * Setting EXTRA_ISPARTOFONRAMP to true marks this entry for the coverage screen as part of the
     * on-ramp flow.
     */
    public void getStartedButtonPressed(View view) {
        Intent intent = new Intent(SlideshowActivity.this, OtmVerifyCoverageActivity.class);
        intent.putExtra("EXTRA_ISPARTOFONRAMP", true);
        startActivity(intent);
    }
}
