/*
 * Hosts the add-vehicle tabs in a ViewPager and turns a chosen vehicle into the next screen. The
 * Next button asks the current tab to move forward, and that tab calls navigateForward with its
 * vehicle; the year/make/model tab calls vehicleSelected on its own. navigateForward logs the add
 * and picks the next activity from the source and zip code extras read in onCreate. The inner
 * pager adapter keeps the tab list, swaps in restored fragments and keeps the Next button's
 * visibility in step with the shown tab.
 */
package com.norrebex.vo.android.addvehicle;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.otm.OtmVerifyCoverageActivity;
import com.norrebex.vo.android.servicerequest.ChooseServiceDescribeActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.vehicles.Vehicle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts three tabs: year/make/model first, VIN second and licence plate third. The first tab moves
 * forward as soon as a trim is set, through vehicleSelected.
 */
public class AddVehicleHomeActivity extends NorrebexBaseActivity implements ViewPager.OnPageChangeListener, AddVehicleByYearMakeModelFragment.AddVehicleYMMFragmentListener {

    /**
     * Intent extra key for a zip code passed in by the caller. When it is present, navigateForward
     * sends the vehicle to service choice with that zip code.
     */
    public static final String EXTRA_ZIPCODE = "EXTRA_ZIPCODE";

    /**
     * Read from the "AddVehicle_From" extra, compared case-insensitively in navigateForward and
     * passed on to ChooseLocationActivity.
     */
    protected String mActivitySource;
    protected String mZipcode;

    protected ViewPager mViewPager;
    protected ViewPagerAdapter mViewPagerAdapter;
    protected Button mNextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_addvehicle_home);
        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

        // createTabs sets the adapter on mViewPager, so the views are looked up first.
        createElementVars();
        createTabs();
        registerListeners();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // Runs after createTabs because it reads the current tab through the adapter, which holds
        // the first tab at this point.
        evaluateCurrentFormValidity();

        // The extras are read only by navigateForward, which runs after a tab's choice, so reading
        // them last here is enough.
        mActivitySource = getIntent().getStringExtra("AddVehicle_From");
        mZipcode = getIntent().getStringExtra(EXTRA_ZIPCODE);
    }

    private void createElementVars() {
        mNextButton = findViewById(R.id.nextButton);
        mViewPager = findViewById(R.id.viewpager);
    }

    private void createTabs() {
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        AddVehicleByYearMakeModelFragment addVehicleByYearMakeModelFragment = new AddVehicleByYearMakeModelFragment();
        // The listener is set here and again in instantiateItem, because the pager may hand back a
        // different, restored instance.
        addVehicleByYearMakeModelFragment.mFragmentListener = this;
        mViewPagerAdapter.addFragment(addVehicleByYearMakeModelFragment, getString(R.string.vehicle_addvehiclehome_ymmtabtitle));

        AddVehicleByVinFragment addVehicleByVinFragment = new AddVehicleByVinFragment();
        mViewPagerAdapter.addFragment(addVehicleByVinFragment, getString(R.string.vehicle_addvehiclehome_vintabtitle));

        AddVehicleByPlateFragment addVehicleByPlateFragment = new AddVehicleByPlateFragment();
        mViewPagerAdapter.addFragment(addVehicleByPlateFragment, getString(R.string.vehicle_addvehiclehome_platetabtitle));

        mViewPager.setAdapter(mViewPagerAdapter);
        // With three tabs, a limit of 2 keeps all the fragments and their entered state alive
        // while switching.
        mViewPager.setOffscreenPageLimit(2);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }

    private void registerListeners() {
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.VEHICLE_ADD);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // There is no break, so after finishing the activity the item still reaches
                // super.onOptionsItemSelected.
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onNextTapped(View view) {
        AddVehicleHomeTabFragment addVehicleHomeTabFragment = currentTab();
        Map<String, String> attributes = new HashMap<String, String>();
        // The tab's class name is logged, so the event shows which tab's Next was tapped.
        attributes.put("Current Tab", addVehicleHomeTabFragment.getClass().getName());
        AnalyticsManager.trackEvent(AnalyticsManager.EVENT.BUTTON_TAP, "Add Vehicle", attributes);

        addVehicleHomeTabFragment.hostWishesToNavigateForward();
    }

    public void resetVehicleSelectionPressed(View view) {
        // Index 0 is the year/make/model tab from createTabs. The instanceof check skips the call
        // if another fragment sits there.
        AddVehicleHomeTabFragment addVehicleHomeTabFragment = mViewPagerAdapter.mFragmentList.get(0);

        if (addVehicleHomeTabFragment instanceof AddVehicleByYearMakeModelFragment) {
            AddVehicleByYearMakeModelFragment addVehicleByYearMakeModelFragment = (AddVehicleByYearMakeModelFragment) addVehicleHomeTabFragment;
            addVehicleByYearMakeModelFragment.resetVehicleSelectionPressed();
        }
    }

    protected void navigateToOtmVerifyCoverageActivity(Vehicle vehicle) {
        Bundle bundle = new Bundle();
        // The vehicle is stored as a Parcelable under "Vehicle", the same key the other navigate
        // methods use.
        bundle.putParcelable("Vehicle", vehicle);

        Intent intent = new Intent(AddVehicleHomeActivity.this, OtmVerifyCoverageActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    protected void navigateToChooseLocationActivity(Vehicle vehicle) {
        Intent intent = new Intent(AddVehicleHomeActivity.this, ChooseLocationActivity.class);
        intent.putExtra("Vehicle", vehicle);
        intent.putExtra("AddVehicleMode", "AddVehicleActivityMode");
        // The source extra this activity received is passed on unchanged.
        intent.putExtra("AddVehicle_From", mActivitySource);
        startActivity(intent);
    }

    protected void navigateToChooseServiceDescribeActivity(Vehicle vehicle) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("Vehicle", vehicle);

        Intent intent = new Intent(AddVehicleHomeActivity.this, ChooseServiceDescribeActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    protected AddVehicleHomeTabFragment currentTab() {
        int currentTabPosition = mViewPager.getCurrentItem();
        return mViewPagerAdapter.getItem(currentTabPosition);
    }

    public void evaluateCurrentFormValidity() {
        AddVehicleHomeTabFragment addVehicleHomeTabFragment = currentTab();
        // Called only from onCreate and onPageSelected here, so Next reflects the tab's state at
        // those moments.
        mNextButton.setEnabled(addVehicleHomeTabFragment.addVehicleFormIsValid());
    }

    private void validate(Vehicle vehicle) throws Exception {
        // The exception carries a localised message and is caught in navigateForward, which shows
        // it as a toast.
        if(vehicle == null) {
            throw new Exception(getString(R.string.vehicle_addvehiclehome_invalid_vehicle));
        }
    }

    public void navigateForward(Vehicle vehicle) {
        AddVehicleHomeTabFragment addVehicleHomeTabFragment = currentTab();

        try {
            validate(vehicle);

            Map<String, String> vehicleMap = new HashMap<>();
            // For the year/make/model tab, this is the id taken from the chosen trim.
            vehicleMap.put("vehicle", vehicle.getVehicleId());
            vehicleMap.put("vehicle_add_method", addVehicleHomeTabFragment.addVehicleAnalyticsMethod());
            AnalyticsManager.trackEvent(AnalyticsManager.EVENT.ADD_VEHICLE, addVehicleHomeTabFragment.addVehicleAnalyticsMethod(), vehicleMap);

            // From the Vehicles list the vehicle goes to ChooseLocationActivity, which takes its
            // zip code and mileage and saves it. Otherwise a zip code passed in from the caller
            // sends the vehicle straight to choosing a service, carrying that zip code. Without
            // one, the vehicle goes to the coverage check.
            if ("AddVehicle_FromVehiclesList".equalsIgnoreCase(mActivitySource)) {
                navigateToChooseLocationActivity(vehicle);
            } else if (mZipcode != null) {
                vehicle.setZipCode(mZipcode);
                navigateToChooseServiceDescribeActivity(vehicle);
            } else {
                navigateToOtmVerifyCoverageActivity(vehicle);
            }
        } catch (Exception e) {
            // Any failure in validation, analytics or starting the next activity lands here. It is
            // shown as a toast and reported with the current tab's class name.
            NorrebexUtility.showToast(e, this);

            Map<String, String> attributes = new HashMap<String, String>();
            attributes.put("Current Tab", addVehicleHomeTabFragment.getClass().getName());
            AnalyticsManager.trackCaughtException(e, attributes);
        }
    }

    @Override
    public void vehicleSelected(Vehicle vehicle) {
        // A null vehicle is dropped here without the toast that navigateForward would show.
        if (vehicle != null) {
            navigateForward(vehicle);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The newly shown tab decides whether Next is enabled, and the soft keyboard left open
        // from the previous tab's fields is hidden.
        evaluateCurrentFormValidity();

        NorrebexUtility.hideKeyboard(this);

        Map<String, String> attributes = new HashMap<>();
        attributes.put("Tab Index", String.valueOf(position));
        // Logs the new tab's position as text under "Tab Index".
        AnalyticsManager.trackEvent(AnalyticsManager.EVENT.CHANGE_TAB, "Add Vehicle", attributes);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fragments and titles are kept in two lists at the same index. addFragment appends to
         * both, so they stay aligned.
         */
        private final List<AddVehicleHomeTabFragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Called by the pager when it builds a page and also by currentTab, so visibility is
         * refreshed both times, always for the tab currently shown.
         */
        public AddVehicleHomeTabFragment getItem(int position) {
            setNextButtonVisibility(mViewPager.getCurrentItem());
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment the FragmentManager already holds, for example after the
            // activity is recreated, rather than the one in mFragmentList.
            AddVehicleHomeTabFragment fragment = (AddVehicleHomeTabFragment) super.instantiateItem(container, position);
            // Replacing the entry keeps currentTab and resetVehicleSelectionPressed pointed at the
            // fragment actually shown. The listener is re-attached because a new instance starts
            // with it null.
            mFragmentList.set(position, fragment);
            if (fragment instanceof AddVehicleByYearMakeModelFragment) {
                ((AddVehicleByYearMakeModelFragment) fragment).mFragmentListener = AddVehicleHomeActivity.this;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The count follows the list, so the pager shows one tab per addFragment call.
            return mFragmentList.size();
        }

        public void addFragment(AddVehicleHomeTabFragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        private void setNextButtonVisibility(int position) {
            // Next is hidden on the first tab and shown on the others. The position passed is the
            // pager's current item, not the page being built.
            if (position == 0) {
                mNextButton.setVisibility(View.GONE);
            } else {
                mNextButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
