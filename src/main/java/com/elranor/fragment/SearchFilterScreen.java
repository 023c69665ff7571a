/*
 * Shows a two-pane filter picker: filter keys in one list and the values of the selected key in
 * the other, where the user ticks values and then applies or clears them. The host supplies the
 * data through setFilterData, and ticks are written straight into that data's value objects as the
 * strings "true" and "false". mSelectedKey links both panes, the search hint and the search box.
 * Apply hands the list to the FilterChckListener that onAttach takes from the host activity.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.elranor.R;
import com.elranor.adapters.SearchFilterKeysAdapter;
import com.elranor.adapters.SearchFilterValuesAdapter;
import com.elranor.model.SearchResult_FilterData;
import com.elranor.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchFilterScreen extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {

	/**
	 * Call this method to create a new Fragment
	 */
	public static SearchFilterScreen newInstance(int mfrom) {
		SearchFilterScreen fragment = new SearchFilterScreen();
		Bundle args = new Bundle();
		args.putInt("from", mfrom);
		fragment.setArguments(args);
		// from is static, so the last newInstance call sets it for every instance of this class.
		// onCreate reads the value kept in this instance's arguments to decide whether to blank
		// the activity title.
		from = mfrom;
		return fragment;
	}

	private ListView mKeysList;
	private ListView mValueslist;
	private SearchFilterKeysAdapter mKeysAdapter;
	private SearchFilterValuesAdapter mValuesAdapter;
	private EditText mEditText;
	private FrameLayout mSearchLayout;
	private ImageView mClearInput;
	/**
	 * Index into mFiltersKeysList of the key whose values are shown. Every handler reads values
	 * through it, so it must stay below the list size.
	 */
	private int mSelectedKey;
	private Activity act;
	private List<SearchResult_FilterData.Filters> mFiltersKeysList;
	private static int from;
	FilterChckListener mListener;

	public void setFilterListener(FilterChckListener mlistener) {
		mListener = mlistener;
	}

	/**
	 * Copies only the outer list, so the Filters and Values objects are shared with the caller and
	 * every tick made here shows in the caller's data. Values get order set to their position only
	 * when no key has its first value checked ("true" in any case). For example, if every key's
	 * first value is "false", a key's values A, B, C get orders 0, 1, 2, and clear and apply sort
	 * back to that order.
	 */
	public void setFilterData(List<SearchResult_FilterData.Filters> filtersKeysList) {
		mFiltersKeysList = new ArrayList<SearchResult_FilterData.Filters>(filtersKeysList);
		boolean mFlg = true;
		for (int i = 0; i < mFiltersKeysList.size(); i++) {
			if (mFiltersKeysList.get(i).val.size() > 0) {
				if (mFiltersKeysList.get(i).val.get(0).checked.equalsIgnoreCase("true")) {
					mFlg = false;
				}
			}
			if (mFlg == false) {
				break;
			}
		}
		if (mFlg) {
			for (int i = 0; i < mFiltersKeysList.size(); i++) {
				for (int j = 0; j < mFiltersKeysList.get(i).val.size(); j++) {
					mFiltersKeysList.get(i).val.get(j).order = j;
				}
			}

		}
		// Selection goes back to the first key. The adapters exist only after onActivityCreated,
		// so before that the data is just stored for the views to pick up. After that the keys
		// adapter is rebuilt on the new list and the values pane reloaded.
		mSelectedKey = 0;
		if (mKeysAdapter != null && mValuesAdapter != null) {
			mKeysAdapter = new SearchFilterKeysAdapter(act, mFiltersKeysList);
			mKeysAdapter.setSelectedItem(mSelectedKey);
			mKeysList.setAdapter(mKeysAdapter);
			if (mFiltersKeysList.size() > 0) {
				mValuesAdapter.setItems(mFiltersKeysList.get(mSelectedKey).val);
			}
			mKeysAdapter.notifyDataSetChanged();
			mValuesAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = activity;
		// The cast throws ClassCastException if the host activity does not implement
		// FilterChckListener. It also replaces any listener set earlier through setFilterListener.
		mListener = (FilterChckListener) act;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The value kept in the arguments wins. The static from is used when there are no
		// arguments or no "from" key. Only 0 blanks the title.
		int mFrom = getArguments() != null ? getArguments().getInt("from", from) : from;
		if (mFrom == 0) {
			act.setTitle("");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.search_filter_layout, container, false);
		mKeysList = (ListView) v.findViewById(R.id.filter_keys);
		mValueslist = (ListView) v.findViewById(R.id.filter_values);
		mEditText = (EditText) v.findViewById(R.id.search_text_value);
		mSearchLayout = (FrameLayout) v.findViewById(R.id.edit_txt_searchframelayout);
		mClearInput = (ImageView) v.findViewById(R.id.cancel_search);
		if (mFiltersKeysList != null && mFiltersKeysList.size() > 0) {
			mEditText.setHint(act.getString(R.string.filter_search_box, mFiltersKeysList.get(mSelectedKey).name));
		}
		mEditText.addTextChangedListener(this);
		mClearInput.setOnClickListener(this);
		v.findViewById(R.id.apply_filter_btn).setOnClickListener(this);
		v.findViewById(R.id.clear_filter_btn).setOnClickListener(this);
		mKeysList.setOnItemClickListener(this);
		mValueslist.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mFiltersKeysList is passed as is and may still be null here if setFilterData has not run
		// yet.
		mKeysAdapter = new SearchFilterKeysAdapter(act, mFiltersKeysList);
		mKeysAdapter.setSelectedItem(mSelectedKey);
		mKeysList.setAdapter(mKeysAdapter);
		mValuesAdapter = new SearchFilterValuesAdapter(act, this);
		if (mFiltersKeysList != null && mFiltersKeysList.size() > 0) {
			// The values pane starts on the selected key, the same key the keys list and hint
			// show.
			mValuesAdapter.setItems(mFiltersKeysList.get(mSelectedKey).val);
		}
		mValueslist.setAdapter(mValuesAdapter);
		// The search box is shown only when the selected key has 13 or more values. This method
		// never hides it, so with fewer values it keeps the layout's own visibility.
		if (mFiltersKeysList != null && mFiltersKeysList.size() > 0 && mFiltersKeysList.get(mSelectedKey).val.size() >= 13) {
			mSearchLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.filter_keys:
				Utils.hideSoftKeyboard(act);
				mSelectedKey = position;
				mKeysAdapter.setSelectedItem(mSelectedKey);
				mKeysAdapter.notifyDataSetChanged();
				// The values are sorted in place by their own natural ordering before being shown,
				// so the shared list itself changes order.
				Collections.sort(mFiltersKeysList.get(mSelectedKey).val);
				mValuesAdapter.setItems(mFiltersKeysList.get(mSelectedKey).val);
				mValuesAdapter.notifyDataSetChanged();
				mEditText.setHint(act.getString(R.string.filter_search_box, mFiltersKeysList.get(mSelectedKey).name));
				// Unlike onActivityCreated, this path also hides the box: 12 values hide it and 13
				// show it.
				if (mFiltersKeysList.get(mSelectedKey).val.size() >= 13) {
					mSearchLayout.setVisibility(View.VISIBLE);
				} else {
					mSearchLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.filter_values:
				// The adapter item may come from a filtered view, so its position is not an index
				// into the key's full list. The value is found again by its val string, and with
				// duplicate strings the first match is the one toggled.
				SearchResult_FilterData.Values val_d = (SearchResult_FilterData.Values) mValuesAdapter.getItem(position);
				ArrayList<String> lst = new ArrayList<String>();
				for (SearchResult_FilterData.Values va : mFiltersKeysList.get(mSelectedKey).val) {
					lst.add(va.val);
				}
				int index = lst.indexOf(val_d.val);
				// Only "false" (any case) becomes "true"; any other string becomes "false".
				if (mFiltersKeysList.get(mSelectedKey).val.get(index).checked.equalsIgnoreCase("false")) {
					mFiltersKeysList.get(mSelectedKey).val.get(index).checked = "true";

				} else {
					mFiltersKeysList.get(mSelectedKey).val.get(index).checked = "false";

				}
				// Both adapters are refreshed so each pane redraws from the changed value objects.
				mKeysAdapter.setSelectedItem(mSelectedKey);
				mKeysAdapter.notifyDataSetChanged();
				mValuesAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
			case R.id.cancel_search:
				// Setting empty text also reaches afterTextChanged through the TextWatcher, which
				// filters with "" as well.
				mEditText.setText("");
				mClearInput.setVisibility(View.GONE);
				mValuesAdapter.filterData("");
				break;
			case R.id.clear_filter_btn:
				// Unticks every value of every key, then puts each key's values back in ascending
				// order, e.g. orders 2, 0, 1 become 0, 1, 2.
				for (int i = 0; i < mFiltersKeysList.size(); i++) {
					for (int j = 0; j < mFiltersKeysList.get(i).val.size(); j++) {
						SearchResult_FilterData.Values vl_data = mFiltersKeysList.get(i).val.get(j);
						vl_data.checked = "false";
					}
					Collections.sort(mFiltersKeysList.get(i).val, new Comparator<SearchResult_FilterData.Values>() {
						@Override
						public int compare(SearchResult_FilterData.Values object1, SearchResult_FilterData.Values object2) {
							return (object1.order < object2.order ? -1 : (object1.order == object2.order ? 0 : 1));
						}
					});

				}
				mValuesAdapter.setItems(mFiltersKeysList.get(mSelectedKey).val);
				mValuesAdapter.notifyDataSetChanged();
				mKeysAdapter.notifyDataSetChanged();
				break;
			case R.id.apply_filter_btn:
				Utils.hideSoftKeyboard(act);
				// The listener gets the list before the re-sort below. The same objects are then
				// sorted by order, and the selected key's values by their natural ordering, which
				// reorders the list the listener was given.
				mListener.onFilterChckListener(mFiltersKeysList);
				for (int i = 0; i < mFiltersKeysList.size(); i++) {
					Collections.sort(mFiltersKeysList.get(i).val, new Comparator<SearchResult_FilterData.Values>() {
						@Override
						public int compare(SearchResult_FilterData.Values object1, SearchResult_FilterData.Values object2) {
							return (object1.order < object2.order ? -1 : (object1.order == object2.order ? 0 : 1));
						}
					});
				}
				Collections.sort(mFiltersKeysList.get(mSelectedKey).val);
				break;
			case R.id.check:
				CheckBox chck = (CheckBox) v;
				// The checkbox tag holds an index into the selected key's full value list. The
				// tick follows isChecked rather than toggling.
				int pos = (Integer) chck.getTag();
				if (chck.isChecked()) {
					mFiltersKeysList.get(mSelectedKey).val.get(pos).checked = "true";
				} else {
					mFiltersKeysList.get(mSelectedKey).val.get(pos).checked = "false";
				}
				mKeysAdapter.setSelectedItem(mSelectedKey);
				mKeysAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Typing filters the values adapter by the text and shows the clear icon only while text
		// is present. The null check on mValuesAdapter covers text changes before
		// onActivityCreated builds the adapter.
		if (s != null) {
			String text = s.toString();
			if (mValuesAdapter != null) {
				mValuesAdapter.filterData(text);
			}
			if (text.isEmpty()) {
				mClearInput.setVisibility(View.GONE);
			} else {
				mClearInput.setVisibility(View.VISIBLE);
			}
		}
	}

	public interface FilterChckListener {
		public void onFilterChckListener(List<SearchResult_FilterData.Filters> mFiltersKeysList);
	}
}
