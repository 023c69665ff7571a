/*
 * Lists filter category names, and each row shows how many of that category's values are checked;
 * the row at mSelectedPos gets a dark background. mSelectedPos starts at 0, so the first row is
 * highlighted until setSelectedItem is called. Neither setter refreshes the list, so the caller
 * must notify the adapter after changing the items or the selection.
 */
package com.elranor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elranor.R;
import com.elranor.model.SearchResult_FilterData.Filters;

import java.util.List;

public class SearchFilterKeysAdapter extends BaseAdapter {
  
  private Activity activity;
  private List<Filters> items;
  private LayoutInflater mInflater;
  private int mSelectedPos;
  
  public SearchFilterKeysAdapter(Activity activity, List<Filters> items) {
    this.activity = activity;
    this.items = items;
    mInflater = (LayoutInflater) this.activity
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }
  
  public void setSelectedItem(int position) {
    mSelectedPos = position;
  }
  public void setItems(List<Filters> items) {
    this.items = items;
  }
  
  @Override
  public int getCount() {
    // A null list counts as empty, so the list view draws no rows before setItems.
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
    public TextView keyName;
    public TextView boxCount;
  }
  
  public View getView(int position, View convertView, ViewGroup parent) {
    View rowView = null;
    ViewHolder holder = null;
    if (convertView == null) {
      holder = new ViewHolder();
      rowView = mInflater.inflate(R.layout.search_filter_key_item, parent, false);
      holder.keyName = (TextView) rowView.findViewById(R.id.filter_key_name);
      holder.boxCount=(TextView) rowView.findViewById(R.id.box_counts);
      rowView.setTag(holder);
    }
    else {
      rowView = convertView;
      holder = (ViewHolder) rowView.getTag();
    }
    
    holder.keyName.setText(items.get(position).name);
    // Counts values whose checked string equals "true" in any case, e.g. "true", "TRUE" and
    // "false" give 2, and 2 is shown as the badge.
    int boxCount=0;
    for(int i=0;i<items.get(position).val.size();i++){
      
      if(items.get(position).val.get(i).checked.equalsIgnoreCase("true"))
        boxCount++;
    }
    // The zero case hides the badge explicitly, so a recycled row does not keep an older count.
    if(boxCount>0){
      holder.boxCount.setVisibility(View.VISIBLE);
      holder.boxCount.setText(String.valueOf(boxCount));
    }
    else
      holder.boxCount.setVisibility(View.GONE);
    
     // Both colours are set because a recycled row may have been the selected one before.
     if(position== mSelectedPos){
      rowView.setBackgroundColor(activity.getResources().getColor(R.color.dark_grey)); 
     }
     else
      rowView.setBackgroundColor(activity.getResources().getColor(R.color.black)); 
    
    return rowView;
  }
  
  
}
