/*
 * Hosts a list screen: onCreate inflates a layout holding a ListView and a no-content TextView and
 * registers itself for row clicks. Callers push rows with updateListViewData, which stores them
 * and binds a fresh BaseListViewArrayAdapter. They switch between the list and a message with
 * showContent and showNoContentMessage. Row clicks are not handled here but passed on to the
 * delegate set through setActivityMethodsDelegate.
 */
package com.norrebex.vo.android;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;

import java.util.ArrayList;

public class BaseListViewActivity extends NorrebexBaseActivity implements android.widget.AdapterView.OnItemClickListener{

    /**
     * Receives every row click; it must be set before the user can tap a row, since onItemClick
     * calls it without a check.
     */
    private IBaseListViewActivityMethods activityMethodsDelegate;
    private ListView listView;
    private ArrayList<ListItem> data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_android_baselistview);
        listView = (ListView)findViewById(R.id.baselistview_listview);
        listView.setOnItemClickListener(this);
    }

    /**
     * Each call builds a new adapter around the same list it stores, so later changes to _data
     * show only once the adapter is told of them or this is called again.
     */
    public void updateListViewData(ArrayList<ListItem> _data) {
        setData(_data);
        BaseListViewArrayAdapter adapter = new BaseListViewArrayAdapter(this, _data);
        listView.setAdapter(adapter);
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView _listView) {
        this.listView = _listView;
    }

    public ArrayList<ListItem> getData() {

        return data;
    }

    public void setData(ArrayList<ListItem> data) {

        this.data = data;
    }

    public IBaseListViewActivityMethods getActivityMethodsDelegate() {
        return activityMethodsDelegate;
    }
    public void setActivityMethodsDelegate(IBaseListViewActivityMethods activityMethodsDelegate) {
        this.activityMethodsDelegate = activityMethodsDelegate;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        getActivityMethodsDelegate().OnItemClicked(position, id);
    }

    public void showNoContentMessage(String message){
        TextView errorMessageTextView = (TextView)findViewById(R.id.no_content_error_textview);
        errorMessageTextView.setText(message);
        errorMessageTextView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    public void showContent(){
        TextView errorMessageTextView = (TextView)findViewById(R.id.no_content_error_textview);
        errorMessageTextView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

}
