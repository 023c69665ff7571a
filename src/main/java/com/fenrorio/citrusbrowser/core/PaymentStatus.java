package com.fenrorio.citrusbrowser.core;

/**
 * Status of a payment.
 */
public enum PaymentStatus { SUCCESS, FAILED, CANCELLED, OTHERS }
