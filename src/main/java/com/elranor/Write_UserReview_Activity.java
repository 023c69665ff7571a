/*
 * Shows a screen where a user writes a review with text, a star rating and up to two photos. It
 * can review a merchant already known to the app or a merchant typed in by hand, and the
 * mMerchantFound flag picks between the two. For a known merchant, the merchant comes from the
 * intent or from a picked name suggestion; its outlets are loaded through Locations, the photos
 * are decoded to Base64, and writeUserReviews posts the review through RequestFlowController. For
 * an unlisted merchant, the user chooses a city and a sub-location, and
 * SubmitGenericMerchantReview posts the form with image file paths instead. Both paths run
 * validateForm first, and they send the user to login first when no email is stored. Each request
 * shows the shared mProgressDialog, and the matching callback dismisses it.
 */
package com.elranor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.google.gson.Gson;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.customviews.DelayAutoCompleteTextView;
import com.elranor.data.Locations;
import com.elranor.dialog.AppDialog;
import com.elranor.fragment.ReviewImageSelection_Fragment;
import com.elranor.interfaces.HandleImagesData;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.City;
import com.elranor.model.MerchantSuggest;
import com.elranor.model.OutletLocations;
import com.elranor.model.STATUS_Data;
import com.elranor.model.SubLocation_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.request.impl.HTTPMethod;
import com.elranor.request.tool.GenericMerchantReviewRequest;
import com.elranor.utils.AppConstants;
import com.elranor.utils.MyPermission;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 *
 * This class is used to write the user review.
 */

public class Write_UserReview_Activity extends AppCompatActivity implements IFlowUI, View.OnClickListener,AppDialog.AppDialogListener,HandleImagesData,View.OnTouchListener, Animation.AnimationListener, Locations.LocationsListener, AdapterView.OnItemSelectedListener, GenericMerchantReviewRequest.PostRequestListener
{
	/**
	 * Holds the image-gallery fragment. Back, home and done check whether it is shown, and if so
	 * they close the gallery instead of finishing the activity.
	 */
	private RelativeLayout mContainer;
	/**
	 * AQuery bound to this activity. It loads the thumbnails in setPics and decodes the bitmaps
	 * that checkForReviewImages turns into Base64.
	 */
	private AQuery aq;
	/**
	 * One dialog field serves every request. Each request start overwrites it, and each result
	 * callback dismisses whatever it currently holds.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Stays null until onCreateOptionsMenu runs, so every use of it checks for null first.
	 */
	private Menu mMenu;
	/**
	 * Absolute path of the file created for a camera capture. It is saved and restored with the
	 * instance state so that result 905 can still add it after the activity is recreated.
	 */
	private String mImagePath;
	/**
	 * Target width in pixels for bitmaps decoded for upload. Thumbnails use the
	 * review_thumbnail_size dimension instead.
	 */
	private static final int maximumImageSize = 200;
	/**
	 * Request code for Image_Explorer_Activity. Its result replaces imageList.
	 */
	private static final int IMAGE_EXPLORER = 101;
	/**
	 * Tag under which the gallery fragment is added, so removeGalleryView can look it up again.
	 */
	private static final String GALLERY_FRAGMENT="gallery_fragment";
	private RatingBar mRatingbar;
	private View mLayout;

	//Declaration of Views
	private DelayAutoCompleteTextView mNameEdVw;
	/**
	 * Free-text outlet location for an unlisted merchant. Once a city is picked, its suggestions
	 * come from the sub-location list.
	 */
	private AutoCompleteTextView mLocTv;
	private EditText mReviewText;
	private ProgressBar mProgress;
	/**
	 * Position 0 always holds the "select city" placeholder, so both validateForm and
	 * onItemSelected treat position 0 as no choice.
	 */
	private Spinner mCitySpin;
	private ArrayAdapter<City> mCityAdapter;
	private ArrayAdapter<SubLocation_Data> mLocationAdapter;
	private ImageView cameraImage,reviewImage1,reviewImage2; // Iamgeviews for the merchant/outlet photo
    private TextView mInfoTxt,mSelectOutletView,mChangeOutletView,mOutletTextView;
    private LinearLayout mCityLayout,mOutletLayout;
    /**
     * Child 0 is shown when several outlets need a choice, and child 1 shows the name of the
     * chosen outlet in mOutletTextView.
     */
    private ViewSwitcher mSwitcher;
	/**
	 * Plays on a touch of the select or change outlet links. The outlet picker opens only in
	 * onAnimationEnd.
	 */
	private Animation mScaleAnim;

	//Variables whether image is send to server or not
	private int IMAGE_COUNT = 0, IMAGE_FLAG = 0;
	/**
	 * Base64 forms of the first and second review image. They stay empty when there is no image
	 * and are filled by the callbacks in checkForReviewImages, where IMAGE_FLAG counts the image
	 * loads started and IMAGE_COUNT counts the loads finished.
	 */
	private String image1_Base64="",image2_Base64="";
	/**
	 * Local file paths from the camera, the gallery or the explorer. Index 0 feeds reviewImage1
	 * and index 1 feeds reviewImage2; no later entry is displayed or uploaded.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();
	/**
	 * Backing list of WriteReviewAdapter. It is replaced as a whole by filter results or by the
	 * MERCHANT_SUGGESTION flow, never edited in place.
	 */
	private List<MerchantSuggest.Merchant> mMerchantSuggestList = new ArrayList<>();
	/**
	 * mCityLoading stops a second city-list request while one is pending. mMerchantFound selects
	 * the submit path and the validation rules.
	 */
	private boolean mCityLoading,mMerchantFound;
	/**
	 * mCityId is read from preferences in onCreate and sent as the city of every merchant-name
	 * suggestion query.
	 */
	private String mMerchantName,mCityId;
	
	/** Merchant id, outlet name, outlet id and short url read from the intent*/
	public String mMMId, mStore, mStoreId, shortUrl;

	/**
	 * Drives validateForm when no outlet is chosen: NoOutlet and OutletError accept an empty
	 * outlet, Received asks the user to choose one, and OutletLoading asks the user to wait.
	 */
	private enum Outlet {
		OutletLoading, Received, OutletError, NoOutlet
	}

	/**
	 * Null until an intent flag or a location callback sets it; validateForm treats null the same
	 * as Received.
	 */
	private Outlet mOutletStatus;
	/**
     * {@inheritDoc}
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_userreview_activity);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		if(mToolbar != null)
		{
			setSupportActionBar( mToolbar);
			ActionBar mActionBar = getSupportActionBar();
			if(mActionBar != null)
			{
				mActionBar.setDisplayHomeAsUpEnabled( true);
			}
		}
		mCityLoading=false;
		aq = new AQuery(this);
		mLayout = findViewById(R.id.main_layout);
		mContainer = (RelativeLayout) findViewById(R.id.container);
		mNameEdVw = (DelayAutoCompleteTextView) findViewById(R.id.merchant_name);
		mReviewText = (EditText) findViewById(R.id.review_txt_id);
		mRatingbar=(RatingBar) findViewById(R.id.ratingbar);
		
		mProgress = (ProgressBar) findViewById(R.id.progress_name);
		mCitySpin = (Spinner) findViewById(R.id.city_spin);
		mCityLayout = (LinearLayout) findViewById(R.id.city_combo);
		mLocTv = (AutoCompleteTextView) findViewById(R.id.location);
		mOutletLayout = (LinearLayout) findViewById(R.id.outlet_layout);

		mProgress.setVisibility(View.GONE);
		// The spinner starts hidden and is handed to the delayed auto-complete view, which
		// controls it from then on.
		mNameEdVw.setLoadingIndicator(mProgress);

		mOutletTextView = (TextView) findViewById(R.id.outlet_name);
		 
        //Initializing the views of the layout and also setting onClickListener for the views
		cameraImage = (ImageView) findViewById(R.id.camera_img);
		reviewImage1 = (ImageView) findViewById(R.id.review_img_1);
		reviewImage2 = (ImageView) findViewById(R.id.review_img_2);
		cameraImage.setOnClickListener(this);
		reviewImage1.setOnClickListener(this);
		reviewImage2.setOnClickListener(this);

		mSelectOutletView = (TextView) findViewById(R.id.select_outlet);
		mChangeOutletView = (TextView) findViewById(R.id.change_outlet_text);
		mSelectOutletView.setOnTouchListener(this);
		mChangeOutletView.setOnTouchListener(this);

		findViewById(R.id.submit_id).setOnClickListener(this);
		
		mInfoTxt=(TextView) findViewById(R.id.info_txt_id);

		Intent intent = getIntent();
		
		/** Getting the Merchant Id from intent*/
        mMMId=intent.getStringExtra("key");
		mMerchantName=intent.getStringExtra("name");
		// Defaults to -1 when the extra is absent. -1 makes the outlets load here, 0 marks the
		// merchant as having no outlet, and any other value shows the outlet section; 1 also hides
		// the change-outlet link.
		int mStoreFlag=intent.getIntExtra("number",-1);
		mStore=intent.getStringExtra("outlet");
		mStoreId=intent.getStringExtra("outletid");
		shortUrl = intent.getStringExtra("shortUrl");

		// TODO: Update 100 to some static variable
		mInfoTxt.setText(getResources().getString(R.string.review_info,100));
		mSwitcher = (ViewSwitcher) findViewById(R.id.outlet_section);
		// Suggestions start after three typed characters, which matches the three-character
		// minimum validateForm sets for an unlisted merchant name.
		mNameEdVw.setThreshold(3);
		mNameEdVw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Picking a suggestion takes over its id and name and requests its outlets. The
				// answer arrives in onLocationsReceived or onLocationsError, and both dismiss the
				// dialog shown here.
				MerchantSuggest.Merchant merchant = (MerchantSuggest.Merchant) parent.getItemAtPosition(position);
				mMerchantName = merchant.name;
				mMMId = merchant.mmid;
				mProgressDialog = ProgressDialog.show(Write_UserReview_Activity.this, "", getString(R.string.please_wait), true, false);
				Locations.getInstance(Write_UserReview_Activity.this).getLocationsForReviews(mMMId, Write_UserReview_Activity.this, Locations.MerchantType.MMID);
			}
		});
		mReviewText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// TODO: Update 100 with some static variable
				int remaining = 100 - s.length();
				if (remaining >= 0) {
					mInfoTxt.setText(getResources().getString(R.string.review_info, remaining));
				} else {
					mInfoTxt.setText(getResources().getString(R.string.review_info, 0));
				}
			}
		});
        // Without both a name and an id, the user types the merchant. The suggestion adapter's
        // filter then switches mMerchantFound through merchantFound.
        if (TextUtils.isEmpty(mMerchantName) || TextUtils.isEmpty(mMMId)) {
            mMerchantFound = false;
			mNameEdVw.setAdapter(new WriteReviewAdapter());
        } else {
			mMerchantFound = true;
            // The name goes through Html.fromHtml, so any markup or entities in it are shown as
            // plain text.
            mNameEdVw.setText(Html.fromHtml(mMerchantName));
			if (mStoreFlag == -1) {
				Locations.getInstance(this)
						.getLocations(mMMId, this, Locations.MerchantType.MMID, "");
				mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, false);
			} else if (mStoreFlag == 0) {
				// NoOutlet lets validateForm accept the empty outlet that this merchant will have.
				mOutletStatus = Outlet.NoOutlet;
			} else {
				mSwitcher.setVisibility(View.VISIBLE);
				// Only when both the outlet name and id came in the intent does the switcher show
				// child 1 with that name.
				if (!TextUtils.isEmpty(mStore) && !TextUtils.isEmpty(mStoreId)) {
					mSwitcher.setDisplayedChild(1);
					mOutletTextView.setText(mStore);
					if(mStoreFlag==1)
						findViewById(R.id.change_outlet_text).setVisibility(View.GONE);
				}
			}
            // Locks the known merchant's name so it cannot be edited or focused, and moves focus
            // to the review text.
            mNameEdVw.setKeyListener(null);
            mNameEdVw.setFocusable(false);
            mReviewText.requestFocus();
        }
		mScaleAnim = AnimationUtils.loadAnimation(this, R.anim.scale_large);
		mScaleAnim.setAnimationListener(this);
		mCityId = Preference_Manager.readString(this, "CITYID", String.valueOf(27));
	}




	/**
	 * An empty result, or any value other than "1" or "2", counts as success; "1" or "2" show an
	 * error. Both dialogs use the "Review" tag, and that tag finishes the activity, so the screen
	 * closes either way.
	 */
	@Override
	public void postRequestFinished(String result) {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		if (TextUtils.isEmpty(result)) {
			Utils.showDialog(this, this, R.string.review_success, "Review");
		} else if (result.equals("1") || result.equals("2")) {
			Utils.showDialog(this, this, R.string.something_went_wrong, "Review");
		} else {
			Utils.showDialog(this, this, R.string.review_success, "Review");
		}
	}

	/**
	 * Posts a review for a merchant that was not found in the suggestions.
	 * The response will be retrieved on postRequestFinished Method
	 */
	private void SubmitGenericMerchantReview() {
		// Images are sent as file paths under keys image1 to imageN, with the count under
		// "number". For example, two images give image1=imageList[0], image2=imageList[1] and
		// number=2.
		Bundle review_bundle = new Bundle();
		int imageCount = getImageListSize();
		if (imageCount > 0) {
			for (int i = 1; i <= imageCount; i++) {
				review_bundle.putString("image" + i, imageList.get(i-1));
			}
		}
		review_bundle.putInt("number", imageCount);
		review_bundle.putString("userid", Preference_Manager.readString(this, "user_id", ""));
		// Reads the City at the spinner position, relying on validateForm to have already rejected
		// the placeholder at position 0.
		review_bundle.putString("cityid", mCityAdapter.getItem(mCitySpin.getSelectedItemPosition()).CITYID);
		review_bundle.putString("opinion", mReviewText.getText().toString().trim());
		// The rating is sent as a float string such as "3.5", while writeUserReviews sends a
		// rounded integer.
		review_bundle.putString("rating", String.valueOf(mRatingbar.getRating()));
		review_bundle.putString("outlet", mLocTv.getText().toString());
		review_bundle.putString("name", mNameEdVw.getText().toString());

		GenericMerchantReviewRequest merchantReviewRequest = new GenericMerchantReviewRequest("http://www.app-host.example/opinions/opinion_ajax.php", review_bundle, HTTPMethod.POST, this);
		merchantReviewRequest.execute();

		// This dialog is dismissed in postRequestFinished, which receives the response of the
		// request started above.
		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, false);
	}

	/**
	 * Supplies merchant-name suggestions to mNameEdVw from mMerchantSuggestList. Its Filter
	 * fetches them from the server on the filter's worker thread and publishes them on the UI
	 * thread.
	 */
	public class WriteReviewAdapter extends BaseAdapter implements Filterable {

		WriteReviewAdapter() {
		}

		@Override
		public int getCount() {
			return mMerchantSuggestList.size();
		}

		@Override
		public MerchantSuggest.Merchant getItem(int position) {
			return mMerchantSuggestList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a simple one-line row only when no view can be reused, then sets the row
			// text to the merchant name.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			}
			((TextView)convertView.findViewById(android.R.id.text1)).setText(getItem(position).name);
			return convertView;
		}

		@Override
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					// A null constraint, or a null list from getMerchants, leaves the result count
					// at 0.
					if (constraint != null) {
						List<MerchantSuggest.Merchant> suggestions = getMerchants(constraint.toString());
						if (suggestions != null) {
							results.values = suggestions;
							results.count = suggestions.size();
						}
					}
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// A non-empty result swaps in the new list and switches to known-merchant
					// mode. An empty result calls merchantFound(false), which clears the merchant
					// and shows the city and outlet inputs.
					if (constraint != null) {
						if (results != null && results.count > 0) {
							mMerchantSuggestList = (List<MerchantSuggest.Merchant>) results.values;
							notifyDataSetChanged();
							merchantFound(true);
						} else {
							notifyDataSetInvalidated();
							merchantFound(false);
						}
					}
				}
			};
		}

		/**
		 * Builds the query from mCityId and the UTF-8 URL-encoded text, so "a b" becomes "a+b". It
		 * joins the response lines without their line breaks, parses the JSON with Gson into
		 * MerchantSuggest and returns its merchants; any exception makes it return null.
		 */
		private List<MerchantSuggest.Merchant> getMerchants(final String query) {
			try {
				String accessURL = "http://www.app-host.example/alliance/App/merchant/merchantNameSuggestion.php?cityid=" + mCityId + "&q="
						+ URLEncoder.encode(query, "UTF-8");
				URL merchantNamesURL = new URL(accessURL);
				URLConnection connection = merchantNamesURL.openConnection();
				InputStream in = connection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				StringBuilder builder = new StringBuilder();
				try {
					String str;
					while ((str = reader.readLine()) != null) {
						builder.append(str);
					}
				} finally {
					// Closes the reader in finally, so the stream is released even when a read
					// fails.
					reader.close();
				}
				Gson gson = new Gson();
				MerchantSuggest suggest = gson.fromJson(builder.toString(), MerchantSuggest.class);
				return suggest.merchants;
			} catch (Exception e) {
				return null;
			}
		}
	}

	private void writeUserReviews() {
		String user_id = Preference_Manager.readString(this, "user_id", "");
		// The token is the MD5 of the secondary key constant followed by the user id, so it
		// changes with the user.
		String mToken = Utils.getMD5(AppConstants.App_MD5_SECONDRY_KEY+ user_id);

		Bundle mReviewBundle = new Bundle();
		mReviewBundle.putString("KG","MA");
		mReviewBundle.putString("KEY",mToken);
		mReviewBundle.putString("OMID",mMMId);
		mReviewBundle.putString("UID", user_id);
		mReviewBundle.putString("EM", Preference_Manager.readString(this, "user_email", ""));
		// A missing short URL is sent as an empty string.
		mReviewBundle.putString("STURL",TextUtils.isEmpty(shortUrl)?"":shortUrl);
		mReviewBundle.putString("OPN", mReviewText.getText().toString());
		mReviewBundle.putString("NOTIFY", AppConstants.NOTIFY_DEFAULT);
		// The rating is rounded to an integer, so 3.5 becomes 4 and 2.4 becomes 2.
		mReviewBundle.putInt("RATE",Math.round(mRatingbar.getRating()));
		mReviewBundle.putString("OPNAME","");
		// Both image values are empty strings when the review has no photos.
		mReviewBundle.putString("IMG1", image1_Base64);
		mReviewBundle.putString("IMG2", image2_Base64);
		mReviewBundle.putString("OUTLETID", mStoreId);
		mReviewBundle.putString("OUTLETNAME", mStore);

		// The reply comes back in onOperationEnded under WRITE_USER_REVIEW, which also dismisses
		// the dialog shown next.
		new RequestFlowController(Write_UserReview_Activity.this,Write_UserReview_Activity.this).requestFlow(IFlowController.WRITE_USER_REVIEW,mReviewBundle);
		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, false);
	}

	private void pickImage(){
		// The user's choice returns through onClick with the "PickImage" tag, where item 0 is the
		// camera and item 1 is the gallery.
		AppDialog mImageDialog = AppDialog.newInstance(this);
		mImageDialog.setTitle(R.string.choose_image_source);
		mImageDialog.setItems(R.array.Image_source);
		mImageDialog.show(getFragmentManager(), "PickImage");
	}

	private void pickImageFromCamera() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				// On success, createImageFile also stores the file's path in mImagePath. On
				// failure, the path is cleared and the capture starts without an output URI.
				photoFile = createImageFile();
			} catch (Exception ex) {
				mImagePath = "";// Error occurred while creating the File
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// Hands the camera a content URI from a FileProvider whose authority is the
				// package name plus ".share.provider", instead of a raw file path.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".share.provider", photoFile));
			}
			// Result code 905 is handled in onActivityResult, which adds mImagePath to imageList.
			startActivityForResult(takePictureIntent, 905);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Keeps the capture path, because the activity can be recreated while the camera app is in
		// front.
		savedInstanceState.putString("mImagePath", mImagePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mImagePath = savedInstanceState.getString("mImagePath");
	}

	/**
	 * Shows square thumbnails, rotated by orientation, for imageList[0] and, when there are
	 * exactly two images, imageList[1]. Two images also hide the camera button, which caps the
	 * photos at two.
	 */
	private void setPics() {
		int size = getResources().getDimensionPixelSize(R.dimen.review_thumbnail_size);
		BitmapAjaxCallback bitmapAsyncTask = new BitmapAjaxCallback();
		if (getImageListSize() > 0) {
			bitmapAsyncTask.url(imageList.get(0)).targetWidth(size).rotate(true).ratio(1);
			aq.id(reviewImage1).image(bitmapAsyncTask);
			reviewImage1.setVisibility(View.VISIBLE);
			if (getImageListSize() == 2) {
				BitmapAjaxCallback bitmapAsyncTask1 = new BitmapAjaxCallback();
				bitmapAsyncTask1.url(imageList.get(1)).targetWidth(size).rotate(true).ratio(1);
				aq.id(reviewImage2).image(bitmapAsyncTask1);
				reviewImage2.setVisibility(View.VISIBLE);
				cameraImage.setVisibility(View.GONE);
			}
		}
	}

	private void checkForReviewImages()
	{
        // With no images, the review is sent at once with empty Base64 strings. Otherwise each
        // image raises IMAGE_FLAG before its load starts, and each finished load raises
        // IMAGE_COUNT.
        if(getImageListSize() > 0)
        {
           	IMAGE_FLAG++;
            BitmapAjaxCallback AjaxConnection = new BitmapAjaxCallback(){
				@Override
				public void callback(String url, ImageView iv,Bitmap bm, AjaxStatus status) {
					IMAGE_COUNT++;
					image1_Base64 = Utils.convertImagetoBase64String(bm);
					// The review is sent only when the finished loads match the loads started. For
					// example, with two pending loads IMAGE_FLAG is 2: the first callback sets
					// IMAGE_COUNT to 1 and waits, and the second sets it to 2 and sends.
					if(IMAGE_FLAG == IMAGE_COUNT)
                    {
                        writeUserReviews();
                    }
				}
			};
            // Decodes at a width of maximumImageSize before encoding, which keeps the Base64
            // payload small.
            AjaxConnection.url(imageList.get(0)).targetWidth(maximumImageSize).rotate(true);
        	aq.id(reviewImage1).image(AjaxConnection);
            if(getImageListSize() == 2)
            {
            	IMAGE_FLAG++;
            	AjaxConnection = new BitmapAjaxCallback(){
					@Override
					public void callback(String url, ImageView iv,Bitmap bm, AjaxStatus status){
						IMAGE_COUNT++;
						image2_Base64 = Utils.convertImagetoBase64String(bm);

						if(IMAGE_FLAG == IMAGE_COUNT){
	                            writeUserReviews();
	                    }
					}
				};
	            AjaxConnection.url(imageList.get(1)).targetWidth(maximumImageSize).rotate(true);
	        	aq.id(reviewImage2).image(AjaxConnection);
            }
        }
        else
        {
        	writeUserReviews();
        }
	}

	private void getImageFromGallery()
	{
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Result 913 is resolved into a file path in onActivityResult.
		startActivityForResult(i, 913);
	} 
	
	private void addGalleryView()
	{
		ReviewImageSelection_Fragment imageFragment = ReviewImageSelection_Fragment.newInstance("");
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Replace swaps out any fragment already in the container, and the container is made
		// visible only after the commit is queued.
		transaction.replace(R.id.container, imageFragment,GALLERY_FRAGMENT);
		transaction.commit();
		mContainer.setVisibility(View.VISIBLE);
	}
	
	private void removeGalleryView()
	{
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Expects the tagged fragment to be present; its callers run this only while the container
		// is shown.
		transaction.remove(getFragmentManager().findFragmentByTag(GALLERY_FRAGMENT)).commit();
		mContainer.setVisibility(View.GONE);
	}

	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException
	{
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// The "yyyyMMdd_HHmmss" timestamp becomes the file name prefix. createTempFile adds a
		// unique part and ".jpg" and creates the file in the public Pictures folder.
		File image = File.createTempFile(timeStamp, ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		mImagePath = image.getAbsolutePath();
		return image;
	}

	@Override
	public void onBackPressed() {
		// While the gallery is open, back hides the done item, closes the gallery and redraws the
		// thumbnails instead of leaving the screen.
		if (mContainer.isShown())
		{
            if(mMenu != null)
                 mMenu.findItem(R.id.done).setVisible(false);
			removeGalleryView();
			setPics();
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	/**
     * {@inheritDoc}
     */
 	@Override
 	public boolean onCreateOptionsMenu(Menu menu)
 	{
 		getMenuInflater().inflate(R.menu.write_review_menu, menu);
 		// Keeps the menu so that addImage and removeImage can toggle the done item; done starts
 		// hidden.
 		mMenu = menu;
		mMenu.findItem(R.id.done).setVisible(false);
		return super.onCreateOptionsMenu(menu);
 	}
 	
 	/**
     * {@inheritDoc}
     */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId())
		{
			// Home and done share one path: close the gallery if it is open, otherwise finish the
			// activity.
			case android.R.id.home :
			case R.id.done :
                if(mMenu != null)
					mMenu.findItem(R.id.done).setVisible(false);
				if(mContainer.isShown())
				{
					removeGalleryView();
					setPics();
				}
				else
				{	
					finish();
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void getCity() {
		// Set before the request so that merchantFound does not start a second one. It is cleared
		// in onOperationEnded whether the request succeeds or fails.
		mCityLoading = true;
	    new RequestFlowController(Write_UserReview_Activity.this,Write_UserReview_Activity.this).requestFlow(IFlowController.GET_CITY_LIST, new Bundle());
		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, false);
    }

	private void getLocations(final String mCITY) {

		Bundle mLocationsBundle = new Bundle();
		mLocationsBundle.putString("KG", "MA");
		mLocationsBundle.putString("CITY", mCITY);
		// The reply fills the suggestion adapter of mLocTv in onOperationEnded under
		// GET_SUB_LOCATIONS.
		new RequestFlowController(Write_UserReview_Activity.this,Write_UserReview_Activity.this).requestFlow(IFlowController.GET_SUB_LOCATIONS, mLocationsBundle);
		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, false);
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void onOperationStarted(int flowId) 
	{
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void onOperationEnded(int flowId, RequestResult result) 
	{
		// Every flow dismisses the shared dialog first, then handles its own result.
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		switch (flowId)
		{
			case IFlowController.GET_CITY_LIST:
				mCityLoading = false;
				if (result != null && result instanceof RequestResult && !result.isRequestFailed()) {
					City cityItem = new City(getString(R.string.select_city));
					City mCityData[] = (City[]) result.getRequestResponse();
					List<City> cityList = new ArrayList<>(Arrays.asList(mCityData));
					// The placeholder shifts the server cities down by one. For example, 5
					// returned cities give 6 entries, and position 1 is the first real city.
					cityList.add(0, cityItem);
					mCityAdapter = new ArrayAdapter<City>(this, android.R.layout.simple_list_item_activated_1, cityList);
					mCitySpin.setAdapter(mCityAdapter);
					mCitySpin.setOnItemSelectedListener(this);
					mCityLayout.setVisibility(View.VISIBLE);
				} else {
					// A failed city load hides the city combo entirely.
					mCityLayout.setVisibility(View.GONE);
				}
				break;
			case IFlowController.GET_SUB_LOCATIONS:
				if(result != null && result instanceof RequestResult && !result.isRequestFailed())
				{
					SubLocation_Data[] mLocationsData = (SubLocation_Data[]) result.getRequestResponse();
					// A null location array leaves the outlet layout in its current state.
					if(mLocationsData != null)
					{
						mLocationAdapter = new ArrayAdapter<SubLocation_Data>(this, android.R.layout.simple_list_item_1, mLocationsData);
						mLocTv.setAdapter(mLocationAdapter);
						mOutletLayout.setVisibility(View.VISIBLE);
					}
				}
				break;

			case IFlowController.WRITE_USER_REVIEW:
				if(result != null && result instanceof RequestResult && !result.isRequestFailed())
				{
					// Only the first status message is shown, and OK finishes the activity. A
					// failed request or a missing message shows nothing and keeps the form open.
					STATUS_Data[] mREVIEWStatus = (STATUS_Data[])result.getRequestResponse();
					if (mREVIEWStatus != null && mREVIEWStatus.length > 0) {
						if(mREVIEWStatus[0].MESSAGE != null) {

							AlertDialog alertDialog = new AlertDialog.Builder(this)
									.setMessage(mREVIEWStatus[0].MESSAGE)
									.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											Write_UserReview_Activity.this.finish();
										}
									})
									.setIcon(android.R.drawable.ic_dialog_alert).show();
						}
						}

				}
				break;
			case IFlowController.MERCHANT_SUGGESTION:
				if (result != null && result instanceof RequestResult && !result.isRequestFailed()) {
					MerchantSuggest merchantSuggest = (MerchantSuggest) result.getRequestResponse();
					mMerchantSuggestList = merchantSuggest.merchants;
					// A fresh adapter is set over the new list. The name progress bar is hidden
					// whether or not this succeeds.
					mNameEdVw.setAdapter(new WriteReviewAdapter());
				}
				mProgress.setVisibility(View.GONE);
				break;
        }
    }

	/**
     * {@inheritDoc}
     */
	@Override
	public void onClick(View mView) 
	{
		switch (mView.getId())
		{
			case R.id.camera_img:
				if(mMerchantFound)
					mNameEdVw.setText(mMerchantName);
				Utils.hideSoftKeyboard(this);
				// When the permission is not yet held, onRequestPermissionsResult with code 202
				// opens the source dialog once it is granted.
				if (new MyPermission(this).checkPermission(202)) {
					pickImage();
				}
				break;
			case R.id.review_img_1:
				if(mMerchantFound)
					mNameEdVw.setText(mMerchantName);
				Intent i = new Intent(this, Image_Explorer_Activity.class);
				// The explorer receives the whole list and the start index, and it returns the
				// edited list under "extra".
				i.putExtra("extra",imageList);
				i.putExtra("position",0);
				startActivityForResult(i, IMAGE_EXPLORER);
				break;
			case R.id.review_img_2:
				if(mMerchantFound)
					mNameEdVw.setText(mMerchantName);
				i = new Intent(this, Image_Explorer_Activity.class);
				i.putExtra("extra",imageList);
				i.putExtra("position",1);
				startActivityForResult(i, IMAGE_EXPLORER);
				break;
			case R.id.submit_id :
				if(validateForm())
				{
					if(mMerchantFound)
						mNameEdVw.setText(mMerchantName);
					// With no stored email, login starts first. Result 902 then resumes the same
					// submission in onActivityResult.
					if(TextUtils.isEmpty(Preference_Manager.readString(this,"user_email",""))) {
						Intent loginActivity = new Intent(this, LoginActivity.class);
						startActivityForResult(loginActivity,902);
					}else {
						if(mMerchantFound)
							checkForReviewImages();
						else
							SubmitGenericMerchantReview();
					}
				}
				break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Only ACTION_DOWN is consumed. It starts the scale animation, and the outlet picker opens
		// when the animation ends.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			switch (view.getId())
			{
				case R.id.select_outlet:
					mSelectOutletView.startAnimation(mScaleAnim);
					return true;
				case R.id.change_outlet_text:
					mChangeOutletView.startAnimation(mScaleAnim);
					return true;
			}
		}
		return false;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(mMerchantFound)
			mNameEdVw.setText(mMerchantName);
		// Opens the outlet picker for this merchant in review mode; the chosen outlet comes back
		// as result 904.
		Intent intent = new Intent(this, Change_Outlets_Activity.class);
		intent.putExtra("merchantId", mMMId);
		intent.putExtra("name", mMerchantName);
		intent.putExtra("type", Locations.MerchantType.MMID);
		intent.putExtra("review", true);
		startActivityForResult(intent, 904);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	private boolean validateForm()
	{
		boolean isValid = true;
		// Only the first failing check shows a dialog. The text must be at least 100 characters
		// after trimming, and the field is replaced by its trimmed text so the counter matches.
		// The rating must round to at least 1, so 0.4 fails and 0.5 passes.
		if (mReviewText.getText().toString().trim().length() < 100) {
			mReviewText.setText(mReviewText.getText().toString().trim());
			Utils.showDialog(this, this, R.string.review_length_msg, "Error");
			isValid = false;
		} else if (Math.round(mRatingbar.getRating()) == 0) {
			Utils.showDialog(this, this, R.string.rate_merchant, "Error");
			isValid = false;
		}
		if (isValid) {
			// Check Put Manually
			if (mMerchantFound) {
				if (TextUtils.isEmpty(mMMId) || TextUtils.isEmpty(mMerchantName)) {
					Utils.showDialog(this, this, R.string.missing_merchant, "Error");
					isValid = false;
				} else {
					// Put Dynamically
					if (TextUtils.isEmpty(mNameEdVw.getText().toString())) {
						Utils.showDialog(this, this, R.string.missing_merchant, "Error");
						isValid = false;
					} else if (TextUtils.isEmpty(mStore) || TextUtils.isEmpty(mStoreId)) {
						// A known merchant without a chosen outlet passes only when it has no
						// outlets or their loading failed.
						if (mOutletStatus == Outlet.NoOutlet || mOutletStatus == Outlet.OutletError) {
							// Empty Outlet Is Fine
						} else if (mOutletStatus == null || mOutletStatus == Outlet.Received) {
							isValid = false;
							Utils.showDialog(this, this, R.string.outlet_blank_error, "Error");
						} else if (mOutletStatus == Outlet.OutletLoading) {
							isValid = false;
							Utils.showDialog(this, this, R.string.please_wait, "Error");
						}
					}
				}
			} else {
				// An unlisted merchant needs a name of at least three characters, a real city
				// (spinner position other than 0) and a non-empty outlet text.
				String merchant = mNameEdVw.getText().toString();
				int city = mCitySpin.getSelectedItemPosition();
				String outlet = mLocTv.getText().toString();

				if (TextUtils.isEmpty(merchant)) {
					Utils.showDialog(this, this, R.string.missing_merchant, "Error");
					isValid = false;
				} else if (merchant.length() < 3) {
					Utils.showDialog(this, this, R.string.short_merchant_name, "Error");
					isValid = false;
				} else if (city == 0) {
					Utils.showDialog(this, this, R.string.city_missing, "Error");
					isValid = false;
				} else if (TextUtils.isEmpty(outlet)) {
					Utils.showDialog(this, this, R.string.outlet_location_error, "Error");
					isValid = false;
				}
			}
		}
		return isValid;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 902:
					// Sets the home-screen update flag after login, then resumes the submission
					// that was interrupted in onClick.
					AppController.getInstance().setUpdateHomeScreen(true);
					if(mMerchantFound)
						checkForReviewImages();
					else
						SubmitGenericMerchantReview();
					break;
				case 904:
					OutletLocations.Location location = (OutletLocations.Location) data.getSerializableExtra("result");
					mOutletStatus = Outlet.Received;
					mSwitcher.setVisibility(View.VISIBLE);
					// With no outlet shown before, showNext flips from the prompt child to the
					// name child.
					if (TextUtils.isEmpty(mStore)){
						mSwitcher.showNext();
					}
					mStore = location.locationName;
					// An empty outlet name is shown as "ONLINE" when the returned "cityid" extra
					// equals "757".
					if(TextUtils.isEmpty(mStore)&&data.getStringExtra("cityid").equals("757"))
						mStore = "ONLINE";
					mStoreId = location.outletId;
					mOutletTextView.setText(mStore);
					break;
				case 905:
					imageList.add(mImagePath);
					setPics();
					break;
				case 913:
					 Uri selectedImage = data.getData();
					 // Resolves the picked URI to a file path through the DATA column. A path
					 // already in the list is rejected with a dialog instead of being added twice.
					 String[] filePathColumn = {MediaStore.Images.Media.DATA};  
				     Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);  
				     cursor.moveToFirst();
				     int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				     String filePath = cursor.getString(columnIndex);
				     if(!imageList.contains(filePath))
				     {
				    	imageList.add(cursor.getString(columnIndex));
				    	setPics();
				     }
				     else
				     {
				    	Utils.showDialog(this, this, R.string.image_selected,"Error");
				     }
				     cursor.close();
					break;
				case IMAGE_EXPLORER :
					imageList = data.getStringArrayListExtra("extra");
					// Clears both thumbnails and shows the camera button again before setPics
					// redraws from the returned list. For example, removing one of two photos
					// leaves only reviewImage1 shown, with the camera button visible.
					reviewImage1.setImageDrawable(null);
					reviewImage1.setVisibility(View.GONE);
					reviewImage2.setImageDrawable(null);
					reviewImage2.setVisibility(View.GONE);
					cameraImage.setVisibility(View.VISIBLE);
					setPics();
					break;
        	}
        }
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty permissions array is ignored. Otherwise only the first permission's grant state
		// decides whether to continue or to show the settings snackbar.
		if (permissions.length == 0) {
			return;
		}
		if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
			switch (requestCode) {
				case 201:
					pickImageFromCamera();
					break;
				case 202:
					pickImage();
					break;
			}
		} else {
			switch (requestCode) {
				case 201:
					Utils.showSettingSnackBar(this, mLayout, R.string.camera_permission_msg);
					break;
				case 202:
					Utils.showSettingSnackBar(this, mLayout, R.string.storage_permission_msg);
					break;
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int caseId, String tag) {
		// Dispatches on the dialog tag. "PickImage" opens the camera (after permission 201) or the
		// gallery, "Location" moves the switcher to the outlet name, and "Review" finishes the
		// activity.
		dialogInterface.dismiss();
		switch (tag)
		{
			case "PickImage" :
				switch (caseId)
				{
					case 0 :
						if (new MyPermission(this).checkPermission(201)) {
							pickImageFromCamera();
						}
						break;
					case 1 :
						getImageFromGallery();
						break;
				}
				break;
			case "Location" :
				if(TextUtils.isEmpty(mStore)) {
					mSwitcher.showNext();
				}
				mOutletTextView.setText(mStore);
				break;
			case "Review" :
				finish();
				break;
		}
	}
	
	//_________________________________________HandleImagesData Implementation_____________________________________________//
	@Override
	public int getImageListSize()
	{
		return imageList.size();
	}

	@Override
	public void addImage(String imagePath)
	{
		// The done item is visible only while the gallery is shown and at least one image is
		// selected.
		imageList.add(imagePath);
		 if(mMenu != null)
	            mMenu.findItem(R.id.done).setVisible(getImageListSize() > 0 && mContainer.isShown());
	}

	@Override
	public void removeImage(String imagePath)
	{
		imageList.remove(imagePath);
		if(mMenu != null)
            mMenu.findItem(R.id.done).setVisible(getImageListSize() > 0 && mContainer.isShown());
	}

	@Override
	public boolean isImagePresent(String ImageURI)
	{
		// Matches on the exact path string, the same test onActivityResult uses to reject
		// duplicate gallery picks.
		return imageList.contains(ImageURI);
	}


	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// Position 0 is the placeholder, so sub-locations are fetched only for a real city's
		// CITYID.
		if (i != 0) {
			getLocations(mCityAdapter.getItem(i).CITYID);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	@Override
	public void onLocationsReceived(List<OutletLocations> result) {
		// Stop Progress Dialog
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Calculate Total Number Of Locations
		int outletCount = 0;
		// Adds up the locations across all returned groups. For example, groups with 2 and 1
		// locations give 3.
		if (result.size() > 0) {
			for (int i = 0; i < result.size(); i++) {
				outletCount = outletCount + result.get(i).Locations.size();
			}
		}
		// Update View
		if (outletCount == 0) {
			mOutletStatus = Outlet.NoOutlet;
			mSwitcher.setVisibility(View.GONE);
			mStore = "";
			mStoreId = "";
		} else if (outletCount == 1) {
			mStore = result.get(0).Locations.get(0).locationName;
			// An empty name for the city id "757" is shown as "ONLINE", the same rule used for
			// result 904.
			if (TextUtils.isEmpty(mStore) && result.get(0).cityId.equals("757"))
				mStore = "ONLINE";
			mSwitcher.setVisibility(View.VISIBLE);
			mSwitcher.setDisplayedChild(1);
			mChangeOutletView.setVisibility(View.GONE);
			mStoreId = result.get(0).Locations.get(0).outletId;
			mOutletStatus = Outlet.Received;
			mOutletTextView.setText(mStore);
		} else if (outletCount > 1) {
			mOutletStatus = Outlet.Received;
			mSwitcher.setVisibility(View.VISIBLE);
			mSwitcher.setDisplayedChild(0);
			mStore = "";
			mStoreId = "";
			mOutletTextView.setText(mStore);
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLocationsError() {
		// Stop Progress Dialog
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Update View
		mOutletStatus = Outlet.OutletError;
		mSwitcher.setVisibility(View.GONE);
		mStore = "";
		mStoreId = "";
	}

	/**
	 * Called on every suggestion filter result. "Not found" clears the merchant and outlet, marks
	 * NoOutlet, shows the city combo and loads the cities at most once. "Found" hides the city and
	 * outlet inputs.
	 */
	public void merchantFound(boolean found) {
		if(!found) {
			mMerchantFound = false;
			mMerchantName = "";
			mMMId = "";
			// Change Outlet
			mStore = "";
			mStoreId = "";
			mSwitcher.setVisibility(View.GONE);
			mOutletStatus = Outlet.NoOutlet;
			// City Combo
			mCityLayout.setVisibility(View.VISIBLE);
			if (mCityAdapter == null && !mCityLoading) {
				getCity();
			}
		} else {
			mMerchantFound = true;
			mCityLayout.setVisibility(View.GONE);
			mOutletLayout.setVisibility(View.GONE);
		}
	}

}
