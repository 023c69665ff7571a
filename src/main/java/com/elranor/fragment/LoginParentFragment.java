/*
 * Hosts the sign-in flow: a two-tab pager for signing in and signing up, plus an overlay container
 * that shows either an OTP verification fragment or an already-logged-in fragment on top of it.
 * The tab fragments and overlay fragments report back through this fragment as their
 * LoginTaskListener, and switchScreen routes each request by the bundle's "destination" string.
 * The mScreen field tracks whether the tabs, the OTP overlay or the logged-in overlay is current,
 * and it changes together with the container's visibility. The host activity must implement
 * LoginListener; completion events are passed on to it.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.elranor.AppController;
import com.elranor.R;
import com.elranor.database.ElraNorDBHelper;
import com.elranor.interfaces.LoginListener;
import com.elranor.login.LoginTaskListener;
import com.elranor.utils.Preference_Manager;

import java.util.ArrayList;

public class LoginParentFragment extends Fragment implements
		OnPageChangeListener, LoginTaskListener {

	/**
	 * Set by the adapter in getItem or instantiateItem; switchScreen and onActivityResult reach
	 * the sign-in tab through it.
	 */
	private NewLoginFragment mLoginFrag;

	private NewSignUp_Fragment mSignUpFrag;

	/**
	 * Assigned only by the "otp" branch of switchScreen; the "signup", "signin" and "cancel"
	 * branches hide this instance.
	 */
	private OTPVerifyFragment mOTPFrag;

	private ViewPager mPager;

	private Context mContext;

	/**
	 * Overlay that holds the OTP and already-logged-in fragments; each switchScreen branch sets
	 * its visibility to match mScreen.
	 */
	private FrameLayout mContainerLayout;

	/**
	 * First means the pager tabs are in front, Second the OTP overlay, Third the already-logged-in
	 * overlay.
	 */
	private Screen mScreen;

	private LayoutInflater mInflator;

	private LoginListener mListener;
	private RelativeLayout mLoginLayout;
	private LoginAlreadyFragment mAlreadyloginFrag;
	private ViewPagerAdapter mAdapter;

	public static LoginParentFragment newInstance() {
		return new LoginParentFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// The cast throws ClassCastException if the host activity does not implement
		// LoginListener.
		mListener = (LoginListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreateView inflates with this inflater rather than its parameter, so onCreate must run
		// first, which the fragment lifecycle ensures.
		mInflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mScreen = Screen.First;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = mInflator.inflate(R.layout.fragment_login_parent_layout,
				container, false);
		mContainerLayout = (FrameLayout) v.findViewById(R.id.otp_container);

		TabLayout tabLayout = (TabLayout) v.findViewById(R.id.login_tabs);
		mPager = (ViewPager) v.findViewById(R.id.viewpager);

		// Passing this fragment as the listener makes the tab fragments call back into
		// switchScreen, loginComplete and loginFragmentReady here.
		mAdapter = new ViewPagerAdapter(getFragmentManager(), this);
		mPager.setAdapter(mAdapter);
		mPager.addOnPageChangeListener(this);
		tabLayout.setupWithViewPager(mPager);
		mLoginLayout = (RelativeLayout) v.findViewById(R.id.login_layout);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The empty default means no stored user; any non-empty id goes straight to the
		// already-logged-in overlay.
		String user_id = Preference_Manager.readString(mContext, "user_id", "");
		if (!TextUtils.isEmpty(user_id)) {
			setAlreadyloginFrag();
        }
	}

	public void setAlreadyloginFrag() {
		mScreen = Screen.Third;
		// INVISIBLE hides the tabs but keeps their layout space; the overlay fragment then
		// replaces whatever the container held.
		mLoginLayout.setVisibility(View.INVISIBLE);
		mAlreadyloginFrag = LoginAlreadyFragment.newInstance();
		mAlreadyloginFrag.setListerner(this);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.otp_container, mAlreadyloginFrag);
		fragmentTransaction.commit();
		mContainerLayout.setVisibility(View.VISIBLE);
	}

	public boolean isAlreadyloginFrag() {
		// mAlreadyloginFrag is assigned only in setAlreadyloginFrag, so this check relies on that
		// method having run.
		return !mLoginLayout.isShown() && mAlreadyloginFrag.isVisible();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Only positions 0 and 1 change the activity title; any other position leaves it as it
		// was.
		switch (position) {
		case 0:
			((Activity) mContext).setTitle(R.string.sign_in);
			return;

		case 1:
			((Activity) mContext).setTitle(R.string.sign_up);
			return;

		default:
			return;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go only to the sign-in tab fragment, and only once the adapter has created it.
		if (mLoginFrag != null) {
			mLoginFrag.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void switchScreen(Bundle b) {
		// A bundle with no destination, or an empty one, changes nothing.
		String destination = b.getString("destination");
		if (TextUtils.isEmpty(destination)) {
			return;
		}
		switch (destination) {
		case "signup":
			// If the OTP overlay is up it is hidden first; the bundle then goes to the sign-up
			// fragment and the pager scrolls to tab 1.
			if (mScreen == Screen.Second) {
				mScreen = Screen.First;
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				fragmentTransaction.setCustomAnimations(
						android.R.anim.fade_in, android.R.anim.fade_out);
				fragmentTransaction.hide(mOTPFrag);
				fragmentTransaction.commit();
				mContainerLayout.setVisibility(View.GONE);
			}
			mSignUpFrag.setData(b);
			mPager.setCurrentItem(1, true);
			break;
		case "signin":
			// Unlike "signup", this branch does not move the pager; it only closes the overlay and
			// passes the bundle to the sign-in fragment.
			mScreen = Screen.First;
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
					android.R.anim.fade_out);
			fragmentTransaction.hide(mOTPFrag);
			mLoginFrag.setData(b);
			fragmentTransaction.commit();
			mContainerLayout.setVisibility(View.GONE);
			break;

		case "otp":
			// Each OTP request builds a new fragment from the bundle; adding it to the back stack
			// lets Back pop it, and onBackPressed then resets mScreen.
			mScreen = Screen.Second;
			mOTPFrag = OTPVerifyFragment.newInstance(b);
			mOTPFrag.setListerner(this);
			FragmentTransaction fragmentTransaction2 = getFragmentManager()
					.beginTransaction();
			fragmentTransaction2.setCustomAnimations(android.R.anim.fade_in,
					android.R.anim.fade_out);
			fragmentTransaction2.replace(R.id.otp_container, mOTPFrag);
			fragmentTransaction2.addToBackStack(null);
			fragmentTransaction2.commit();
			mContainerLayout.setVisibility(View.VISIBLE);
			break;

		case "cancel":
			mScreen = Screen.First;
			FragmentTransaction fragmentTransaction3 = getFragmentManager()
					.beginTransaction();
			fragmentTransaction3.setCustomAnimations(android.R.anim.fade_in,
					android.R.anim.fade_out);
			fragmentTransaction3.hide(mOTPFrag);
			fragmentTransaction3.commit();
			mContainerLayout.setVisibility(View.GONE);
			break;

        case "logout":
            // Clears the stored session, removes the logged-in overlay, shows the tabs again and
            // tells the activity that login has finished.
            mScreen = Screen.First;
			logoutCall();
			FragmentTransaction fragmentTransaction4 = getFragmentManager()
					.beginTransaction();
			fragmentTransaction4.setCustomAnimations(android.R.anim.fade_in,
					android.R.anim.fade_out);
			fragmentTransaction4.remove(mAlreadyloginFrag);
			fragmentTransaction4.commit();
			mLoginLayout.setVisibility(View.VISIBLE);
			mListener.loginComplete();
			mContainerLayout.setVisibility(View.GONE);

			break;
		default:
			break;
		}

	}

	@Override
	public void loginComplete() {
		if (mListener != null) {
			mListener.loginComplete();
		}
	}

	@Override
	public void loginFragmentReady() {
		if (mListener != null) {
			mListener.loginFragmentReady();
		}
	}

	public class ViewPagerAdapter extends FragmentPagerAdapter {
		final int NUM_TABS = 2;
		/**
		 * Shadows the outer mListener: this holds the parent fragment as LoginTaskListener, not
		 * the activity's LoginListener.
		 */
		private LoginTaskListener mListener;

		public ViewPagerAdapter(FragmentManager fragmentManager,
				LoginTaskListener listener) {
			super(fragmentManager);
			mListener = listener;
		}

		@Override
		public Fragment getItem(int i) {
			// Called only when the FragmentManager has no saved fragment for the position; creates
			// each tab once and caches it in the outer fields.
			switch (i) {
			case 0: // sign-in tab
				if (mLoginFrag == null) {
					mLoginFrag = new NewLoginFragment();
					mLoginFrag.setLoginTaskListener(mListener);
				}
				return mLoginFrag;
			case 1: // sign-up tab
				if (mSignUpFrag == null) {
					mSignUpFrag = new NewSignUp_Fragment();
					mSignUpFrag.setLoginTaskListener(mListener);
				}
				return mSignUpFrag;
			default:
				return null;
			}
		}

		/**
		 * After a restore the pager hands back its saved fragments without calling getItem, so
		 * they are cached and given the listener here too.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (position == 0) {
				mLoginFrag = (NewLoginFragment) fragment;
				mLoginFrag.setLoginTaskListener(mListener);
			} else if (position == 1) {
				mSignUpFrag = (NewSignUp_Fragment) fragment;
				mSignUpFrag.setLoginTaskListener(mListener);
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return getString(R.string.sign_in_title);
			case 1:
				return getString(R.string.sign_up_title);
			default:
				return "";
			}
		}

		@Override
		public int getCount() {
			return NUM_TABS;
		}
	}

	private enum Screen {
		First, Second, Third;
	};

	/**
	 * Overwrites each stored value with an empty string or false instead of removing it, so the
	 * emptiness check in onActivityCreated treats the user as logged out.
	 */
	private void logoutCall() {

		Preference_Manager.saveString(mContext,
				"user_name", "");
		Preference_Manager.saveString(mContext,
				"first_name", "");
		Preference_Manager.saveString(mContext, "last_name", "");
		Preference_Manager
				.saveString(mContext, "user_id", "");
		Preference_Manager.saveString(mContext, "user_email", "");
		Preference_Manager.saveString(mContext, "user_mobile", "");
		Preference_Manager.saveString(mContext, "user_points", "");
		Preference_Manager.saveString(mContext, "user_cashback", "");
		Preference_Manager.saveString(mContext, "profile_image", "");
		Preference_Manager.saveString(mContext, "profile_cover_image", "");
		Preference_Manager.saveBoolean(mContext, "operator_login", false);
		// The SDK is initialized before LoginManager is used so the Facebook logout can run even
		// if nothing initialized it earlier.
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(mContext);
		}
		LoginManager.getInstance().logOut();
		// Flags the home screen to refresh after the session has been cleared.
		AppController.getInstance().setUpdateHomeScreen(true);
		ElraNorDBHelper db = ElraNorDBHelper.getInstance(mContext);
		db.deleteData("mydeals");

	}

	/**
	 * Always returns false, so the caller continues its default Back handling; in the OTP state it
	 * only resets mScreen and hides the overlay.
	 */
	public boolean onBackPressed() {
		if (mScreen == Screen.Second) {
			mScreen = Screen.First;
			mContainerLayout.setVisibility(View.GONE);
			return false;
		}
		return false;
	}

	public void handleOtpVerifiedUser(String type, String data,
			ArrayList<String> list) {
		Bundle b = new Bundle();
		b.putString("data", data);
		// Every bundle built here carries logintype 4, whichever branch follows.
		b.putInt("logintype", 4);
		// "signin" leads to the OTP screen with the list under "LIST"; "signup" leads to the
		// sign-up tab; any other type leaves out "destination", so switchScreen ignores the
		// bundle.
		switch (type) {
		case "signin":
			b.putStringArrayList("LIST", list);
			b.putString("destination", "otp");
			break;
		case "signup":
			b.putString("destination", "signup");
			break;

		}
		switchScreen(b);
	}

}
