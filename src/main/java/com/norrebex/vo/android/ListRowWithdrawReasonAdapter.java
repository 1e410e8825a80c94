/*
 * Array adapter that shows each withdraw reason as a checkbox and keeps each item's checked state
 * in step with its box. A new row gets a ViewHolder and one listener. Each bind stores the current
 * position on the checkbox, so the listener writes into whichever item the row shows at that
 * moment.
 */
package com.norrebex.vo.android;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.norrebex.vo.R;

import java.util.List;

public class ListRowWithdrawReasonAdapter extends ArrayAdapter<ListRowWithdrawReasonItem>{

	static class ViewHolder {
        protected CheckBox checkbox;
}
	private final Activity context;
	private final List<ListRowWithdrawReasonItem> list;
	boolean checkAll_flag = false;
	boolean checkItem_flag = false;

	public ListRowWithdrawReasonAdapter(Activity context, List<ListRowWithdrawReasonItem> list) {
		super(context, R.layout.list_row_withdraw_reason, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.list_row_withdraw_reason, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.checkbox = (CheckBox) view.findViewById(R.id.list_row_withdraw_reason_checkbox);
			viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
	        {  
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The position is read from the checkbox tag set at bind time, not captured
					// when the row was created, because the same box is reused for other items.
					int getPosition = (Integer) buttonView.getTag();
			        list.get(getPosition).setChecked(buttonView.isChecked());

				}  
			}); 
			view.setTag(viewHolder);
			view.setTag(R.id.list_row_withdraw_reason_checkbox, viewHolder.checkbox);
		} else {
			view = convertView;
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		// The tag must be set before setChecked, which can fire the listener; in the other order a
		// recycled box would write this item's value into the item it showed before.
		holder.checkbox.setTag(position); 
		holder.checkbox.setText(list.get(position).getWithdrawReason());
        holder.checkbox.setChecked(list.get(position).isChecked());
        holder.checkbox.setEnabled(list.get(position).isEnabled());
       
		return view;
	}
}
