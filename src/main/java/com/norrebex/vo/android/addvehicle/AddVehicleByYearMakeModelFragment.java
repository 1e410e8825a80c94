/*
 * Walks the user through picking a vehicle one level at a time: year, then make, model, engine and
 * trim. Each chosen-method records the pick and clears every level below it. It then updates the
 * title and the breadcrumb text and starts the request for the next level through mServiceManager.
 * Results arrive in serviceCallFinished, which tells the levels apart by comparing the finished
 * call with the stored ServiceCall fields. It then refills the shared adapter, or, when only one
 * model, engine or trim comes back, chooses it at once. Choosing a trim hands mVehicle to
 * mFragmentListener, and the reset method starts over from the year list.
 */
package com.norrebex.vo.android.addvehicle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrebex.vo.R;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.vehicles.Engine;
import com.norrebex.vo.framework.model.vehicles.Makes;
import com.norrebex.vo.framework.model.vehicles.Models;
import com.norrebex.vo.framework.model.vehicles.Trim;
import com.norrebex.vo.framework.model.vehicles.Trims;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.model.vehicles.Years;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddVehicleByYearMakeModelFragment extends AddVehicleHomeTabFragment implements INorrebexServiceManagerCallBack, AddVehicleAdapter.AddVehicleAdapterListener {

    /**
     * Built with this fragment as its callback, so every request started here reports back through
     * serviceCallFinished, serviceCallFailed or serviceCallCancelled.
     */
    protected NorrebexServiceManager mServiceManager;
    /**
     * Latest request of each level. serviceCallFinished matches a result to its level by
     * reference, so a reply to an older request that a newer one of the same level replaced
     * matches none of these fields and is dropped.
     */
    protected ServiceCall mYearsServiceCall;
    protected ServiceCall mMakesServiceCall;
    protected ServiceCall mModelsServiceCall;
    protected ServiceCall mEnginesServiceCall;
    protected ServiceCall mTrimsServiceCall;
    /**
     * Collects year, make, model, trim and vehicle id as the user picks. The engine is kept apart
     * in mSelectedEngine, which is used only to query trims.
     */
    protected Vehicle mVehicle;
    /**
     * Breadcrumb shown above the list, built by appending each pick: for example "2018", then
     * "2018 A", then "2018 A B", then "2018 A B\nE" once engine E is chosen.
     */
    protected String mSelectionString;
    protected Context mContext;
    protected String mSelectedEngine;

    protected AddVehicleAdapter addVehicleAdapter;
    protected RecyclerView mRecyclerView;
    protected GridLayoutManager mLayoutManager;

    protected TextView mYearTitleTextView;
    protected TextView mVehicleSelectionTextView;
    protected ConstraintLayout mVehicleSelectionLayout;

    public AddVehicleByYearMakeModelFragment(){
        mServiceManager = new NorrebexServiceManager(this);
        mVehicle = new Vehicle();
        mSelectionString = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requires a non-null container, since the context is read from it.
        mContext = container.getContext();

        // The adapter starts with an empty year list, and rows appear only when the years request
        // finishes.
        List<String> dataSet = Arrays.asList();
        addVehicleAdapter = new AddVehicleAdapter(dataSet, VehicleEntryType.Year, this);
        View view = inflater.inflate(R.layout.activity_vo_addvehicle_yearmakemodel, container, false);

        return view;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so getView() is non-null for the lookups. The years request
        // then fills the adapter that createElementVars attaches to the list.
        createElementVars();

        fetchYearsFromApi();
    }

    private void createElementVars() {

        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView_ymm_choices);
        mRecyclerView.setAdapter(addVehicleAdapter);
        // A grid with a span of 1 lays the choices out as a single column.
        mLayoutManager = new GridLayoutManager(mContext, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mYearTitleTextView = (TextView) getView().findViewById(R.id.textView_ymm_title);
        mVehicleSelectionTextView = (TextView) getView().findViewById(R.id.textView_vehicle_selection);
        mVehicleSelectionTextView.setText("");
        mVehicleSelectionLayout = (ConstraintLayout) getView().findViewById(R.id.layout_vehicle_selection);
        // The breadcrumb row stays hidden until a year is chosen.
        mVehicleSelectionLayout.setVisibility(View.INVISIBLE);
    }

    private void fetchYearsFromApi() {
        try {
            // If starting the request throws, a toast shows the error and mYearsServiceCall keeps
            // its earlier value, so no years arrive.
            mYearsServiceCall = mServiceManager.getVehicleYears();
        } catch (Exception e) {
            NorrebexUtility.showToast(e, getContext());
        }
    }

    private void fetchMakesFromApi(String year) {
        try {
            mMakesServiceCall = mServiceManager.getVehicleMakes(year);
        } catch (Exception e) {
            NorrebexUtility.showToast(e, getContext());
        }
    }

    private void fetchModelsFromApi(String year, String make) {
        try {
            mModelsServiceCall = mServiceManager.getVehicleModels(year, make);
        } catch (Exception e) {
            NorrebexUtility.showToast(e, getContext());
        }
    }

    private void fetchEnginesFromApi(String year, String make, String model) {
        try {
            mEnginesServiceCall = mServiceManager.getVehicleEngines(year, make, model);
        } catch (Exception e) {
            NorrebexUtility.showToast(e, getContext());
        }
    }

    private void fetchTrimsFromApi(String year, String make, String model, String engine) {
        try {
            mTrimsServiceCall = mServiceManager.getVehicleTrims(year, make, model, engine);
        } catch (Exception e) {
            NorrebexUtility.showToast(e, getContext());
        }
    }

    public void yearChosen(String year) {
        // Integer.parseInt throws NumberFormatException for a year that is not a whole number. A
        // null year clears the stored year instead.
        mVehicle.setYear(year == null ? null : Integer.parseInt(year));
        // Every level below the year is cleared, so no make, model, engine or trim from an earlier
        // year survives the change.
        mVehicle.setMake(null);
        mVehicle.setModel(null);
        mSelectedEngine = null;
        mVehicle.setTrim(null);

        // A null year leaves the vehicle cleared but requests nothing and keeps the current title
        // and list.
        if (year == null) {
            return;
        }

        mYearTitleTextView.setText(getString(R.string.vehicle_addvehiclehome_select_make));
        mVehicleSelectionLayout.setVisibility(View.VISIBLE);

        // The year replaces the breadcrumb rather than appending to it, so it always starts the
        // text.
        mSelectionString = year;
        mVehicleSelectionTextView.setText(year);

        fetchMakesFromApi(year);
    }

    public void makeChosen(String make) {
        mVehicle.setMake(make);
        mVehicle.setModel(null);
        mSelectedEngine = null;
        mVehicle.setTrim(null);

        if (make == null) {
            return;
        }

        mYearTitleTextView.setText(getString(R.string.vehicle_addvehiclehome_select_model));

        //update selection text view
        mSelectionString = mSelectionString + String.format(" %s", make);
        mVehicleSelectionTextView.setText(mSelectionString);

        // Models are requested only when a year is set, since the year is sent as text.
        if (mVehicle.getYear() != null) {
            fetchModelsFromApi(mVehicle.getYear().toString(), mVehicle.getMake());
        }
    }

    public void modelChosen(String model) {
        mVehicle.setModel(model);
        mSelectedEngine = null;
        mVehicle.setTrim(null);

        if (model == null) {
            return;
        }

        mYearTitleTextView.setText(getString(R.string.vehicle_addvehiclehome_select_engine));

        //update selection text view
        mSelectionString = mSelectionString + String.format(" %s", model);
        mVehicleSelectionTextView.setText(mSelectionString);

        if (mVehicle.getYear() != null) {
            fetchEnginesFromApi(mVehicle.getYear().toString(), mVehicle.getMake(), mVehicle.getModel());
        }
    }

    public void engineChosen(String engine) {
        mSelectedEngine = engine;
        mVehicle.setTrim(null);

        if (engine == null) {
            return;
        }

        // The title now asks for a trim. The breadcrumb gets the engine after a line break, so it
        // shows under year, make and model.
        mYearTitleTextView.setText(getString(R.string.vehicle_addvehiclehome_select_trim));

        //update selection text view
        mSelectionString = mSelectionString + String.format("\n%s", engine);
        mVehicleSelectionTextView.setText(mSelectionString);

        if (mVehicle.getYear() != null) {
            // The engine is sent from mSelectedEngine, which was set at the top of this method.
            fetchTrimsFromApi(mVehicle.getYear().toString(), mVehicle.getMake(), mVehicle.getModel(), mSelectedEngine);
        }
    }

    public void trimChosen(Trim trim) {
        // A null trim clears both the vehicle id and the trim name.
        mVehicle.setVehicleId(trim == null ? null : trim.getId());
        mVehicle.setTrim(trim == null ? null : trim.getTrim());

        //update selection text view
        if(trim != null) {
            // Appends the Trim object's toString() text on its own line.
            mSelectionString = mSelectionString + String.format("\n%s", trim);
            mVehicleSelectionTextView.setText(mSelectionString);
        }

        // The listener is called even when trim is null, with mVehicle as it stands. The host
        // passes it on to navigateForward.
        if (mFragmentListener != null) {
            mFragmentListener.vehicleSelected(mVehicle);
        }
    }

    public void resetVehicleSelectionPressed() {
        // Clears the breadcrumb and title back to the year step, replaces mVehicle with a fresh
        // one and asks for years again. The list keeps its current rows until that reply refills
        // it.
        mSelectionString = "";
        mVehicleSelectionTextView.setText("");

        mVehicleSelectionLayout.setVisibility(View.INVISIBLE);
        mYearTitleTextView.setVisibility(View.VISIBLE);
        mYearTitleTextView.setText(getString(R.string.vehicle_addvehiclehome_select_year));

        mVehicle = new Vehicle();
        fetchYearsFromApi();
    }

    /**
     * Set by the hosting activity, both when it builds the tabs and when its pager instantiates
     * this fragment.
     */
    public AddVehicleYMMFragmentListener mFragmentListener;
    public interface AddVehicleYMMFragmentListener {
        void vehicleSelected(Vehicle vehicle);
    }

    @Override
    public void hostWishesToNavigateForward() {
        // Hands over mVehicle as it stands. The activity rejects only a null vehicle.
        getAddVehicleHomeActivity().navigateForward(mVehicle);
    }

    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception e) {
        // Replies with a non-null e are ignored in every branch here: nothing is shown and the
        // list keeps its rows.
        if (serviceCall == mYearsServiceCall) {
            if (e == null) {
                Years yearsRes = (Years) serviceCall.getResult();

                // The adapter's data set and entry type are replaced together, then
                // notifyDataSetChanged redraws the list for the new level.
                addVehicleAdapter.mDataset = yearsRes.getYears();
                addVehicleAdapter.mEntryType = VehicleEntryType.Year;
                addVehicleAdapter.notifyDataSetChanged();
            }

        } else if (serviceCall == mMakesServiceCall) {
            if (e == null) {
                Makes makesRes = (Makes)serviceCall.getResult();

                addVehicleAdapter.mDataset = makesRes.getMakes();
                addVehicleAdapter.mEntryType = VehicleEntryType.Make;
                addVehicleAdapter.notifyDataSetChanged();
            }

        } else if (serviceCall == mModelsServiceCall) {
            if (e == null) {
                Models modelsRes = (Models)serviceCall.getResult();
                // With exactly one model, modelChosen runs at once: it appends the model to the
                // breadcrumb and requests engines, so the model list is never shown. Zero models
                // go to the else branch and show an empty list.
                if (modelsRes.getModels().size() == 1) {
                    //if there is only one model, attempt to select it automatically
                    //if we can't, the list won't have an option that's selected at all
                    String model = modelsRes.getModels().get(0);

                    if (model != null) {
                        modelChosen(model);
                    }
                } else {
                    addVehicleAdapter.mDataset = modelsRes.getModels();
                    addVehicleAdapter.mEntryType = VehicleEntryType.Model;
                    addVehicleAdapter.notifyDataSetChanged();
                }
            }
        } else if (serviceCall == mEnginesServiceCall) {
            if (e == null) {
                // The engines result is a plain list of Engine, unlike the wrapper objects of the
                // other levels. Each entry is reduced to its engine text for the adapter.
                List<Engine> enginesRes = (List<Engine>) serviceCall.getResult();

                List<String> engines = new ArrayList<String>();

                for (Engine engine: enginesRes) {
                    engines.add(engine.getEngine());
                }
                if(enginesRes.size() == 1) {
                    String engine = engines.get(0);
                    // A single engine with empty text is neither chosen nor listed, so the list
                    // keeps showing the previous level.
                    if(!engine.isEmpty()) {
                        engineChosen(engine);
                    }
                } else {
                    addVehicleAdapter.mDataset = engines;
                    addVehicleAdapter.mEntryType = VehicleEntryType.Engine;
                    addVehicleAdapter.notifyDataSetChanged();
                }
            }
        } else if (serviceCall == mTrimsServiceCall) {
            if (e == null) {
                Trims trimsRes = (Trims)serviceCall.getResult();
                // Follows the same single-result rule as models. With a single trim, the host is
                // notified at once through trimChosen.
                if (trimsRes.getTrims().size() == 1) {
                    //if there is only one trim, attempt to select it automatically
                    //if we can't, the list won't have an option that's selected at all
                    Trim trim = trimsRes.getTrims().get(0);

                    if (trim != null) {
                        trimChosen(trim);
                    }
                } else {
                    // Several or zero trims go to the adapter as the whole Trims object rather
                    // than through mDataset.
                    addVehicleAdapter.setmTrimList(trimsRes);
                }
            }
        }
    }

    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception e) {
        // Failed and cancelled requests both show the exception as a toast, whatever level they
        // belong to.
        NorrebexUtility.showToast(e, getContext());
    }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception e) {
        NorrebexUtility.showToast(e, getContext());
    }

    /**
     * The adapter listener methods route row taps to the matching chosen-method, so a tap and an
     * automatic single-result pick follow the same path.
     */
    @Override
    public void yearSelected(String year) { yearChosen(year); }

    @Override
    public void makeSelected(String make) {
        makeChosen(make);
    }

    @Override
    public void modelSelected(String model) {
        modelChosen(model);
    }

    @Override
    public void engineSelected(String engine) { engineChosen(engine); }

    @Override
    public void trimSelected(Trim trim) {
        trimChosen(trim);
    }

    @Override
    public Boolean addVehicleFormIsValid() {
        // mSelectedEngine is not part of this check.
        return mVehicle.getYear() != null &&
                mVehicle.getMake() != null &&
                mVehicle.getModel() != null &&
                mVehicle.getTrim() != null;
    }

    @Override
    public String addVehicleAnalyticsMethod() {
        // Tag for the year/make/model/trim method. The host sends it as vehicle_add_method in the
        // add-vehicle analytics event.
        return "ymmt";
    }
}
