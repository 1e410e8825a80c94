/*
 * Adapts a list of ListItem rows to a ListView in which each row picks its own layout type and
 * fills its own views. getItemViewType takes the row's RowType ordinal. getView inflates the
 * matching layout when a row of that type is first built, reuses recycled rows without inflating,
 * and then asks the item to populate the view. A Filter narrows the shown rows by name while
 * originalListItemList keeps the full set, so clearing the filter or calling refresh brings every
 * row back.
 */
package com.norrebex.vo.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import com.norrebex.vo.R;
import com.norrebex.vo.android.creditcards.CreditCardsListActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseListViewArrayAdapter extends ArrayAdapter<ListItem> implements Filterable {
    // Types of views
    public enum RowType {
        /**
         * The ordinals of these constants are the view type numbers that getView's switch matches
         * with literal cases, so LIST_ITEM_ADD is 13 and selects list_row_add; inserting or
         * reordering constants shifts every later number and breaks that mapping.
         */
        LIST_ITEM,
        HEADER_ITEM,
        LIST_ITEM_NOTES,
        LIST_ITEM_WITHOUT_ARROW,
        LIST_ITEM_VEHICLE,
        LIST_ITEM_ADDVEHICLE,
        LIST_ITEM_SP_DETAIL,
        LIST_ITEM_REPAIRHISTORY,
        LIST_ITEM_REPAIRSTATUS,
        LIST_ITEM_SERVICETYPE,
        LIST_ITEM_SERVICEOFFERS,
        LIST_ITEM_CREDITCARDLIST,
        LIST_ITEM_MENU,
        LIST_ITEM_ADD,
        LIST_ITEM_VEHICLE_REPAIR_STATUS,
        LIST_ITEM_CHAT_LIST,
        LIST_ITEM_VEHICLE_REPAIR_STATUS_COMPLETE,
        LIST_ITEM_VEHICLE_REPAIR_STATUS_EXPIRED,
        LIST_ITEM_VEHICLE_REPAIR_STATUS_CONFIRMED,
        LIST_ITEM_VEHICLE_REPAIR_STATUS_PENDING_CONFIRMATION,
        LIST_ITEM_VEHICLE_REPAIR_STATUS_PENDING_OPENREQUEST,
        LIST_ITEM_VEHICLE_REPAIR_STATUS_SCHEDULE,
        LIST_ITEM_VEHICLE_REPAIR_SHARE
    }


    private LayoutInflater mInflater;

    /**
     * Full row set; filtering always searches this list rather than the one currently shown.
     */
    private List<? extends ListItem> originalListItemList;
    /**
     * Rows currently shown, either the full list or the last filter result; getCount and getItem
     * read this instead of ArrayAdapter's own storage.
     */
    private List<? extends ListItem> listItemList;

    private Filter listItemFilter;

    public BaseListViewArrayAdapter(Context context, ArrayList<ListItem> list) {
        super(context, 0, list);

        // Cache the LayoutInflate to avoid asking for a new one each time.
        mInflater = LayoutInflater.from(context);

        // Both lists start as the same reference to the caller's list, so no filter is active
        // after construction.
        originalListItemList = list;
        listItemList = originalListItemList;
    }

    /**
     * Drops any active filter: both lists point at the new rows until the next filter runs.
     */
    public void refresh(List<? extends ListItem> list) {
        originalListItemList = list;
        listItemList = originalListItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every value from getItemViewType to be below this count; with 23
        // constants the valid types are 0 to 22.
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the row, so each ListItem implementation must return a RowType ordinal that
        // getView's switch handles.
        return getItem(position).getViewType();
    }

    @Override
    public ListItem getItem(int position) {
        return listItemList.get(position);
    }

    @Override
    public int getCount() {
        return listItemList.size();
    }

    /**
     * Called when rendering the list.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Resolved before the recycling check because both branches switch on it, and ListView
        // only hands back a convertView that was built for this same type.
        int type = getItemViewType(position);

        // Holder pattern for optimal listview performance
        ViewHolder holder;

        // if this row has never been created, create it
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                // Every case inflates with attachToRoot false so the parent ListView does the
                // attaching; the item's getView then receives a non-null view and returns it
                // unchanged.
                case 0: // list item
                    convertView = mInflater.inflate(R.layout.list_row, parent, false);
                    holder.view = getItem(position).getView(mInflater, convertView);
                    break;
                case 1: // header
                    convertView = mInflater.inflate(R.layout.list_header, parent, false);
                    holder.view = getItem(position).getView(mInflater, convertView);
                    break;
                case 2: // list item with notes
                    convertView = mInflater.inflate(R.layout.list_row_notes, parent, false);
                    holder.view = getItem(position).getView(mInflater, convertView);
                    break;
                case 3: // list item without arrow
                    convertView = mInflater.inflate(R.layout.list_row_withoutarrow, parent, false);
                    holder.view = getItem(position).getView(mInflater, convertView);
                    break;
                case 4: // list item for vehicle
                    convertView = mInflater.inflate(R.layout.list_row_vehicle, parent, false);
                    holder.view = getItem(position).getView(mInflater, convertView);
                    break;
                case 5: // list item for add a vehicle
                    convertView = mInflater.inflate(R.layout.list_row_addvehicle, parent, false);
                    holder.view = getItem(position).getView(mInflater, convertView);
                    break;
                case 6: // list item for service provider detail
                    convertView = mInflater.inflate(R.layout.list_row_sp_detail, parent, false);
                    holder.view = getItem(position).getView(mInflater, convertView);
                    break;
                case 7: // list item for repair history
                    convertView = mInflater.inflate(R.layout.list_row_repair_history, parent, false);
                    holder.view = getItem(position).getView(mInflater, convertView);
                    break;
                case 8: // list item for repair status
                    convertView = mInflater.inflate(R.layout.list_row_repair_status, parent, false);
                    holder.view = getItem(position).getView(mInflater, convertView);
                    break;
                case 9: // list item for service type
                    convertView = mInflater.inflate(R.layout.list_row_service_type, parent, false);
                    holder.view = getItem(position).getView(mInflater, convertView);
                    break;
                case 10: // list item for service offers
                    convertView = mInflater.inflate(R.layout.list_row_service_offers, parent, false);
                    holder.view = getItem(position).getView(mInflater, convertView);
                    break;
                case 11: // credit card list
                    convertView = mInflater.inflate(R.layout.list_row_creditcardlist, parent, false);
                    holder.view = getItem(position).getView(mInflater, convertView);

                    // The trash button reports clicks straight to the hosting activity, so credit
                    // card rows require this adapter's context to be a CreditCardsListActivity or
                    // the cast fails.
                    LinearLayout trash = (LinearLayout) convertView.findViewById(R.id.list_row_creditlist_trash);
                    trash.setOnClickListener((CreditCardsListActivity)getContext());

                    // Reference for the trash button
                    trash.setTag(position);
                    break;
                case 13: // list item add
                    convertView = mInflater.inflate(R.layout.list_row_add, parent, false);
                    holder.view = getItem(position).getView(mInflater, convertView);
                    break;
                case 14: // list item for vehicle Service Status
                    convertView = mInflater.inflate(R.layout.list_row_vehicle_service_status, parent, false);
                    holder.view = getItem(position).getView(mInflater, convertView);
                    break;
                case 15: // chat list item
                    convertView = mInflater.inflate(R.layout.list_row_chat_list, parent, false);
                    holder.view = getItem(position).getView(mInflater, convertView);

                    break;
                case 16: // list item for vehicle Service Completed
                    convertView = mInflater.inflate(R.layout.list_row_vehicle_service_complete, parent, false);
                    holder.view = getItem(position).getView(mInflater, convertView);
                    break;
                case 17: // list item for vehicle Service OpenRequest Expired
                    convertView = mInflater.inflate(R.layout.list_row_vehicle_service_expired, parent, false);
                    holder.view = getItem(position).getView(mInflater, convertView);
                    break;
                case 18: // list item for vehicle Service OpenRequest Confirmed
                    convertView = mInflater.inflate(R.layout.list_row_vehicle_service_confirmed, parent, false);
                    holder.view = getItem(position).getView(mInflater, convertView);
                    break;
                case 19: // list item for vehicle Service OpenRequest PendingConfirmation
                    convertView = mInflater.inflate(R.layout.list_row_vehicle_service_pending_confirmation, parent, false);
                    holder.view = getItem(position).getView(mInflater, convertView);
                    break;
                case 20: // list item for vehicle Service OpenRequest PendingOpenRequest
                    convertView = mInflater.inflate(R.layout.list_row_vehicle_service_pending_openrequest, parent, false);
                    holder.view = getItem(position).getView(mInflater, convertView);
                    break;
                case 21: // list item for vehicle Service schedule
                    convertView = mInflater.inflate(R.layout.list_row_vehicle_service_schedule, parent, false);
                    holder.view = getItem(position).getView(mInflater, convertView);
                    break;
            }

            // The holder stored as the view's tag is how a recycled view gets its holder back in
            // the else branch.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row may have shown a different position, so tags that click handlers read
            // to find their row are reset to the current position here.
            switch (type) {
                case 2:
                    LinearLayout trash = (LinearLayout) convertView.findViewById(R.id.list_row_note_trash);
                    trash.setTag(position);

                    LinearLayout container = (LinearLayout) convertView.findViewById(R.id.list_row_notes_note_view);
                    container.setTag(position);

                    break;
                case 11:
                    // Reference for the trash button
                    ((LinearLayout) convertView.findViewById(R.id.list_row_creditlist_trash)).setTag(position);
                    break;
            }
        }

        // Runs for new and recycled rows alike, so each row's text and visibility are rewritten
        // every time it is shown and nothing from a previous position remains.
        holder.view = getItem(position).getViewPopulatingData(convertView, position);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created lazily and reused, so successive filter calls share one Filter instance.
        if (listItemFilter == null) {
            listItemFilter = new ListItemFilter();
        }

        return listItemFilter;
    }

    /**
     * View holder for the views we need access to
     */
    private final class ViewHolder {
        public View view;
    }

    private class ListItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the Filter's worker thread; it builds a new result list and leaves the shown
            // list untouched until publishResults.
            FilterResults results = new FilterResults();

            // A null or empty constraint returns the full original list, which is how clearing the
            // search text restores all rows.
            if (constraint != null && constraint.length() != 0) {
                List<ListItem> items = new ArrayList<>();

                // Searches the original list, so each new filter starts from all the rows.
                for (ListItem entry: originalListItemList) {
                    // Only service type rows can match, so headers and every other row type are
                    // dropped whenever a constraint is given. The test is a case-insensitive
                    // substring match: constraint "oil" against the name "Oil Change" compares
                    // "OIL" with "OIL CHANGE" and keeps the row.
                    if (entry instanceof ListRowServiceTypeItem) {
                        if (((ListRowServiceTypeItem)entry).getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            items.add(entry);
                        }
                    }
                }

                results.values = items;
                results.count = items.size();
            } else {
                results.values = originalListItemList;
                results.count = originalListItemList.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread, swapping in the result list and redrawing; getCount and
            // getItem then read the filtered rows.
            listItemList = (List<? extends ListItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
