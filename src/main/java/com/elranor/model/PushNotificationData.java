package com.elranor.model;

/**
 * Gson model for the answer of the notification requests 47 and 48. Its request names this class as the answer type,
 * but no screen reads any of its keys yet, so it declares none.
 */
public class PushNotificationData {

}
