/*
 * Shows a paged list of card offers and lets the user reset the location those offers are fetched
 * for. onActivityCreated reads the arguments and saved preferences, then getCardOffers requests
 * the first page. onOperationEnded appends each page to cardList, which the inner CardAdapter
 * shares, and onScroll asks for the next page when the list bottom comes into view; isLoading and
 * stopLoadingData keep requests one at a time and end them after a short or failed page. Tapping a
 * row's multiple-cards label plays a scale animation whose end shows that row's card details in
 * the host activity's dialog. Tapping the location icon runs a permission check, a location fix
 * and a user-info request, and the first location in its reply is saved before the host refreshes
 * its card fragments.
 */
package com.elranor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.elranor.AppController;
import com.elranor.Card_offers_Activity;
import com.elranor.ChangeLocationActivity;
import com.elranor.Merchant_Detail_Activity;
import com.elranor.R;
import com.elranor.adapters.CardListDialogAdapter;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.interfaces.bottomTabHandler;
import com.elranor.model.Card_Offer_Data;
import com.elranor.model.UserData;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;
import com.elranor.utils.GoogleLocation;
import com.elranor.utils.MyPermission;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The same instance is handed to the list view, the adapter rows, the animation, the request
 * controller and GoogleLocation, so each callback tells its source apart by view id, operation
 * type, request code or dialog tag.
 */
public final class Card_Offers_Fragment extends Fragment implements AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener,
                        IFlowUI, AbsListView.OnScrollListener, View.OnClickListener, AppDialog.AppDialogListener, GoogleLocation.ElranorLocationListener,
                        Animation.AnimationListener {
	/**
	 * Host activity stored in onAttach; used as context for requests, preferences and dialogs, and
	 * cast to Card_offers_Activity where that activity's dialog or refresh is needed.
	 */
	private Activity act;
	/**
	 * Shown while a location fix is fetched and dismissed when the user-info reply for that fix
	 * arrives.
	 */
	private ProgressDialog mProgressDialog;
    private GoogleLocation mGoogleLocObj;
    /**
     * Saved coordinates as strings, read in onActivityCreated and sent with every offers request;
     * mLatitude and mLongitude hold a fresh fix instead.
     */
    private String mLat;
    private String mLng;


	/**
	 * Request code for the system location settings screen opened from the "Setting" dialog.
	 */
	private final int LOCATION_SETTING = 3;
	private String city_id;
	private String menuType;
    private String cardId;
    private ListView mListView;
	private CardAdapter mAdapter;
	/**
	 * Set once a page comes back short, empty or failed; while true, onScroll requests no more
	 * pages.
	 */
	private boolean stopLoadingData;
	private ImageView mSearchIcon;
	private ProgressBar mProgressBar;
	private bottomTabHandler mTabVisibilityHandler;
	private Animation mScaleAnim;
	/**
	 * Row of the last tapped multiple-cards label, read by onAnimationEnd once the scale animation
	 * finishes.
	 */
	private int mSelPosition;
	private CardListDialogAdapter cardAdapter;
	/**
	 * Start offset of the page last requested; only while it is 0 does a failure show mErrorTxt.
	 */
	private int mStartNumber = 0;
	/**
	 * Page size rather than an end index: sent as the second paging value and compared with each
	 * page's length to detect the last page.
	 */
	private int mEndNumber = AppConstants.CARDS_LIMIT;
	private RelativeLayout mSearchLayout;
	private TextView mErrorTxt;
	private ImageView mChangeLocation;
	private TextView mLocationName;
	private ImageView mLocationCrossButton;
	private AutoCompleteTextView mInputSearchView;
	private String mUserId;
	private String mUniqueId;
	private double mLatitude;
	private double mLongitude;
	/**
	 * Shared by reference with CardAdapter and only appended to, so positions in the adapter,
	 * onItemClick and mCardDetails all index the same entries.
	 */
	private List<Card_Offer_Data> cardList = new ArrayList<Card_Offer_Data>();
	/**
	 * The arguments are read back in onActivityCreated under the same keys; a null type would make
	 * the "nearby" check there throw.
	 */
	public static Card_Offers_Fragment newInstance(String type, String cardId) {
		Card_Offers_Fragment f = new Card_Offers_Fragment();
		Bundle b = new Bundle();
		b.putString("menu", type);
        b.putString("card_id", cardId);
        f.setArguments(b);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = activity;
		// The host must implement bottomTabHandler, or this cast throws ClassCastException at
		// attach time.
		mTabVisibilityHandler = (bottomTabHandler) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropped so the detached fragment keeps no reference to the old host.
		mTabVisibilityHandler = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.card_offer_fragment, container, false);
        mSearchLayout = (RelativeLayout)view.findViewById(R.id.search_layout);
        mSearchIcon = (ImageView) view.findViewById(R.id.current_location_image_id);
        mSearchIcon.setOnClickListener(this);
        mLocationName = (TextView)view.findViewById(R.id.location_name_id);
        mLocationName.setOnClickListener(this);
        mChangeLocation = (ImageView)view.findViewById(R.id.change_location);
        mInputSearchView = (AutoCompleteTextView)view.findViewById(R.id.input_search);
        mLocationCrossButton = (ImageView)view.findViewById(R.id.hide_location_input_button);
        mLocationCrossButton.setOnClickListener(this);
        mChangeLocation.setOnClickListener(this);
        mErrorTxt = (TextView)view.findViewById(R.id.error_txtview);
        String locationName = Preference_Manager.readString(getActivity(),
                "LOCNAME","");

        // Shows the saved location name, empty when none has been saved.
        mLocationName.setText(act.getResources().getString(R.string.current_location_txt,locationName));
		mSearchLayout.setOnClickListener(this);
        mListView = (ListView) view.findViewById(R.id.card_list);
		mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		// The adapter gets this fragment as its click listener, so row label taps arrive in
		// onClick under multiple_cards_id.
		mAdapter = new CardAdapter(cardList,act,this);
		mListView.setAdapter(mAdapter);

		cardAdapter = new CardListDialogAdapter(act);
		mScaleAnim = AnimationUtils.loadAnimation(act,
				R.anim.scale_large);
		// onAnimationEnd opens the card dialog only after the tapped label has finished scaling.
		mScaleAnim.setAnimationListener(this);
		// The list and its paging start afresh whenever the view is rebuilt, so a fresh view
		// loads its first page once.
		cardList.clear();
		mStartNumber = 0;
		isLoading = false;
		stopLoadingData = false;
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle b = getArguments();
		// getArguments returns null unless arguments were set, as newInstance does, and this line
		// would then throw.
		menuType = b.getString("menu");
        cardId = b.getString("card_id");
        city_id = Preference_Manager.readString(getActivity(),
                "CITYID","");
        mLat = Preference_Manager.readString(getActivity(),
                "LAT","");
        mLng = Preference_Manager.readString(getActivity(),
                "LONG","");
        mUserId = Preference_Manager.readString(getActivity(),
                "user_id","");
        mUniqueId = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
		// Only the "nearby" menu shows the location search bar; other types keep the layout's
		// default visibility.
		if(menuType.equalsIgnoreCase("nearby")){
			mSearchLayout.setVisibility(View.VISIBLE);

		}

		// Requests the first page; mStartNumber was reset to 0 in onCreateView.
		getCardOffers(mStartNumber,mEndNumber);

	}


	/**
	 * Packs paging values, menu type, city, coordinates, user and device ids and card id into a
	 * bundle and passes it with this fragment as the IFlowUI, whose onOperationStarted and
	 * onOperationEnded handle the GET_CARD_OFFERS type.
	 */
	public void getCardOffers(int startNumber,int endNumber){
		Bundle b = new Bundle();
		b.putString("KG", "MA");
		b.putInt("ST", startNumber);
		b.putInt("EN", endNumber);
		b.putString("TYPE","W");
		b.putString("MENU",menuType);
		b.putString("CITY", city_id);
        b.putString("LAT", mLat);
        b.putString("LON", mLng);
        b.putString("USERID", mUserId);
        b.putString("UNIQUEID", mUniqueId);
        b.putString("CARDID", cardId);

		new RequestFlowController(act, this)
				.requestFlow(
						IFlowController.GET_CARD_OFFERS, b);

	}


	@Override
	public void onAnimationEnd(Animation animation) {
		try{
			// getView stored these details for the tapped row; getCardDetails returns null for a
			// position never bound with a promo code.
			cardAdapter.setData(mAdapter.getCardDetails(mSelPosition));
		    ((Card_offers_Activity) act).mListDialog
					.setTitle(R.string.offer_valid_text);
		    ((Card_offers_Activity) act).mListDialog.setAdapter(cardAdapter);
            ((Card_offers_Activity) act).mListDialog.setPositiveButton(true);
		    ((Card_offers_Activity) act).mListDialog.show(act.getFragmentManager(),"Cards");
		}catch(Exception e){
			// The card list dialog is optional; ignore failures to show it
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onOperationStarted(int operationType) {
		// Marking isLoading here keeps onScroll from sending a second request for the same page
		// while this one runs.
		if (operationType == IFlowController.GET_CARD_OFFERS) {
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.VISIBLE);	
			}
			stopLoadingData = false;
			isLoading = true;
		}

	}

	@Override
	public void onOperationEnded(int operationType, RequestResult response) {

		if(operationType == IFlowController.GET_CARD_OFFERS){
			mProgressBar.setVisibility(View.INVISIBLE);
			isLoading = false;
			// A good reply holds a Card_Offer_Data array whose first entry decides its meaning: an
			// EVENTID marks offers, an ERROR text marks a server message, anything else counts as
			// no data.
			if (response != null && !response.isRequestFailed()) {
				Object respObj = ((response.getRequestResponse() != null) ? response
						.getRequestResponse() : null);
				if (respObj != null && ((Card_Offer_Data[])respObj).length > 0
						&& ((Card_Offer_Data[])respObj)[0].EVENTID != null) {
					List<Card_Offer_Data> cardIds = Arrays.asList((Card_Offer_Data[])respObj);
					if (cardIds != null && !cardIds.isEmpty() && cardIds.size() > 0) {
						// Pages are appended, so earlier rows stay in place while scrolling.
						cardList.addAll(cardIds);
						mAdapter.setData(cardList);
					    mAdapter.notifyDataSetChanged();
						// A short page is the last one.
						if(cardIds.size() < mEndNumber){
							// With a page size of 20, a page of 13 rows sets this flag, while a
							// full page of 20 leaves paging open even if nothing follows.
							stopLoadingData = true;
						}
					}else{
						stopLoadingData = true;
					}
				}else if(respObj != null && ((Card_Offer_Data[])respObj).length>0 && !TextUtils.isEmpty(((Card_Offer_Data[])respObj)[0].ERROR)){
					stopLoadingData = true;
					// Messages appear only for the first page, so a failure while paging leaves
					// loaded rows on screen without an error.
					if(mStartNumber == 0){
						mErrorTxt.setText(((Card_Offer_Data[])respObj)[0].ERROR);
						mErrorTxt.setVisibility(View.VISIBLE);
					}
				}else{
					stopLoadingData = true;
					if(mStartNumber == 0){
						mErrorTxt.setVisibility(View.VISIBLE);
					}

				}
			}else {
				// A failed or missing reply ends paging; the text is chosen from the Volley error
				// class, with a generic message for any other error.
				stopLoadingData = true;
				if(mStartNumber == 0){
					if(response != null && response.getError() instanceof NoConnectionError){
						mErrorTxt.setText(R.string.no_connection);
					}else if(response != null && response.getError() instanceof TimeoutError){
						mErrorTxt.setText(R.string.timeout_error);
					}else {
						mErrorTxt.setText(R.string.something_went_wrong);
					}
					mErrorTxt.setVisibility(View.VISIBLE);
				}
				
			}
		}else if(operationType == IFlowController.GET_USER_INFO ){
			// The reply may arrive after the host began finishing; the dialog and preference
			// writes are then skipped.
			if(!act.isFinishing()){
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
				if (response != null && !response.isRequestFailed()) {
					Object object = response.getRequestResponse() != null ? response
							.getRequestResponse() : null;

					// Only the first LOCATION entry is used; its values replace the saved ones
					// that onCreateView and onActivityCreated read.
					if (object != null && !((UserData) object).LOCATION.isEmpty()) {
						UserData offers = (UserData) object;
						Preference_Manager.saveString(act,
								"CITY", offers.LOCATION.get(0).CITY);
						Preference_Manager.saveString(act,
								"LOCNAME", offers.LOCATION.get(0).LOCNAME);
						Preference_Manager.saveString(act,
								"CITYID", offers.LOCATION.get(0).CITYID);
						Preference_Manager.saveString(act,
								"CITYKEY", offers.LOCATION.get(0).CITYKEY);
						Preference_Manager.saveString(act,
								"LAT", offers.LOCATION.get(0).LAT);
						Preference_Manager.saveString(act,
								"LONG", offers.LOCATION.get(0).LONG);

						// Flags the app controller that the home screen and city changed, then
						// asks the host to rebuild its card fragments.
						AppController.getInstance().setUpdateHomeScreen(true);
						AppController.getInstance().setCityChanged(true);
						if(act instanceof Card_offers_Activity){
							((Card_offers_Activity)act).updateCardFragments();
						}
					}
				}

			}


		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.card_list:
			Intent intent = new Intent(getActivity(), Merchant_Detail_Activity.class);
			// position indexes cardList directly, since the adapter shows that same list in order.
			intent.putExtra("MMID", cardList.get(position).MMID);
			intent.putExtra("eventid",cardList.get(position).EVENTID);
			intent.putExtra("name", cardList.get(position).MALL_HEADING);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
    /**
     * True from onOperationStarted until onOperationEnded for an offers request, and reset in
     * onCreateView.
     */
    private boolean isLoading;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True once the last visible row reaches the end; first 15, visible 5, total 20 gives 20
		// >= 20.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		// totalItemCount > 0 stops an empty list, before the first page arrives, from requesting
		// the next offset.
		if (loadMore && totalItemCount > 0 && !stopLoadingData && !isLoading) {
			// Each page advances the start by the page size, so with a page size of 20 the starts
			// run 0, 20, 40; the second argument stays the page size, not an end index.
			mStartNumber+=mEndNumber;
			getCardOffers(mStartNumber,mEndNumber);
		}
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.multiple_cards_id:
			// One listener serves every row, so the row is found from the tapped view through the
			// list view.
			mSelPosition = mListView.getPositionForView(v);
			v.startAnimation(mScaleAnim);
			break;
		case R.id.current_location_image_id:
			// Code 203 is matched again in onRequestPermissionsResult when the permission must
			// first be asked for.
			if(new MyPermission(act).checkPermission(203)){
				getLocation_v2();
			}
			break;
			case R.id.location_name_id:
			case R.id.change_location:
				Intent locIntent = new Intent(act, ChangeLocationActivity.class);
				// Code 907 is matched in onActivityResult, which updates the label and refreshes
				// the card fragments.
				startActivityForResult(locIntent,907);
				break;
		default:
			break;
		}
		
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permissions array is empty when the request was interrupted
		if (permissions.length > 0 && ActivityCompat.checkSelfPermission(act,
				permissions[0])
				== PackageManager.PERMISSION_GRANTED) {
			// Only the first permission is checked; a grant with any other code does nothing.
			if(requestCode == 203){
				getLocation_v2();
			}
		} else {
			// A denial still completes the flow, using saved coordinates through
			// onLocationChanged(null).
			onLocationChanged(null);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only accepted results are handled; a cancelled screen leaves everything as is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case GoogleLocation.REQUEST_CHECK_SETTINGS:

					if (mGoogleLocObj != null) {
						// Lets the pending GoogleLocation request carry on after the user enabled
						// location in the settings prompt.
						mGoogleLocObj.onLocationSettingUpdate();
					}
					break;

				case 907:
					// The change screen is expected to have saved a new LOCNAME; the host is then
					// cast to Card_offers_Activity to refresh its fragments.
					mLocationName.setText(act.getResources().getString(R.string.current_location_txt,Preference_Manager.readString(act, "LOCNAME", "")));
                    ((Card_offers_Activity)act).updateCardFragments();
					break;


			}
		}
	}
    private void getLocation_v2() {
        // One GoogleLocation is created lazily and reused; the listener is set each time because
        // onLocationChanged removes it after one fix.
        if (mGoogleLocObj == null) {
            mGoogleLocObj = new GoogleLocation(act);
        }
        // Register for location updates
        mGoogleLocObj.setLocationListener(this);
        // Get users location
        mGoogleLocObj.getLocation(true);
    }

    private void getUserInformation() {
        Bundle b = new Bundle();
        // Sends the coordinates chosen in onLocationChanged as decimal strings with the device
        // model; the GET_USER_INFO reply is handled in onOperationEnded.
        b.putString("lat", String.valueOf(mLatitude));
        b.putString("long", String.valueOf(mLongitude));
        b.putString("tokenid", "");
        b.putString("hs", Utils.getDeviceModel());


        new RequestFlowController(act, this)
                .requestFlow(IFlowController.GET_USER_INFO, b);
    }
    @Override
    public void onLocationChanged(Location location) {
        // Removing the listener keeps later fixes from triggering further user-info requests.
        if (mGoogleLocObj != null)
            mGoogleLocObj.removeLocationListner();

        // Get latitude and longitude value, falling back to the saved ones
        if (location != null) {
            mLatitude = location.getLatitude();
            // A zero coordinate counts as missing and is replaced by the saved value, or the
            // built-in default when none is saved; each axis falls back on its own.
            if (mLatitude == 0) {
                mLatitude = Double.parseDouble(Preference_Manager.readString(act,
                        "LAT", String.valueOf(28.632973)));
            }
            mLongitude = location.getLongitude();
            if (mLongitude == 0) {
                mLongitude = Double.parseDouble(Preference_Manager.readString(act,
                        "LONG", String.valueOf(77.219721)));
            }
        } else {
            // A null location, as passed after a permission denial, takes both axes from the saved
            // or default values.
            mLatitude = Double.parseDouble(Preference_Manager.readString(act,
                    "LAT", String.valueOf(28.632973)));
            mLongitude = Double.parseDouble(Preference_Manager.readString(act,
                    "LONG", String.valueOf(77.219721)));
        }

        // Save lat & long in preferences
        Preference_Manager.saveString(act,
                "LAT", String.valueOf(mLatitude));
        // Written back so later reads of LAT and LONG see the coordinates just used.
        Preference_Manager.saveString(act,
                "LONG", String.valueOf(mLongitude));

        // Fetch user information for this location
        getUserInformation();

    }

    @Override
    public void onLocationOperationStarted() {
        // Indeterminate and not cancellable, so it stays until the user-info reply dismisses it in
        // onOperationEnded.
        mProgressDialog = ProgressDialog.show(act, "",
               getString(R.string.fetch_location), true, false);
    }


	@Override
	public void onClick(DialogInterface dialog, int which, String tag) {
        // AppDialog callbacks are told apart by tag; only the "Setting" dialog's positive button
        // acts, opening the system location settings.
        if (tag.equals("Setting")) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					Intent mIntent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(mIntent, LOCATION_SETTING);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
			}
		} else if  (tag.equals("Error")) {

        }
	}
	/**
	 * Binds cardList rows and keeps, per row position, the parsed card details that the
	 * multiple-cards dialog shows.
	 */
	public class CardAdapter extends BaseAdapter {
		/**
		 * Filled only when getView binds a row with a promo code, so entries exist only for rows
		 * that have been displayed.
		 */
		private SparseArray<SparseArray<String>> mCardDetails;
		public List<Card_Offer_Data> populatedData;
		private ImageLoader mImgLoader;
		private View.OnClickListener mClickListener;
		LayoutInflater inflater;

		public class ViewHolder {
			TextView offername;
			TextView discount;
			TextView description;
			NetworkImageView mCardImgView;
			TextView multiCardTxtView;
			TextView viewCardTxtView;
		}

		CardAdapter(List<Card_Offer_Data> data, Context context, View.OnClickListener clickListener) {
			this.populatedData = data;
			mImgLoader = AppController.getInstance()
					.getImageLoader();
			mCardDetails = new SparseArray<SparseArray<String>>();
			inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mClickListener = clickListener;
		}

		public void setData(List<Card_Offer_Data> data) {
            this.populatedData = data;
        }

		@Override
		public int getCount() {
			return populatedData.size();
		}

		@Override
		public Object getItem(int i) {
			return populatedData.get(i);
		}

		public SparseArray<String> getCardDetails(int position) {
			return mCardDetails.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int i, View view, ViewGroup viewgroup) {

			View vi = view;
			ViewHolder holder;
			// Rows are recycled; views are looked up once per inflated row and kept in the
			// ViewHolder tag.
			if (vi == null) {
				vi = inflater.inflate(
						R.layout.card_offer_item, null);

				holder = new ViewHolder();

				holder.offername = (TextView) vi
						.findViewById(R.id.offer_name_id);
				holder.discount = (TextView) vi
						.findViewById(R.id.discount_id);
				holder.description = (TextView) vi
						.findViewById(R.id.detail_id);
				holder.mCardImgView = (NetworkImageView) vi
						.findViewById(R.id.card_image);
				holder.multiCardTxtView = (TextView) vi
						.findViewById(R.id.multiple_cards_id);
				holder.viewCardTxtView = (TextView)vi.findViewById(R.id.view_cardlist_id);

				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			Card_Offer_Data data = populatedData.get(i);
			if (data != null) {
				holder.offername.setText(Utils
						.removeBackSlash(data.INS_NAME));
				// The discount shows only when it parses to a number above zero; "15" is passed
				// into the discount text as "15%".
				if(!TextUtils.isEmpty(data.DISCOUNT) && Float.parseFloat(data.DISCOUNT) > 0){
					holder.discount.setText(getResources().getString(R.string.discount_offer_txt,data.DISCOUNT + "%"));
					holder.discount.setVisibility(View.VISIBLE);
				}else {
					holder.discount
							.setVisibility(View.INVISIBLE);
				}

				// DESC is rendered as HTML, so markup in the offer text is styled rather than
				// printed.
				holder.description.setText(Html.fromHtml(data.DESC));

				if (!TextUtils.isEmpty(data.PROMOCODE)) {
					// Utils.getCardDetails maps promo code and card sequence to integer keys with
					// string values; one entry shows a single card image, more show the
					// multiple-cards label.
					SparseArray<String> params = Utils.getCardDetails(data.PROMOCODE,data.CARD_SEQUENCE);
					if (params.size() == 1) {
						holder.mCardImgView.setVisibility(View.VISIBLE);
						holder.multiCardTxtView.setVisibility(View.GONE);
						holder.viewCardTxtView.setVisibility(View.GONE);

						// The value picks one of two URL templates, "lo" in any case choosing the
						// first; the key then replaces %U, so key 12 gives a name ending _12.gif.
						String cardUrl = params.valueAt(0).equalsIgnoreCase(
								"lo") ? "http://images.offers-cdn.example/images/app-images/credit-card-debit-cards/lc_%U.gif"
								: "http://images.offers-cdn.example/images/app-images/credit-card-debit-cards/bank_%U.gif";
						cardUrl = cardUrl
								.replace("%U", String.valueOf(params.keyAt(0)));
						holder.mCardImgView.setImageUrl(cardUrl, mImgLoader);
					} else {

                        holder.multiCardTxtView
                                .setVisibility(View.VISIBLE);
                        holder.mCardImgView
                                .setVisibility(View.GONE);
				}
					// Stored even for a single card, so onAnimationEnd can read it by the tapped
					// row's position.
					mCardDetails.put(i, params);

				} else {
					// Visibility is set in each branch because a recycled row may still show the
					// image or label of its last offer.
					holder.multiCardTxtView.setVisibility(View.GONE);
					holder.viewCardTxtView.setVisibility(View.GONE);
					holder.mCardImgView.setVisibility(View.GONE);
				}
				// Routes label taps to the fragment's onClick, which finds the row through the
				// list view.
				holder.multiCardTxtView
						.setOnClickListener(mClickListener);
			}
			return vi;
		}
	}
}
