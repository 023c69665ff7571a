/*
 * Tells a signed-in user which account is in use and lets them continue or sign in another way.
 * The operator_login preference decides whether the stored mobile number or the email is shown.
 * Both buttons report through a LoginTaskListener that the caller supplies with setListerner.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elranor.R;
import com.elranor.login.LoginTaskListener;
import com.elranor.utils.Preference_Manager;

public class LoginAlreadyFragment extends Fragment implements
		View.OnClickListener {

	Activity activity;
	private Context mContext;
	private TextView mEmailId;
	private TextView mAlreadyLoginTxt;
	private LoginTaskListener mListener;
	private LayoutInflater mInflator;

	public static LoginAlreadyFragment newInstance() {
		return new LoginAlreadyFragment();
	}

	/**
	 * Must be called before any click, because onClick calls mListener without a null check.
	 */
	public void setListerner(LoginTaskListener mListener){
		this.mListener = mListener;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		this.mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Depends on mContext from onAttach, which runs before onCreate.
		mInflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View signInView = mInflator.inflate(
				R.layout.signin_already, container, false);
		Button mContinueBtn = (Button)signInView.findViewById(R.id.continue_btn);
		mEmailId = (TextView)signInView.findViewById(R.id.email_txt);
		mAlreadyLoginTxt = (TextView)signInView.findViewById(R.id.loggedin_txt);
		TextView mLogingOtherTxt  = (TextView)signInView.findViewById(R.id.login_by_other);
		mContinueBtn.setOnClickListener(this);
		mLogingOtherTxt.setOnClickListener(this);
		
		return signInView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		boolean isOperatorLogin = Preference_Manager.readBoolean(activity,"operator_login",false);
		// Operator logins are shown by mobile number and all others by email, and the label is
		// formatted with the matching field name.
		if(isOperatorLogin){
			mAlreadyLoginTxt.setText(activity.getString(R.string.already_login_text,getString(R.string.m_number_hint)));
			mEmailId.setText(Preference_Manager.readString(activity, "user_mobile", ""));
		} else {
			mAlreadyLoginTxt.setText(activity.getString(R.string.already_login_text,getString(R.string.email)));
			mEmailId.setText(Preference_Manager.readString(activity, "user_email", ""));
		}
	}

	@Override
	public void onClick(View view) {

		final int id = view.getId();

		switch (id) {
		case R.id.continue_btn: 
			mListener.loginComplete();
			break;

		case R.id.login_by_other:
			Bundle bundle = new Bundle();
			// Asks the listener to switch screens with destination "logout", so the user can sign
			// in with another account.
			bundle.putString("destination","logout");
			mListener.switchScreen(bundle);
			break;
		default:
			break;
		}
	}

}
