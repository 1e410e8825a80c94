/*
 * Shows a service request cart for one vehicle. The request lives in an
 * OnRampServiceRequestTransaction that onCreate fills from intent extras, and its service list is
 * the source the cart rows are rebuilt from. refreshCartItems turns that list into ServiceCartItem
 * rows for ServiceCartAdapter, whose listener callbacks come back here to edit notes or to open
 * the screen that picks more services. Swipe-to-delete, note edits and returned additions each
 * change the transaction list first, then refresh the rows and the next button. In maintenance
 * mode the cart is one fixed mileage row with no swiping or notes, and leaving via back or up
 * always asks for confirmation before restarting the task at another screen.
 */
package com.norrebex.vo.android.servicerequest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.addvehicle.AddVehicleHomeActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.framework.model.onramp.OnRampInterviewTransaction;
import com.norrebex.vo.framework.model.onramp.OnRampServiceRequestTransaction;
import com.norrebex.vo.framework.model.users.RequestedService;
import com.norrebex.vo.framework.model.vehicles.Vehicle;

import java.util.ArrayList;

public class ServiceCartActivity extends NorrebexBaseActivity implements ServiceCartAdapter.ServiceCartAdapterListener {
    /**
     * Intent extra keys read in onCreate; the maintenance flag and mileage interval are only put
     * by newIntentForMaintenanceRequest.
     */
    private static String EXTRA_VEHICLE = "EXTRA_VEHICLE";
    private static String EXTRA_REQUESTEDSERVICES = "EXTRA_REQUESTEDSERVICES";
    private static String EXTRA_ISMAINTENANCEREQUEST = "EXTRA_ISMAINTENANCEREQUEST";
    private static String EXTRA_MAINTENANCEMILEAGEINTERVAL = "EXTRA_MAINTENANCEMILEAGEINTERVAL";

    /**
     * Request code that onActivityResult matches to recognise the result of the service picker
     * started by onAddNewServiceTapped.
     */
    private static int REQUEST_ADDITIONALSERVICE = 234;

    /**
     * Builds the intent for an ordinary cart: the vehicle plus the list from transaction.commit()
     * as the requested services; no maintenance extra is put, so onCreate reads the flag as false.
     */
    public static Intent newIntent(Context context, OnRampInterviewTransaction transaction) {
        Intent intent = new Intent(context, ServiceCartActivity.class);
        intent.putExtra(EXTRA_VEHICLE, transaction.getVehicle());
        intent.putParcelableArrayListExtra(EXTRA_REQUESTEDSERVICES, transaction.commit());
        return intent;
    }

    /**
     * Builds the intent for a maintenance cart; no service list extra is put, so onCreate passes
     * null to setServices.
     */
    public static Intent newIntentForMaintenanceRequest(Context context, Vehicle vehicle, String mileageInterval) {
        Intent intent = new Intent(context, ServiceCartActivity.class);
        intent.putExtra(EXTRA_VEHICLE, vehicle);
        intent.putExtra(EXTRA_ISMAINTENANCEREQUEST, true);
        intent.putExtra(EXTRA_MAINTENANCEMILEAGEINTERVAL, mileageInterval);
        return intent;
    }

    private RecyclerView servicesView;
    private RecyclerView.LayoutManager layoutManager;
    private ServiceCartAdapter adapter;
    private Vehicle vehicle;
    /**
     * Holds the cart state for the whole screen; every change to the requested services goes
     * through its list, read via services().
     */
    private OnRampServiceRequestTransaction mTransaction;

    private Button requestServiceButton;

    /**
     * Display rows rebuilt by each refreshCartItems; the same list object is given to the adapter,
     * so adapter.remove and replace change it too. In a non-maintenance cart row i matches
     * services() entry i.
     */
    private ArrayList<ServiceCartItem> serviceCartItems;

    /**
     * Last note text accepted from the notes dialog.
     */
    private String enteredText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_servicerequest_servicecart);
        setActivityUpStyle(ActionBarActivityAction.ACTION_CLOSE);

        vehicle = getIntent().getParcelableExtra(EXTRA_VEHICLE);
        // The transaction must be fully set up before setupRecyclerView and refreshCartItems,
        // since both read its maintenance flag and service list.
        mTransaction = new OnRampServiceRequestTransaction(vehicle, true);
        mTransaction.setIsMaintenaceRequest(getIntent().getBooleanExtra(EXTRA_ISMAINTENANCEREQUEST, false));
        mTransaction.setMaintenanceMileageInterval(getIntent().getStringExtra(EXTRA_MAINTENANCEMILEAGEINTERVAL));
        // getParcelableArrayListExtra returns null when the extra is absent, as it is for a
        // maintenance intent.
        mTransaction.setServices(getIntent().getParcelableArrayListExtra(EXTRA_REQUESTEDSERVICES));

        requestServiceButton = (Button) findViewById(R.id.service_cart_next_button);

        setupRecyclerView();
        refreshCartItems();
    }

    private void setupRecyclerView() {
        servicesView = (RecyclerView) findViewById(R.id.service_cart_services_view);
        layoutManager = new LinearLayoutManager(this);
        servicesView.setLayoutManager(layoutManager);

        // Maintenance carts have a single fixed row, so they get no swipe-to-delete.
        if (!isMaintenanceRequest()) {
            setupTouchHelper();
        }
    }

    private void setupTouchHelper() {
        // Drag directions are 0 and only right swipes are enabled, so rows can be swiped away but
        // never reordered.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i){
                // The layout position counts the vehicle header and header rows; subtracting two
                // gives the index into both services() and the cart rows, e.g. layout position 3
                // is entry 1.
                int adapterPosition = adapter.getAdjustedPosition(viewHolder.getLayoutPosition());
                // The transaction list must change too, because refreshCartItems rebuilds the rows
                // from it; removing only the adapter row would bring the service back on the next
                // refresh.
                services().remove(adapterPosition);
                adapter.remove(adapterPosition);
                // Full refresh, so every row is rebound from the updated list.
                adapter.notifyDataSetChanged();
                // Rebuilds rows from the transaction and re-evaluates the next button, which
                // becomes disabled once the last service is swiped away.
                refreshCartItems();
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Returning 0 blocks swiping on the vehicle header, header and footer rows; only
                // rows holding a service pass canItemBeDeleted.
                if (adapter.canItemBeDeleted(viewHolder.getLayoutPosition()))
                    return super.getSwipeDirs(recyclerView, viewHolder);
                else
                    return 0;
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Paints a red strip from the row's left edge to the swipe offset and a trash icon
                // 70 pixels in, centred vertically: for a row from y 100 to 300 and a 48-pixel
                // icon, the icon's top is 100 + (200 - 48) / 2 = 176.
                if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE){
                    View itemView = viewHolder.itemView;
                    Paint p = new Paint();
                    if(dX > 0){
                        p.setARGB(255, 242, 57 ,43);
                        c.drawRect(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom(), p);
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_trash_white);
                        c.drawBitmap(icon,itemView.getLeft() + 70,itemView.getTop() + (((float)itemView.getBottom() - (float)itemView.getTop() - (float)icon.getHeight())/2), p);
                    }
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(servicesView);
    }

    /**
     * position is a cart row index, not an adapter position, and is also the index into
     * services(); the field starts with the row's current notes.
     */
    private void showNotesPopup(final int position) {
        final ServiceCartItem item = serviceCartItems.get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Note");

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(item.notes);
        // Save and the keyboard's Done action both store the text through addNotes; Done also
        // closes the dialog itself because it bypasses the dialog buttons.
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                enteredText = input.getText().toString();
                addNotes(enteredText, position);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setView(input);
        // Showing the soft keyboard at once lets the user type without tapping the field first.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        input.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    enteredText = input.getText().toString();
                    addNotes(enteredText, position);
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });

        dialog.show();
    }

    /**
     * Updates both copies of the note: the display row, reinserted through adapter.replace so its
     * view type can switch between the plain and with-notes layout, and the matching requested
     * service, which the next rebuild reads notes from and which is passed on to the summary
     * screen.
     */
    private void addNotes(String notes, int position) {
        ServiceCartItem item = serviceCartItems.get(position);
        item.notes = notes;
        adapter.replace(position, item);
        services().get(position).setNotes(notes);
    }

    /**
     * Callers check the result for null before reading its size.
     */
    private ArrayList<RequestedService> services() {
        return (ArrayList<RequestedService>) mTransaction.getServices();
    }

    private boolean isMaintenanceRequest() {
        return mTransaction.getIsMaintenaceRequest();
    }

    private String maintenanceMileageInterval() {
        return mTransaction.getMaintenanceMileageInterval();
    }

    /**
     * A maintenance request yields exactly one row from the transaction's mileage description;
     * otherwise one row per requested service in list order, with an empty description and the
     * service's notes, or an empty list when there is no service list.
     */
    private ArrayList<ServiceCartItem> createServiceCartItemsForServiceRequest() {
        ArrayList<ServiceCartItem> items = new ArrayList<>();

        if (isMaintenanceRequest()) {
            items.add(new ServiceCartItem(mTransaction.getMaintenanceMileageDescription(), "", ""));
        } else if (services() != null) {
            for (int i = 0; i < services().size(); i++) {
                RequestedService service = services().get(i);
                items.add(new ServiceCartItem(service.getServiceName(), "", service.getNotes()));
            }
        }

        return items;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.ONRAMP_SUMMARY);
    }

    /**
     * The adapter is created only on the first call, from onCreate; later calls swap in the new
     * rows and redraw all of them, and every call then re-evaluates the next button.
     */
    public void refreshCartItems() {
        serviceCartItems = createServiceCartItemsForServiceRequest();

        if (this.adapter == null) {
            this.adapter = new ServiceCartAdapter(serviceCartItems, this.getApplicationContext(), isMaintenanceRequest(), vehicle);
            adapter.setServiceCartAdapterListener(this);
            servicesView.setAdapter(this.adapter);
        } else {
            this.adapter.list = serviceCartItems;
            this.adapter.notifyDataSetChanged();
        }

        refreshButtons();
    }

    /**
     * Back never returns directly to the previous screen; it asks first, only Yes navigates away,
     * and No just dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
        .setTitle(getResources().getString(R.string.service_summary))
        .setMessage(R.string.clear_cart_messae)
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                navigateWhenBackPressed();
            }
        }).setNegativeButton("No", null).show();
    }

    /**
     * Starts the home screen when logged in, otherwise the add-vehicle screen, in a fresh task
     * that clears every activity of the current one, then finishes this screen.
     */
    private void navigateWhenBackPressed(){
        Intent i;
        if (NorrebexApplication.getContext().isLoggedIn()){
            i = new Intent(ServiceCartActivity.this, HomeActivity.class);
        }else {
            i = new Intent(ServiceCartActivity.this, AddVehicleHomeActivity.class);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Moves on to the request summary unless this is a non-maintenance cart whose service list
     * exists and is empty, in which case a message is shown; the condition mirrors refreshButtons.
     */
    public void serviceCartNextButtonPressed(View view) {
        if (isMaintenanceRequest() || services() == null || services().size() != 0)
            startActivity(RequestSummaryActivity.newIntent(this, mTransaction, mTransaction.getIsMaintenaceRequest()));
        else
            new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.service_summary)).setMessage(R.string.add_atleast_one_item_message).setPositiveButton(getString(R.string.yes), null).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up/close action goes through the same confirmation as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void refreshButtons() {
        // Disabled only for a non-maintenance cart with an existing, empty service list; a
        // maintenance cart or a null list leaves it enabled.
        Boolean disable = !isMaintenanceRequest() && services() != null && services().size() == 0;
        requestServiceButton.setEnabled(!disable);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // ServiceCartAdapter.ServiceCartAdapterListener
    @Override
    public void onAddNewServiceTapped() {
        // Opens the service picker with the vehicle and the
        // ChooseServiceDescribe_SuppressMaintenanceRequest flag set; its result arrives in
        // onActivityResult under REQUEST_ADDITIONALSERVICE.
        Intent newServicesIntent = new Intent(this, ChooseServiceDescribeActivity.class);
        Bundle arguments = new Bundle();
        arguments.putParcelable("Vehicle", this.vehicle);
        arguments.putBoolean("ChooseServiceDescribe_SuppressMaintenanceRequest", true);
        newServicesIntent.putExtras(arguments);
        startActivityForResult(newServicesIntent, REQUEST_ADDITIONALSERVICE);
    }

    @Override
    public void onAddNotesTapped(int position) {
        // Notes are only editable on non-maintenance carts.
        if (!isMaintenanceRequest()) {
            showNotesPopup(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful pick returns an interview transaction whose committed services are appended
        // after the existing ones before rows and button are rebuilt; any other result goes to the
        // base class.
        if (requestCode == REQUEST_ADDITIONALSERVICE && resultCode == Activity.RESULT_OK) {
            OnRampInterviewTransaction transaction = data.getParcelableExtra("EXTRA_TRANSACTION");
            this.services().addAll(transaction.commit());
            this.refreshCartItems();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
