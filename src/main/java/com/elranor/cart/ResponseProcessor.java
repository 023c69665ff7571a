package com.elranor.cart;

/**
 * The app's part of an Amazon Pay payment: PaymentFragment passes a new instance to
 * PayWithAmazon.processPayment together with the merchant backend, the callback and the activity
 * intent. The payment result itself reaches the app through PaymentFragment's PWAINCallback, which
 * reports it to the server (request 83), so nothing is kept here.
 */
public class ResponseProcessor {

    public ResponseProcessor() {
    }
}
