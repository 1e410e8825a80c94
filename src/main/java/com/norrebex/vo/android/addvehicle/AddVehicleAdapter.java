/*
 * Shows a list of strings in a RecyclerView, one row per string, and reports a tapped row to a
 * listener through the method that matches the current entry step (year, make, model, trim or
 * engine). The trim step works differently: setmTrimList replaces the strings with each trim's
 * name and switches the step to Trim, so a tap looks up the Trim object at the same row position.
 */
package com.norrebex.vo.android.addvehicle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrebex.vo.R;
import com.norrebex.vo.framework.model.vehicles.Trim;
import com.norrebex.vo.framework.model.vehicles.Trims;

import java.util.List;

public class AddVehicleAdapter extends RecyclerView.Adapter<AddVehicleAdapter.ViewHolder>{
	/**
	 * Strings shown, one per row; getItemCount treats a null list as zero rows.
	 */
	public List<String> mDataset;
	/**
	 * Read only in Trim mode, where its order must match mDataset so that a row position picks the
	 * matching trim.
	 */
	public List<Trim> mTrimList;
    private AddVehicleAdapterListener mAddVehicleAdapterListener;
    /**
     * Chooses which listener method a tap calls; setmTrimList switches it to Trim.
     */
    public VehicleEntryType mEntryType;

    public static class ViewHolder extends RecyclerView.ViewHolder {
		private ViewHolder(View v) {
			super(v);
			textView = (TextView) v.findViewById(R.id.vehicles_tv);
		}
		private TextView textView;
    }

	public AddVehicleAdapter(List<String> dataset, VehicleEntryType entryType, AddVehicleAdapterListener listener) {
		super();
		this.mDataset = dataset;
		this.mAddVehicleAdapterListener = listener;
		this.mEntryType = entryType;
	}	
	
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_vehicle_item, parent, false);
		ViewHolder vh = new ViewHolder(view);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// The text and the final position are captured at bind time, so a tap reports the values
		// from the row's last bind.
		final String selectedItem = mDataset.get(position);
		holder.textView.setText(selectedItem);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {       	
			// With no listener set, taps do nothing.
			if (mAddVehicleAdapterListener != null) {
				switch (mEntryType) {
				case Year:
					mAddVehicleAdapterListener.yearSelected(selectedItem);
					break;
				case Make:
					mAddVehicleAdapterListener.makeSelected(selectedItem);
					break;
				case Model:
					mAddVehicleAdapterListener.modelSelected(selectedItem);
					break;
				case Trim:
					// Trim rows hand back the full Trim object, found at the same position in
					// mTrimList.
					Trim trim = mTrimList.get(position);
					mAddVehicleAdapterListener.trimSelected(trim);
					break;
				case Engine:
					mAddVehicleAdapterListener.engineSelected(selectedItem);
					break;
				 
				 default:
					break;
				}
			}	
				
			}
		});
	}
	
	public interface AddVehicleAdapterListener {
		public void yearSelected(String year);
		public void makeSelected(String make);
		public void modelSelected(String model);
		public void engineSelected(String engine);
		public void trimSelected(Trim trim);
	}

	@Override
	public int getItemCount() {
		if(mDataset == null){
			return 0;
		}
		return mDataset.size();
	}

	/**
	 * Swaps the list without refreshing, so the caller must notify the adapter afterwards.
	 */
	public void setmDataset(List<String> mDataset) {
		this.mDataset = mDataset;
	}
	
	/**
	 * If getTrims returns null, nothing changes; otherwise the list held in mDataset is cleared in
	 * place and refilled with one name per trim, so three trims give three rows in the same order,
	 * then the step becomes Trim and the view refreshes.
	 */
	public  void setmTrimList(Trims trimList){
		mTrimList = trimList.getTrims();
		if(mTrimList != null){
			mDataset.clear();
			for(Trim trim:mTrimList){
				mDataset.add(trim.getTrim());
			}
			mEntryType = VehicleEntryType.Trim;
			this.notifyDataSetChanged();
		}
	}
	
	public interface OnCardClickListener {
		public void OnCardClicked(View view, String selectedString);
	}
}
