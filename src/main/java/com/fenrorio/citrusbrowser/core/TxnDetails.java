/*
 * Holds a transaction's amount, currency and type; the bridge in CitrusWebView reads the type to
 * decide whether card data starts the flash flow.
 */
package com.fenrorio.citrusbrowser.core;

public class TxnDetails {

	private Amount2 mAmount = null;
	private String mTxnAmt = null;
	private String mTxnCurrency = null;
	private String mTxnTypeStr = null;
	private TransactionType mTxnType = null;
	
    public TxnDetails(Amount2 amount) {
    	mAmount = amount;
    }
    
	public TxnDetails(String amount, String txnCurrency, TransactionType txnType) {
		mAmount = new Amount2(amount);
		mTxnCurrency = txnCurrency;
		mTxnType = txnType;
	}
	
    public TxnDetails(String amount, String txnCurrency, String txnType) {
		mAmount = new Amount2(amount);
		mTxnCurrency = txnCurrency;
		// The type text is mapped through TransactionType.fromString, while the other constructor
		// takes the enum directly.
		mTxnType = TransactionType.fromString(txnType);
	}
    
    public Amount2 getAmount() {
		return mAmount;
	}

	public TransactionType getTxnType() {
		return mTxnType;
	}
	
	public void setAmount(Amount2 amount) {
		mAmount = amount;
	}

}
