/*
 * Verifies a new mobile number by OTP for Update_Profile_Activity (source 903, data = the mobile).
 * It hosts OTPVerifyFragment on its mobile OTP card (logintype 2), which sends the code, reads the
 * SMS and, once the server confirms the code, returns RESULT_OK itself. Cancel returns
 * RESULT_CANCELED. The SMS permission result (206) is handed on to the fragment.
 */
package com.elranor;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;

import com.elranor.fragment.OTPVerifyFragment;
import com.elranor.login.LoginTaskListener;

public class OTPVerifyActivity extends AppCompatActivity implements LoginTaskListener {

    private OTPVerifyFragment mOTPFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        setTitle(R.string.otp_verify_title);

        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("source", getIntent().getIntExtra("source", 903));
            args.putString("data", getIntent().getStringExtra("data"));
            // The mobile OTP card; the fragment shows nothing and sends no code without it.
            args.putInt("logintype", 2);
            mOTPFrag = OTPVerifyFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, mOTPFrag).commit();
        } else {
            mOTPFrag = (OTPVerifyFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.container);
        }
        mOTPFrag.setListerner(this);
    }

    /**
     * Only "cancel" can come from the mobile OTP card here.
     */
    @Override
    public void switchScreen(Bundle bundle) {
        if ("cancel".equals(bundle.getString("destination"))) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void loginFragmentReady() {
    }

    @Override
    public void loginComplete() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mOTPFrag != null && mOTPFrag.isAdded()) {
            mOTPFrag.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
