// Stand-in for the MobiKwik wallet SDK (packaged here as com.sellerix.sdk), which no registry serves: the wallet payment
// screen. It answers UNPAID: it records the payment in SdkDataStore, then finishes at once with
// RESULT_CANCELED and an MKTransactionResponse whose status is not "0" (the user did not pay).
// Only code among the tests may set paid = true, which makes it finish with status "0".
package com.sellerix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sellerix.sdk.lib.MKTransactionResponse;
import com.sellerix.sdk.lib.Transaction;
import com.sellerix.sdk.lib.TransactionConfiguration;
import com.sellerix.sdk.ui.data.SdkDataStore;

public class MobikwikSDK extends Activity {
    /** Test hook: false (the default) means the user never pays. Main code never sets it. */
    public static boolean paid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Object config = intent.getSerializableExtra("MK_EXT_TXN_CONFIG");
        Object txn = intent.getSerializableExtra("MK_EXT_TXN");

        MKTransactionResponse response;
        if (!(config instanceof TransactionConfiguration) || !(txn instanceof Transaction)) {
            response = new MKTransactionResponse("1", "Invalid transaction details.");
        } else {
            SdkDataStore.getInstance(this).setPayment((Transaction) txn, (TransactionConfiguration) config);
            response = paid
                    ? new MKTransactionResponse("0", "Transaction successful.")
                    : new MKTransactionResponse("1", "Transaction cancelled by the user.");
        }
        Intent data = new Intent();
        data.putExtra("MK_EXT_TXN_RESP", response);
        setResult("0".equals(response.statusCode) ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
