/*
 * Adapts a list of cart rows to a RecyclerView with two fixed rows on top, a vehicle header at
 * adapter position 0 and a section header at 1, then one row per list entry, then a footer for
 * non-maintenance carts. Because of that offset, every conversion between adapter positions and
 * list indexes adds or subtracts two: in insert, remove, getAdjustedPosition and the click
 * handlers. Item rows with non-empty notes use a separate layout. Item taps and footer taps go to
 * a ServiceCartAdapterListener, item taps as list indexes.
 */
package com.norrebex.vo.android.servicerequest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrebex.vo.R;
import com.norrebex.vo.application.CarLogoUtility;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.vehicles.Vehicle;

import java.util.Collections;
import java.util.List;

public class ServiceCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ServiceCartAdapterListener getmServiceCartAdapterListener() {
        return mServiceCartAdapterListener;
    }

    /**
     * Integer view type codes returned by getItemViewType and matched by onCreateViewHolder.
     */
    private enum ServiceCartViewHolderType {
        Item(0),
        ItemWithNotes(1),
        Header(2),
        Footer(3),
        VehicleHeader(4);

        private final int value;

        ServiceCartViewHolderType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Rows shown between the headers and the footer; the constructor replaces this default, and
     * ServiceCartActivity also assigns the field directly before calling notifyDataSetChanged.
     */
    List<ServiceCartItem> list = Collections.emptyList();
    Context context;
    Vehicle vehicle;

    /**
     * In maintenance mode the footer is left out of the count, so no add-service row appears.
     */
    boolean mIsMaintenanceRequest;

    public ServiceCartAdapter(List<ServiceCartItem> list, Context context, boolean isMaintenanceRequest, Vehicle vehicle) {
        this.list = list;
        this.context = context;
        this.mIsMaintenanceRequest = isMaintenanceRequest;
        this.vehicle = vehicle;

    }

    /**
     * onAddNotesTapped receives a list index from an item row; onAddNewServiceTapped comes from
     * the footer.
     */
    public interface ServiceCartAdapterListener {
        public void onAddNewServiceTapped();
        public void onAddNotesTapped(int position);
    }

    private ServiceCartAdapterListener mServiceCartAdapterListener;

    public void setServiceCartAdapterListener(ServiceCartAdapterListener adapterListener) {
        mServiceCartAdapterListener = adapterListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == ServiceCartViewHolderType.Header.getValue()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_vo_servicecart_header, parent, false);
            ServiceCartHeaderViewHolder vh = new ServiceCartHeaderViewHolder(v);
            return vh;
        } else if (viewType == ServiceCartViewHolderType.Footer.getValue()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_vo_servicecart_footer, parent, false);
            ServiceCartFooterViewHolder vh = new ServiceCartFooterViewHolder(v);
            return vh;
        } else if (viewType == ServiceCartViewHolderType.ItemWithNotes.getValue()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_vo_servicecart_item_notes, parent, false);
            ServiceCartItemWithNotesViewHolder vh = new ServiceCartItemWithNotesViewHolder(v);
            return vh;
        }  else if (viewType == ServiceCartViewHolderType.VehicleHeader.getValue()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_header, parent, false);
            ServiceCartItemVehicleViewHolder vh = new ServiceCartItemVehicleViewHolder(v);
            return vh;
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_vo_servicecart_item, parent, false);
        ServiceCartItemViewHolder vh = new ServiceCartItemViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows get a negative adjusted position, which does no harm because only item
        // holders index the list; header and footer views need no binding.
        int adjustedPosition = getAdjustedPosition(position);
        if (holder instanceof ServiceCartItemViewHolder) {
            ServiceCartItemViewHolder vh = (ServiceCartItemViewHolder) holder;
            vh.title.setText(list.get(adjustedPosition).title);
            vh.description.setText(list.get(adjustedPosition).description);
        } else if (holder instanceof ServiceCartItemWithNotesViewHolder) {
            ServiceCartItemWithNotesViewHolder vh = (ServiceCartItemWithNotesViewHolder) holder;
            vh.title.setText(list.get(adjustedPosition).title);
            vh.description.setText(list.get(adjustedPosition).description);
            vh.notes.setText(list.get(adjustedPosition).notes);
        } else if (holder instanceof ServiceCartItemVehicleViewHolder) {
            ServiceCartItemVehicleViewHolder vh = (ServiceCartItemVehicleViewHolder) holder;
            vh.title.setText(NorrebexUtility.vehicleName(this.vehicle));
            // The logo is set only when the vehicle and its make are known; otherwise it is left
            // as is.
            if (this.vehicle != null && this.vehicle.getMake() != null) {
                vh.logo.setImageDrawable(CarLogoUtility.blackLogo(this.vehicle.getMake()));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Fixed rows are vehicle header, header and footer, or only the two headers in maintenance
        // mode. With three services a normal cart has 6 positions: 0 vehicle header, 1 header, 2
        // to 4 services, 5 footer.
        int count = mIsMaintenanceRequest ? 2 : 3;
        return list != null ? count + list.size() : count;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        // First item is header
        if (position == 0) {
            return ServiceCartViewHolderType.VehicleHeader.getValue();
        } else if (position == 1) {
            return ServiceCartViewHolderType.Header.getValue();
        }

        // Last item is footer
        else if (position == (list.size()+2)) {
            return ServiceCartViewHolderType.Footer.getValue();
        }

        // Otherwise it's an item
        ServiceCartItem item = list.get(getAdjustedPosition(position));
        // A row switches layout whenever its notes change between empty and non-empty.
        if (item.notes != null && item.notes.length() > 0)
            return ServiceCartViewHolderType.ItemWithNotes.getValue();
        else
            return ServiceCartViewHolderType.Item.getValue();
    }

    public class ServiceCartHeaderViewHolder extends RecyclerView.ViewHolder {
        public ServiceCartHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ServiceCartItemVehicleViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView logo;

        public ServiceCartItemVehicleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.vehicleheader_title);
            logo = (ImageView) itemView.findViewById(R.id.vehicleheader_logo);
        }
    }

    public class ServiceCartItemViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView description;

        public ServiceCartItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title_left);
            description = (TextView) itemView.findViewById(R.id.title_right);

            // Taps report the list index (layout position minus two), so the listener can index
            // its own list directly; nothing happens without a listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mServiceCartAdapterListener != null)
                        mServiceCartAdapterListener.onAddNotesTapped(getAdjustedPosition(getLayoutPosition()));
                }
            });
        }
    }

    public class ServiceCartItemWithNotesViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView description;
        TextView notes;

        public ServiceCartItemWithNotesViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title_left);
            description = (TextView) itemView.findViewById(R.id.title_right);
            notes = (TextView) itemView.findViewById(R.id.service_cart_notes);

            // Same tap handling as the plain item row, so rows with and without notes report taps
            // alike.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mServiceCartAdapterListener != null)
                        mServiceCartAdapterListener.onAddNotesTapped(getAdjustedPosition(getLayoutPosition()));
                }
            });
        }
    }

    public class ServiceCartFooterViewHolder extends RecyclerView.ViewHolder {
        public ServiceCartFooterViewHolder(View itemView) {
            super(itemView);

            // A footer tap asks the listener to add another service.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mServiceCartAdapterListener != null)
                        mServiceCartAdapterListener.onAddNewServiceTapped();
                }
            });
        }
    }

    /**
     * position is a list index; the RecyclerView is notified at position + 2 to skip the two
     * header rows.
     */
    public void insert(int position, ServiceCartItem data) {
        list.add(position, data);
        notifyItemInserted(position + 2);
    }

    /**
     * Same offset as insert: removing list entry 0 animates adapter position 2.
     */
    public void remove(int position) {
        list.remove(position);
        notifyItemRemoved(position + 2);
    }

    /**
     * Removes and reinserts at the same index, then redraws everything, so the row's view type is
     * recomputed from its current notes.
     */
    public void replace(int position, ServiceCartItem data) {
        this.remove(position);
        this.insert(position, data);
        notifyDataSetChanged();
    }

    /**
     * Takes an adapter position and is true only for rows holding a list entry: with three
     * entries, positions 2 to 4 qualify, while 0, 1 and the footer at 5 do not.
     */
    public Boolean canItemBeDeleted(int position) {
        return position > 1 && position < (2 + (list != null ? list.size() : 0));
    }

    /**
     * Maps an adapter position to a list index by dropping the two header rows; header positions
     * give -2 and -1, so it is only meaningful for item rows.
     */
    public int getAdjustedPosition(int position) {
        return position - 2;
    }
}
