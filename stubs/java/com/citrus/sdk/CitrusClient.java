// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: the client. It
// answers UNPAID: every payment ends in error (cancelled), saving or deleting a card fails, login
// fails, and the saved-card wallet comes back empty; the bank list holds eight banks. Answers are posted to the main
// thread. Only code among the tests may set paid = true, which makes payments succeed.
package com.citrus.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.citrus.sdk.classes.CitrusException;
import com.citrus.sdk.login.CitrusLoginApi;
import com.citrus.sdk.payment.MerchantPaymentOption;
import com.citrus.sdk.payment.NetbankingOption;
import com.citrus.sdk.payment.PaymentOption;
import com.citrus.sdk.payment.PaymentType;
import com.citrus.sdk.response.CitrusError;
import com.citrus.sdk.response.CitrusResponse;

import java.util.ArrayList;
import java.util.List;

public class CitrusClient {
    /** Test hook: false (the default) means the user never pays. Main code never sets it. */
    public static boolean paid = false;

    private static final String TAG = "CitrusClient";
    private static CitrusClient sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mLogEnabled;
    private boolean mAutoOtpReading;
    private Environment mEnvironment;
    private String mVanity;
    private int mTxnCount;

    private CitrusClient() {
    }

    public static synchronized CitrusClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CitrusClient();
        }
        return sInstance;
    }

    public void enableLog(boolean enable) {
        mLogEnabled = enable;
    }

    /**
     * The four credentials are ignored and nothing is sent to Citrus, unlike the real client,
     * which uses them to authenticate the app; only vanity and environment are kept, for the log
     * line.
     */
    public void init(String signupId, String signupSecret, String signinId, String signinSecret,
            String vanity, Environment environment) {
        mVanity = vanity;
        mEnvironment = environment;
        log("init " + vanity + " on " + environment);
    }

    /**
     * The flag is only stored: this stub never reads SMS, whereas the real client can fill in the
     * bank's OTP from it during a card payment.
     */
    public void enableAutoOtpReading(boolean enable) {
        mAutoOtpReading = enable;
    }

    /**
     * Built locally with no network call, while the real client fetches the merchant's enabled
     * options from Citrus.
     */
    public void getMerchantPaymentOptions(final Callback<MerchantPaymentOption> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                ArrayList<NetbankingOption> banks = new ArrayList<NetbankingOption>();
                String[] names = {"State Bank", "HDFC Bank", "ICICI Bank", "Axis Bank", "Kotak Bank",
                        "Yes Bank", "Canara Bank", "Bank of Baroda"};
                for (int i = 0; i < names.length; i++) {
                    banks.add(new NetbankingOption(names[i], "CID" + (i + 1)));
                }
                callback.success(new MerchantPaymentOption(banks));
            }
        });
    }

    public void simpliPay(final PaymentType.PGPayment payment, final Callback<TransactionResponse> callback)
            throws CitrusException {
        if (payment == null || callback == null) {
            throw new CitrusException("payment and callback are required");
        }
        final String txnId = "CTX" + System.currentTimeMillis() + "-" + (++mTxnCount);
        log("simpliPay " + payment + " txn " + txnId + (paid ? " (paid)" : " (not paid)"));
        post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.success(new TransactionResponse(txnId));
                } else {
                    callback.error(new CitrusError("Transaction cancelled by the user."));
                }
            }
        });
    }

    public void savePaymentOption(PaymentOption option, final Callback<CitrusResponse> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.error(new CitrusError("Saving payment options is not available."));
            }
        });
    }

    public void deletePaymentOption(PaymentOption option, final Callback<CitrusResponse> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.error(new CitrusError("No such saved payment option."));
            }
        });
    }

    public void doLogin(final CitrusLoginApi loginApi) {
        post(new Runnable() {
            @Override
            public void run() {
                loginApi.notifyError(new CitrusError("Citrus login is not available."));
            }
        });
    }

    public void getWallet(final Callback<List<PaymentOption>> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.success(new ArrayList<PaymentOption>());
            }
        });
    }

    private void post(Runnable answer) {
        mMainHandler.post(answer);
    }

    private void log(String message) {
        if (mLogEnabled) {
            Log.d(TAG, message);
        }
    }
}
