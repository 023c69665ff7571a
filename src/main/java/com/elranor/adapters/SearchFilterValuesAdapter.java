/*
 * Shows one filter's values as checkboxes and narrows them by a name prefix. setItems copies the
 * given list twice: mOriginalValueList keeps the full set and items holds the visible subset,
 * which filterData rebuilds from the original and then notifies. Each checkbox's click tag is the
 * value's index in the full list, so the listener can find the value whatever filter is applied.
 * setItems must run before getView or filterData, because mOriginalValueList stays null until
 * then.
 */
package com.elranor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.elranor.R;
import com.elranor.model.SearchResult_FilterData.Values;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchFilterValuesAdapter extends BaseAdapter {
	
	private Activity activity;
	private List<Values> items;
	private List<Values> mOriginalValueList;
	private LayoutInflater mInflater;
	private View.OnClickListener mListener;
	
	public SearchFilterValuesAdapter(Activity activity,
			View.OnClickListener mListener) {
		this.activity = activity;
		this.mListener=mListener;
		mInflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setItems(List<Values> items) {
		// The copies hold the same Values objects as the caller's list, so clearing items later
		// leaves the caller's list alone, while checked-state changes on a Values object show in
		// both lists.
		mOriginalValueList=new ArrayList<Values>();
		mOriginalValueList.addAll(items);
		this.items =new ArrayList<Values>(); 
		this.items.addAll(items);
	}
	
	@Override
	public int getCount() {
		// Null before the first setItems, which counts as no rows.
		if (items != null)
			return items.size();
		else
			return 0;
	}
	
	public Object getItem(int position) {
		return items.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public class ViewHolder {
		public CheckBox checkBox;
		public RelativeLayout mvalueLayout;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			rowView = mInflater.inflate(R.layout.search_filter_value_item,
					parent, false);
			holder.checkBox = (CheckBox) rowView.findViewById(R.id.check);
			holder.mvalueLayout = (RelativeLayout) rowView
					.findViewById(R.id.filter_value_layout);
			rowView.setTag(holder);
		}
		else {
			rowView = convertView;
			holder = (ViewHolder) rowView.getTag();
		}
		
		holder.checkBox.setText(items.get(position).val);
		// Only "false" (in any case) unchecks the box; any other string checks it, and active
		// works the same way for enabling.
		if(items.get(position).checked.equalsIgnoreCase("false")){
			holder.checkBox.setChecked(false);
		}else{
			holder.checkBox.setChecked(true);
		}
		if(items.get(position).active.equalsIgnoreCase("false")){
			holder.checkBox.setEnabled(false);
		}else{
			holder.checkBox.setEnabled(true);
		}
		// Click tags hold the index in the unfiltered list
		List<String> filterValues=new ArrayList<String>();
		
		   // Rebuilds the full list of names on every row; indexOf returns the first match, so
		   // duplicate names share the lower index, e.g. with [Red, Blue, Green] and query "g",
		   // row 0 shows Green with tag 2.
		   Iterator<Values> iterator = mOriginalValueList.iterator(); 
		    while (iterator.hasNext()) { 
		      String val=iterator.next().val;
		      filterValues.add(val);
		    }
		    
		setClickListeners(holder.checkBox,filterValues.indexOf(items.get(position).val));
		return rowView;
	}
	
	public void setClickListeners(View v, int position) {
		v.setOnClickListener(mListener);
		v.setTag(position);
	}
	
	/**
	 * query must be non-null; the match is a case-insensitive prefix, so "bl" keeps "Blue" but not
	 * "Light Blue", and an empty query restores every value.
	 */
	public void filterData(String query) {
		if(items==null){
			items=new ArrayList<Values>();
		}
		query = query.toLowerCase();
		
		// Clearing before refilling keeps values from the previous query out of the new subset.
		items.clear();
		if (query.isEmpty()) {
			items.addAll(mOriginalValueList);
		} 
		else {
			for (Values obj : mOriginalValueList) {
				if (obj.val.toLowerCase().startsWith(query)) {
					items.add(obj);
				}
			}
			
		}
		notifyDataSetChanged();
		
	}
	
}
