/*
 * Backs an ExpandableListView with cities as groups and their outlets as children. The constructor
 * keeps two copies of the given list: mOriginalList is never changed after construction, while
 * mCityList is what every getter and view method reads. filterData clears mCityList, rebuilds it
 * from the original and notifies the list. Ids are plain positions and hasStableIds returns false,
 * because filtering can drop and shift groups and children.
 */
package com.elranor.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elranor.R;
import com.elranor.model.OutletLocations;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Merchant outlets grouped by city. filterData keeps, per city, only the outlets whose name or
 * address contains the query (all outlets of a city whose name matches); groups and children
 * always come from the filtered list, so a clicked child is found in getGroup(group).Locations.
 */
public class MerchantOutletAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater mInflater;
    private final ArrayList<OutletLocations> mOriginalList;
    private final ArrayList<OutletLocations> mCityList;

    public MerchantOutletAdapter(Context context, ArrayList<OutletLocations> cityList) {
        mInflater = LayoutInflater.from(context);
        // Both are new lists holding the same OutletLocations objects, so clearing or refilling
        // mCityList never alters the caller's list or the original.
        mOriginalList = new ArrayList<OutletLocations>(cityList);
        mCityList = new ArrayList<OutletLocations>(cityList);
    }

    @Override
    public int getGroupCount() {
        return mCityList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        OutletLocations city = mCityList.get(groupPosition);
        // A city whose Locations is null reports no children, so it expands to nothing.
        return city.Locations == null ? 0 : city.Locations.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mCityList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mCityList.get(groupPosition).Locations.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is the position, so after filtering the same id can point at a different city.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and its text is always overwritten, so no stale city
        // name remains.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.outlet_group_item, parent, false);
        }
        TextView cityName = (TextView) convertView.findViewById(R.id.city_name_id);
        cityName.setText(mCityList.get(groupPosition).cityName);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.outlet_child_item, parent, false);
        }
        OutletLocations.Location location = (OutletLocations.Location) getChild(groupPosition, childPosition);
        TextView name = (TextView) convertView.findViewById(R.id.outlet_name_id);
        TextView address = (TextView) convertView.findViewById(R.id.outlet_address_id);
        name.setText(location.locationName);
        address.setText(location.Address);
        // Visibility is set both ways because a recycled row may have hidden the address for an
        // earlier outlet.
        address.setVisibility(TextUtils.isEmpty(location.Address) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void filterData(String query) {
        // A null query counts as empty. The text is trimmed and lower-cased with the same default
        // locale that the comparisons use.
        String text = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        mCityList.clear();
        if (text.length() == 0) {
            // An empty query restores every original city, including those with no outlets.
            mCityList.addAll(mOriginalList);
        } else {
            for (OutletLocations city : mOriginalList) {
                // When the city name matches, every outlet of that city passes the check below.
                boolean cityMatches = city.cityName != null
                        && city.cityName.toLowerCase(Locale.getDefault()).contains(text);
                ArrayList<OutletLocations.Location> matches = new ArrayList<OutletLocations.Location>();
                if (city.Locations != null) {
                    for (OutletLocations.Location location : city.Locations) {
                        if (cityMatches || contains(location.locationName, text) || contains(location.Address, text)) {
                            matches.add(location);
                        }
                    }
                }
                // Cities with no matching outlet are dropped. A kept city becomes a new
                // OutletLocations, so the original's Locations list is left untouched. For
                // example, the query "mall" on a city "Pune" with outlets "City Mall" and "Station
                // Road" keeps Pune with only "City Mall".
                if (matches.size() > 0) {
                    OutletLocations filtered = new OutletLocations();
                    filtered.cityId = city.cityId;
                    filtered.cityName = city.cityName;
                    filtered.Locations = matches;
                    mCityList.add(filtered);
                }
            }
        }
        // Notifying makes the list read the group and child counts again from the rebuilt
        // mCityList.
        notifyDataSetChanged();
    }

    private static boolean contains(String value, String text) {
        // A null name or address simply does not match.
        return value != null && value.toLowerCase(Locale.getDefault()).contains(text);
    }
}
