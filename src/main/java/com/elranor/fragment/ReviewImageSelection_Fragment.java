/*
 * A photo picker grid. It loads device images from the external media store through a
 * CursorLoader, shows them as square tiles three per row, and lets the user select at most two.
 * The selection lives in the host activity through HandleImagesData. Each tile checks that
 * selection when bound so it can show a shade over chosen images, and each click adds or removes a
 * path and then refreshes the grid.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.elranor.R;
import com.elranor.interfaces.HandleImagesData;
import com.elranor.utils.Utils;

public class ReviewImageSelection_Fragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	private static final int LOADER_ID = 1;

	Activity act;
	HandleImagesData imageHandler;

	private TextView mInfoView;

	private GridView gview;

	private ImageAdapter mAdapter;

	public static ReviewImageSelection_Fragment newInstance(String msgtype) {
		return new ReviewImageSelection_Fragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = activity;
		// The host activity must implement HandleImagesData, because this cast fails otherwise.
		imageHandler = (HandleImagesData) act;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.review_image_selection_activity,
				container, false);

		gview = (GridView) v.findViewById(R.id.gv_photos);
		mInfoView = (TextView) v.findViewById(R.id.info);

		getLoaderManager().initLoader(LOADER_ID, null, this);
		gview.setOnItemClickListener(this);

		return v;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		if (id != LOADER_ID) {
			return null;
		}

		// Of these columns, only DATA (the file path) is read, in bindView; the null selection and
		// sort order return every image in the default order.
		final String[] columns = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE,
				MediaStore.Images.Media.DISPLAY_NAME };

		return new CursorLoader(act, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				null, null, null);

	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// The empty-state text is shown when a load returns no images and hidden otherwise.
		if (data.getCount() == 0) {
			mInfoView.setVisibility(View.VISIBLE);
		} else {
			mInfoView.setVisibility(View.GONE);
		}
		// The adapter is created on the first load; later loads swap in the new cursor and
		// reattach the adapter if the grid has lost it.
		if (mAdapter == null) {
			mAdapter = new ImageAdapter(act, data);
			gview.setAdapter(mAdapter);
		} else {
			mAdapter.swapCursor(data);
			if (gview.getAdapter() != mAdapter) {
				gview.setAdapter(mAdapter);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag is the file path set in bindView.
		String img = (String) view.getTag();
		if (imageHandler.isImagePresent(img)) {
			imageHandler.removeImage(img);
		} else {
			
			// Removing an image is always allowed, but adding a third is refused with a toast and
			// returns without refreshing.
			if (imageHandler.getImageListSize() == 2) {
				Toast.makeText(act, "You can upload maximum 2 images.",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (img != null)
					imageHandler.addImage(img.toString());
			}
		}
		// The refresh rebinds the visible tiles so their shades match the new selection.
		mAdapter.notifyDataSetChanged();

	}

	public class ImageAdapter extends ResourceCursorAdapter {

		Context mContext;
		private int mItemWidth;
		AQuery aq;

		public ImageAdapter(Context context, Cursor c) {
			super(context, R.layout.item_grid_photo, c, 0);

			mContext = context;

			Point displaySize = Utils.getScreenDimen(mContext);
			final int gridSize = 3;
			final int gap = mContext.getResources().getDimensionPixelSize(
					R.dimen.photo_gridview_space);

			// Three columns share the screen width minus four gaps; for example, a 1080 px screen
			// with 10 px gaps gives (1080 - 40) / 3 = 346 px per tile.
			mItemWidth = (displaySize.x - (gap * (gridSize + 1))) / gridSize;

		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			// A new AQuery and holder are created on every bind; the holder is not stored on the
			// view.
			aq = new AQuery(view);
			ViewHolder holder = new ViewHolder();

			holder.imageView = (ImageView) view.findViewById(R.id.image);
			holder.shadowView = (RelativeLayout) view
					.findViewById(R.id.imageshadow);

			final String path = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA));

			final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mItemWidth,
					mItemWidth);
			view.setLayoutParams(lp);

			BitmapAjaxCallback cb = new BitmapAjaxCallback();
			// The image is decoded at the tile width, rotated by its orientation data and cropped
			// to a 1:1 ratio.
			cb.url(path).targetWidth(mItemWidth).rotate(true).ratio(1);

			aq.id(holder.imageView).image(cb);
			view.setTag(path);

			holder.shadowView.setVisibility(checkSelection(path));
		}

		public class ViewHolder {
			public ImageView imageView;
			RelativeLayout shadowView;
		}

		/**
		 * The shade is shown only for paths the host currently lists as selected.
		 */
		private int checkSelection(String path) {
			return imageHandler.isImagePresent(path) ? View.VISIBLE : View.GONE;
		}

	}

}
