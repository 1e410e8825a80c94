/*
 * Lets the user pick a service to add to an on-ramp interview transaction, from one of three
 * lists: all services, the services of one category, or the categories themselves. Each list is
 * fetched asynchronously, and the search box filters whatever rows are shown. Picking a category
 * opens another instance of this activity in services mode for that category. Picking a service
 * adds its id to the shared transaction, then either returns the transaction to the caller or
 * opens the service cart. Cancel and selection events are sent to analytics together with the
 * current search text.
 */
package com.norrebex.vo.android.servicerequest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.BaseListViewArrayAdapter;
import com.norrebex.vo.android.ListHeaderItem;
import com.norrebex.vo.android.ListItem;
import com.norrebex.vo.android.ListRowServiceTypeItem;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.onramp.OnRampInterviewTransaction;
import com.norrebex.vo.framework.model.services.Category;
import com.norrebex.vo.framework.model.services.ServiceModel;
import com.norrebex.vo.framework.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchServiceActivity extends NorrebexBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Keys written by newIntentForServices and read back in onCreate; the transaction and
     * additional-service extras use inline string literals that must match in both places.
     */
    private static String EXTRA_TITLE = "EXTRA_TITLE";
    private static String EXTRA_HEADER = "EXTRA_HEADER";
    private static String EXTRA_CATEGORYID = "EXTRA_CATEGORYID";
    private static String EXTRA_ALL_SERVICES = "EXTRA_ALL_SERVICES";
    /**
     * Request code used when a nested category instance is started for result; onActivityResult
     * matches on it to pass the outcome back up the chain.
     */
    private static int REQUEST_CONTINUEINTERVIEW = 234;

    private ListView listView;
    private EditText inputSearch;

    /**
     * Rebuilt by refreshTableWithData; when header is non-empty, its header row comes first.
     */
    private ArrayList<ListItem> listViewData = new ArrayList<>();
    /**
     * Null means no category id was supplied, which puts the screen in category mode.
     */
    private Long mServiceCategoryId;
    private String header;
    private OnRampInterviewTransaction mTransaction;
    private boolean mIsAddingAdditionalService;

    private BaseListViewArrayAdapter adapter;

    /**
     * The category id extra is always written here, so intents built by this method never open
     * category mode; categoryName becomes the screen title.
     */
    public static Intent newIntentForServices(Context context, long categoryId, String categoryName, OnRampInterviewTransaction transaction, boolean isAddingAdditionalService ,boolean allServices) {
        Intent i = new Intent(context, SearchServiceActivity.class);
        i.putExtra(EXTRA_TITLE, categoryName);
        i.putExtra("EXTRA_TRANSACTION", transaction);
        i.putExtra("EXTRA_ISADDINGADDITIONALSERVICE", isAddingAdditionalService);
        i.putExtra(EXTRA_CATEGORYID, categoryId);
        i.putExtra(EXTRA_ALL_SERVICES, allServices);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_servicerequest_searchservice);

        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);
        setActivityTitle(getIntent().getStringExtra(EXTRA_TITLE));

        listView = (ListView) findViewById(R.id.servicerequest_searchservice_list_view);
        inputSearch = (EditText) findViewById(R.id.servicerequest_searchservice_inputSearch);

        // hasExtra separates an absent id (null, category mode) from a supplied id such as 0L.
        mServiceCategoryId = getIntent().hasExtra(EXTRA_CATEGORYID) ? getIntent().getLongExtra(EXTRA_CATEGORYID, 0L) : null;
        header = getIntent().getStringExtra(EXTRA_HEADER);
        mTransaction = getIntent().getParcelableExtra("EXTRA_TRANSACTION");
        mIsAddingAdditionalService = getIntent().getBooleanExtra("EXTRA_ISADDINGADDITIONALSERVICE", false);
        // allServices is tested before isCategoryRequest, so it wins even when no category id was
        // given, though the search bar stays hidden in that case.
        boolean isCategoryRequest = mServiceCategoryId == null;
        boolean allServices = getIntent().getBooleanExtra(EXTRA_ALL_SERVICES, false);

        // initialize adapter with empty data
        adapter = new BaseListViewArrayAdapter(this, new ArrayList<>());

        // hide the search bar when showing categories
        findViewById(R.id.servicerequest_searchservice_searchcontainer).setVisibility(isCategoryRequest ? View.GONE : View.VISIBLE);

        // determine whether to to initially show Categories or Services
        if(allServices) {
            // Each fetch callback replaces the empty placeholder adapter through
            // refreshTableWithData; on failure the list stays empty and the error is shown as a
            // toast.
            ServiceModel.fetchAllServices(new ServiceModel.ServiceCollectionCallback() {
                @Override
                public void onResult(boolean success, List<ServiceModel> services, Exception networkError) {
                    if(success)refreshTableWithData(services);
                    else NorrebexUtility.showToast(networkError, SearchServiceActivity.this);
                }
            });
        } else if(isCategoryRequest) {
            Category.fetchCategories(new Category.CategoryCollectionCallback() {
                @Override
                public void onResult(boolean success, List<Category> categories, Exception networkError) {
                    if(success) refreshTableWithData(categories);
                    else NorrebexUtility.showToast(networkError, SearchServiceActivity.this);
                }
            });
        } else {
            // Services mode: only this category's services are listed, and the search bar is
            // visible.
            ServiceModel.fetchServicesForCategory(mServiceCategoryId, new ServiceModel.ServiceCollectionCallback() {
               @Override
               public void onResult(boolean success, List<ServiceModel> services, Exception networkError) {
                   if(success)refreshTableWithData(services);
                   else NorrebexUtility.showToast(networkError, SearchServiceActivity.this);
               }
           });
        }

        // analytics tracking
        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.ONRAMP_SEARCH);

        // listeners for table cell and search box
        listView.setOnItemClickListener(this);
        // Filters whichever adapter is current, so text typed before a fetch returns only affects
        // the empty placeholder until refreshTableWithData reapplies it.
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // filter the list by the text in the EditText
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
    }

    /**
     * Any options item, including Up, is logged as a cancelled search before the base class
     * handles it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // log search canceled event to analytics

        logSearchAnalyticEvent(AnalyticsManager.EVENT.SEARCH_CANCELED, null);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // log search canceled event to analytics

        logSearchAnalyticEvent(AnalyticsManager.EVENT.SEARCH_CANCELED, null);

        super.onBackPressed();
    }

    /**
     * Turns fetched categories or services into rows labelled by getName, falling back to "Unknown
     * Service". Each row keeps the original object, which onItemClick reads back. For example,
     * header "Brakes" with three services gives four rows, with the header at position 0. A new
     * adapter replaces the field that the text watcher and onItemClick use.
     */
    private void refreshTableWithData(List<?> data) {
        listViewData.clear();
        if(!StringUtil.isEmpty(header)) {
            listViewData.add(new ListHeaderItem(header));
        }
        for(Object o : data) {
            String serviceName = null;
            if(o instanceof Category) {
                serviceName = ((Category) o).getName();
            } else if(o instanceof ServiceModel) {
                serviceName = ((ServiceModel) o).getName();
            } else serviceName = "Unknown Service";

            ListRowServiceTypeItem item = new ListRowServiceTypeItem(this, o, serviceName, null);
            listViewData.add(item);
        }
        adapter = new BaseListViewArrayAdapter(this, listViewData);
        // Reapplies the text already in the search box, so a filter typed while loading still
        // holds.
        adapter.getFilter().filter(inputSearch.getText().toString());
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful nested result is forwarded, including its transaction data; this
        // instance then finishes too, so the chain unwinds to the first caller. Other results
        // leave the user on this list.
        if(requestCode == REQUEST_CONTINUEINTERVIEW && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    private void navigateToServicesForCategory(Category category) {
        // Passes false for allServices so the new instance lists only this category; in
        // additional-service mode it is started for result so the selection can flow back.
        Intent intent = newIntentForServices(this, category.getId(), category.getName(), mTransaction, mIsAddingAdditionalService, false);
        if(mIsAddingAdditionalService) startActivityForResult(intent, REQUEST_CONTINUEINTERVIEW);
        else startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads from the current adapter rather than listViewData, so the position refers to the
        // row as displayed.
        ListItem item = adapter.getItem(i);

        // Ignore headers
        if(!(item instanceof ListRowServiceTypeItem)) {
            return;
        }

        Object o = ((ListRowServiceTypeItem) item).getBackingObject();

        if(o instanceof Category) {
            navigateToServicesForCategory((Category) o);

        } else if(o instanceof ServiceModel) {

            ServiceModel service = (ServiceModel) o;

            // Mutates the shared transaction before it is handed back or passed to the cart.
            mTransaction.addService(service.getId());

            // log selected search item event to analytics

            logSearchAnalyticEvent(AnalyticsManager.EVENT.SEARCH_RESULT_SELECTED, service);

            // In additional-service mode the updated transaction goes back as the result; a parent
            // instance forwards it again in onActivityResult.
            if(mIsAddingAdditionalService) {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_TRANSACTION", mTransaction);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                startActivity(ServiceCartActivity.newIntent(this, mTransaction));
            }
        }
    }

    /**
     * Logs only when the box has text: searchText is always put (empty string if blank), and
     * selectedSearchItem only for a service with a non-empty name. For example, typing "oil" and
     * picking "Oil Change" sends searchText "oil" and selectedSearchItem "Oil Change".
     */
    private void logSearchAnalyticEvent(AnalyticsManager.EVENT event, ServiceModel service) {

        // extract current text from search box

        if(inputSearch.getText() != null) {
            String searchString = "";
            if(!inputSearch.getText().toString().isEmpty()) {
                searchString = inputSearch.getText().toString();
            }

            Map<String, String> metaParams = new HashMap<>();
            metaParams.put("searchText", searchString);

            // if a search item was selected then add its name to the meta params

            if(service != null) {
                if(service.getName() != null && !service.getName().isEmpty()) {
                    metaParams.put("selectedSearchItem", service.getName());
                }
            }

            // send to analytics

            AnalyticsManager.trackEvent(event, null, metaParams);
        }
    }
}
