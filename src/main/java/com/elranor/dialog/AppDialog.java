/*
 * Builds an AlertDialog from settings that the setters store in fields before show is called. The
 * title and the content are each chosen by a type code, and the buttons by flags with optional
 * label ids. onCreateDialog reads all of this once, when the dialog is built. Every click is
 * routed to this fragment's onClick, which passes it to the listener along with the tag given to
 * show, so one listener can tell several dialogs apart.
 */
package com.elranor.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elranor.R;

public class AppDialog extends DialogFragment implements DialogInterface.OnClickListener {

	public interface AppDialogListener {
		public void onClick(DialogInterface dialog, int which, String tag);
	}

	/**
	 * May be null, in which case clicks are ignored.
	 */
	AppDialogListener mListener;

	public void setAppDialogListener(AppDialogListener appDiaLogListener) {

		mListener = appDiaLogListener;
	}

	public static AppDialog newInstance(AppDialogListener appDiaLogListener) {
		AppDialog appDialog = new AppDialog();
		appDialog.setAppDialogListener(appDiaLogListener);
		return appDialog;
	}

	String mTag;
	private String mTitleString;
	private int mTitleId;
	/**
	 * A value of -1 means no title, because neither case in onCreateDialog matches it.
	 */
	private int mTypeTitle = -1;
	private int mContentId;
	/**
	 * Codes: 0 item array resource, 1 message resource, 2 message string, 3 adapter, 4 custom
	 * view, 5 single-choice array resource, 6 single-choice CharSequence array. Each content
	 * setter overwrites this code, so only the last one called is used. Codes 0, 1 and 5 share
	 * mContentId.
	 */
	private int mTypeContent = -1;
	private String mText;
	private BaseAdapter mAdapter;
	private View mView;
	/**
	 * Passed to the single-choice builders as the checked item; -1 checks nothing.
	 */
	private int mSelectedIndex = -1;
	private CharSequence[] mListArray;
	boolean isPositiveBtn = false;
	/**
	 * A value of -1 selects the platform OK label; the negative id works the same way with the
	 * cancel label.
	 */
	int mPositiveBtnTxtId = -1;
	boolean isNegativeBtn = false;
	int mNegativeBtnTxtId = -1;
	boolean enableAnimation = true;

	public void setTitle(int resId) {
		this.mTitleId = resId;
		this.mTypeTitle = 0;
	}

	public void setTitle(String title) {
		this.mTitleString = title;
		this.mTypeTitle = 1;
	}

	public void setItems(int arraryId) {
		this.mContentId = arraryId;
		this.mTypeContent = 0;
	}

	public void setMessage(int msgId) {
		this.mContentId = msgId;
		this.mTypeContent = 1;
	}

	public void setMessage(String msgString) {
		this.mText = msgString;
		this.mTypeContent = 2;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.mAdapter = adapter;
		this.mTypeContent = 3;
	}

	public void setView(View view) {
		this.mView = view;
		this.mTypeContent = 4;
	}

	public void setSingleChoiceItems(int arrayId, int checkedItemIndex) {
		mContentId = arrayId;
		mSelectedIndex = checkedItemIndex;
		mTypeContent = 5;
	}
	
	public void setSingleChoiceItems(CharSequence[] listArray, int checkedItemIndex) {
		mListArray = listArray;
		mSelectedIndex = checkedItemIndex;
		mTypeContent = 6;
	}

	/**
	 * Leaves any label id set by an earlier call unchanged.
	 */
	public void setPositiveButton(boolean isPositiveBtn) {
		this.isPositiveBtn = isPositiveBtn;
	}

	public void setPositiveButton(boolean isPositiveBtn, int textId) {
		this.isPositiveBtn = isPositiveBtn;
		mPositiveBtnTxtId = textId;
	}
	
	public void setNegativeButton(boolean isNegativeBtn) {
		this.isNegativeBtn = isNegativeBtn;
	}

	public void setNegativeButton(boolean isNegativeBtn, int textId) {
		this.isNegativeBtn = isNegativeBtn;
		mNegativeBtnTxtId = textId;
	}

	public void setAnimation(boolean enableAnimation) {
		this.enableAnimation = enableAnimation;
	}

	/**
	 * Settings changed after the dialog has been created do not reach the dialog that is already
	 * built.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		switch (mTypeTitle) {
		case 0:
			builder.setTitle(mTitleId);
			break;
		case 1:
			builder.setTitle(mTitleString);
			break;
		}
		switch (mTypeContent) {
		case 0:
			builder.setItems(mContentId, this);
			break;
		case 1:
			builder.setMessage(mContentId);
			break;
		case 2:
			builder.setMessage(mText);
			break;
		case 3:
			builder.setAdapter(mAdapter, this);
			break;
		case 4:
			builder.setView(mView);
			break;
		case 5:
			builder.setSingleChoiceItems(mContentId, mSelectedIndex, this);
			break;
		case 6:
			builder.setSingleChoiceItems(mListArray, mSelectedIndex, this);
			break;
		}
		if (isPositiveBtn) {
			// setPositiveButton(true) alone shows the OK label, while setPositiveButton(true, id)
			// shows the string with that id.
			if (mPositiveBtnTxtId == -1)
				builder.setPositiveButton(android.R.string.ok, this);
			else
				builder.setPositiveButton(mPositiveBtnTxtId, this);
		}
		
		if (isNegativeBtn) {
			if (mNegativeBtnTxtId == -1)
				builder.setNegativeButton(android.R.string.cancel, this);
			else
				builder.setNegativeButton(mNegativeBtnTxtId, this);
		}
		AlertDialog dialog = builder.create();
		if (enableAnimation)
			dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Touches outside the dialog do not dismiss it. getDialog is already set here because
		// DialogFragment creates the dialog before its view.
		getDialog().setCanceledOnTouchOutside(false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * For list, adapter and single-choice content, which is the item index; for buttons, it is the
	 * button constant.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (mListener != null)
			mListener.onClick(dialog, which, mTag);
	}

	/**
	 * commitAllowingStateLoss avoids an exception if the host has already saved its state. The
	 * commit runs later, so mTag is set before any click can arrive.
	 */
	@Override
	public void show(FragmentManager fragmentManager, String tag) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.add(this, tag);
		fragmentTransaction.commitAllowingStateLoss();
		mTag = tag;
	}
}
