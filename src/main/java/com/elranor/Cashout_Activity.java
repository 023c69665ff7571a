/*
 * Runs the cashout screen for the amount passed in the "amount" extra, with two tabs that switch
 * between a bank transfer form and a cheque form. Pressing save checks which form is visible,
 * validates it and sends request 45 through RequestFlowController; the result comes back through
 * the IFlowUI callbacks. A non-empty SUCCESS string in the response is shown in an AppDialog. Its
 * positive button returns RESULT_OK and closes the screen. Which form is visible is the only
 * record of the chosen method, and onClick depends on exactly one form being visible.
 */
package com.elranor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.STATUS_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

public class Cashout_Activity extends AppCompatActivity implements View.OnClickListener, IFlowUI, AppDialog.AppDialogListener {
    TextView mSaveRequestButton, mCurrentBalance, mViaBankTransferTab, mViaChequeTransferTab, mTerms;
    RelativeLayout mChequeTransForm, mBankTransForm;
    private RequestFlowController mFlowController;
    ProgressBar mProgress;
    /**
     * Filled once in onCreate from the launching intent, then both shown in the balance text and
     * sent as "amount" by both submit methods; it is null if the extra is absent.
     */
    String mCashoutAmount = "";

    EditText mNameViaCheque, mAddressViaCheque, mCityViaCheque, mStateViaCheque, mPostalViaCheque, mMobileViaCheque;
    EditText mNameBankTransfer, mBankName_BankTransfer, mBranchNameBankTransfer, mAccountNumberBankTransfer, mIfsccodeBankTransfer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.my_cashback_txt);
        setContentView(R.layout.cashout_activity);

        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.setDisplayHomeAsUpEnabled(true);
            }
        }

        mProgress = (ProgressBar) findViewById(R.id.mProgressBar);
        mBankTransForm = (RelativeLayout) findViewById(R.id.bank_transfer_form_id);
        mChequeTransForm = (RelativeLayout) findViewById(R.id.via_cheque_form_id);

        mCurrentBalance = (TextView) findViewById(R.id.current_balance_id);
        mViaBankTransferTab = (TextView) findViewById(R.id.via_bank_transfer_button);
        mViaChequeTransferTab = (TextView) findViewById(R.id.via_cheque_transfer_button);

        mNameBankTransfer = (EditText) findViewById(R.id.name_bank_transfer_id);
        mBankName_BankTransfer = (EditText) findViewById(R.id.bank_name_bank_transfer_id);
        mBranchNameBankTransfer = (EditText) findViewById(R.id.branch_name_bank_transfer_id);
        mAccountNumberBankTransfer = (EditText) findViewById(R.id.account_number_bank_transfer_id);
        mIfsccodeBankTransfer = (EditText) findViewById(R.id.ifsc_bank_transfer_id);

        mNameViaCheque = (EditText) findViewById(R.id.name_via_cheque_form);
        mAddressViaCheque = (EditText) findViewById(R.id.full_address_via_cheque_form);
        mCityViaCheque = (EditText) findViewById(R.id.city_via_cheque_form);
        mStateViaCheque = (EditText) findViewById(R.id.state_via_cheque_form);
        mPostalViaCheque = (EditText) findViewById(R.id.postal_via_cheque_form);
        mMobileViaCheque = (EditText) findViewById(R.id.mobile_via_cheque_form);

        mSaveRequestButton = (TextView) findViewById(R.id.save_request_button);
        mTerms = (TextView) findViewById(R.id.terms_txt);

        mViaChequeTransferTab.setOnClickListener(this);
        mViaBankTransferTab.setOnClickListener(this);
        mSaveRequestButton.setOnClickListener(this);
        mTerms.setOnClickListener(this);

        // Starts in bank transfer mode, matching the via_bank_transfer_button case in onClick; the
        // active tab is disabled so only the other tab can be clicked.
        mViaBankTransferTab.setEnabled(false);
        mViaChequeTransferTab.setEnabled(true);
        mBankTransForm.setVisibility(View.VISIBLE);
        mChequeTransForm.setVisibility(View.GONE);

        mCashoutAmount = getIntent().getStringExtra("amount");
        mCurrentBalance.setText(getString(R.string.add_price_txt, mCashoutAmount));
    }

    /**
     * Called only after validateBankTransferForm passes; sends the five bank fields plus the saved
     * user_id (empty string if none is stored), with flag_insert "1" where the cheque form sends
     * "2". The reply arrives in onOperationEnded under id 45.
     */
    public void submitByBankTransfer() {
        String userId = Preference_Manager.readString(this, "user_id", "");
        Bundle params = new Bundle();
        params.putString("KG", "MA");
        params.putString("userid", userId);
        params.putString("flag_insert", "1");
        params.putString("user_name", mNameBankTransfer.getText().toString());
        params.putString("bank_name", mBankName_BankTransfer.getText().toString());
        params.putString("bank_branch_name", mBranchNameBankTransfer.getText().toString());
        params.putString("bank_account_no", mAccountNumberBankTransfer.getText().toString());
        params.putString("bank_ifsc_code", mIfsccodeBankTransfer.getText().toString());
        params.putString("amount", mCashoutAmount);

        // A new controller is made for each submission and replaces the field; the activity serves
        // as both the context and the IFlowUI callback.
        mFlowController = new RequestFlowController(this, this);
        mFlowController.requestFlow(IFlowController.SUBMIT_CASHOUT, params);
    }

    /**
     * Uses the same request id 45 as the bank form, so onOperationEnded handles both replies the
     * same way and only flag_insert and the field set differ.
     */
    public void submitByChequeTransfer() {
        String userId = Preference_Manager.readString(this, "user_id", "");
        Bundle params = new Bundle();
        params.putString("KG", "MA");
        params.putString("userid", userId);
        params.putString("flag_insert", "2");
        params.putString("user_name", mNameViaCheque.getText().toString());
        params.putString("user_address", mAddressViaCheque.getText().toString());
        params.putString("user_city", mCityViaCheque.getText().toString());
        params.putString("user_state", mStateViaCheque.getText().toString());
        params.putString("user_pincode", mPostalViaCheque.getText().toString());
        params.putString("user_mobileno", mMobileViaCheque.getText().toString());
        params.putString("amount", mCashoutAmount);

        mFlowController = new RequestFlowController(this, this);
        mFlowController.requestFlow(IFlowController.SUBMIT_CASHOUT, params);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_request_button:
                // isShown is false for a GONE layout, so only the visible form can be sent. If the
                // bank form is shown but fails validation, the else-if also fails because the
                // cheque form is GONE, and no request goes out.
                if (mBankTransForm.isShown() && validateBankTransferForm()) {
                    submitByBankTransfer();
                } else if (mChequeTransForm.isShown() && validateChequeTransferForm()) {
                    submitByChequeTransfer();
                }
                break;

            case R.id.terms_txt:
                // Opens the in-app WebView screen on a fixed terms page, passed under the "key"
                // extra.
                Intent intent = new Intent(this, WebView_Activity.class);
                intent.putExtra("key", "http://www.cashback.example/alliance/App/c_terms.html");
                startActivity(intent);
                break;

            // Each tab disables itself and enables the other, so clicking the tab that is already
            // active cannot happen.
            case R.id.via_bank_transfer_button:
                mViaBankTransferTab.setEnabled(false);
                mViaChequeTransferTab.setEnabled(true);
                mBankTransForm.setVisibility(View.VISIBLE);
                mChequeTransForm.setVisibility(View.GONE);
                break;

            case R.id.via_cheque_transfer_button:
                mViaBankTransferTab.setEnabled(true);
                mViaChequeTransferTab.setEnabled(false);
                mBankTransForm.setVisibility(View.GONE);
                mChequeTransForm.setVisibility(View.VISIBLE);
                break;


        }
    }

    @Override
    public void onOperationStarted(int requestID) {

        // Shown for any request id; onOperationEnded hides it again.
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOperationEnded(int requestID, RequestResult requestResult) {
        // Hidden before the result is checked, so the spinner clears on failure and on unknown ids
        // too.
        mProgress.setVisibility(View.GONE);

        // Only request 45 is handled. A failed result, a null response or an empty SUCCESS leaves
        // the screen as it is, with nothing shown but the spinner gone.
        if (requestID == IFlowController.SUBMIT_CASHOUT) {
            if (requestResult != null && !requestResult.isRequestFailed()) {
                // Assumes the response object for request 45 is a STATUS_Data; the SUCCESS text is
                // used as the reference passed to the dialog.
                STATUS_Data status_data = (STATUS_Data) requestResult.getRequestResponse();

                if (status_data != null) {
                    if (!TextUtils.isEmpty(status_data.SUCCESS)) {
                        showreferenceNumber(status_data.SUCCESS);
                    }
                }
            }

        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * clears focus and hides the keyboard when touching outside the focused EditText
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN. For example, a touch at raw (10, 900) while the focused
        // field's global rect is (0,200)-(720,300) falls outside, so focus is cleared and the
        // keyboard hidden; the event still goes to super, so the touched view gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRec = new Rect();
                v.getGlobalVisibleRect(outRec);

                if (!outRec.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Passes only when all five bank fields are non-empty. No format is checked, and text of only
     * spaces counts as filled because TextUtils.isEmpty tests for zero length. Any empty field
     * gives the same toast.
     */
    public boolean validateBankTransferForm() {
        if (TextUtils.isEmpty(mNameBankTransfer.getText().toString())
                || TextUtils.isEmpty(mBankName_BankTransfer.getText().toString()) || TextUtils.isEmpty(mBranchNameBankTransfer.getText().toString()) ||
                TextUtils.isEmpty(mAccountNumberBankTransfer.getText().toString()) || TextUtils.isEmpty(mIfsccodeBankTransfer.getText().toString())) {
            Toast.makeText(this, getString(R.string.empty_field_error_msg), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Emptiness is checked for all six fields first. The phone number is tested only once every
     * field has a value, and that failure is reported on the mobile field with focus moved to it
     * instead of a toast.
     */
    public boolean validateChequeTransferForm() {
        if (TextUtils.isEmpty(mNameViaCheque.getText().toString())
                || TextUtils.isEmpty(mAddressViaCheque.getText().toString()) || TextUtils.isEmpty(mCityViaCheque.getText().toString()) ||
                TextUtils.isEmpty(mStateViaCheque.getText().toString()) || TextUtils.isEmpty(mPostalViaCheque.getText().toString()) ||
                TextUtils.isEmpty(mMobileViaCheque.getText().toString())) {
            Toast.makeText(this, getString(R.string.empty_field_error_msg), Toast.LENGTH_LONG).show();
            return false;
        } else if (!Utils.isValidPhoneNumber(mMobileViaCheque.getText().toString())) {
            mMobileViaCheque.requestFocus();
            mMobileViaCheque.setError(getString(R.string.mobile_error_msg));
            return false;
        }

        return true;
    }


    /**
     * The dialog title is the cashout_msg string formatted with the reference, and it has only a
     * positive button; its click comes back to onClick(DialogInterface, int, String).
     */
    private void showreferenceNumber(String ref) {
        AppDialog appDialog = AppDialog.newInstance(this);
        appDialog.setTitle(getString(R.string.cashout_msg, ref));
        appDialog.setMessage(R.string.cashout_msg2);
        appDialog.setPositiveButton(true, android.R.string.ok);
        appDialog.show(getFragmentManager(), "Reference Msg");
    }

    @Override
    public void onClick(DialogInterface dialog, int which, String tag) {
        // Only the positive button acts: it reports RESULT_OK to the caller and closes the screen;
        // any other button value is ignored.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                setResult(RESULT_OK);
                finish();
                break;

        }
    }
}
