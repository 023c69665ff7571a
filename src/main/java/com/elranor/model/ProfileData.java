package com.elranor.model;

/**
 * Gson model for the user profile answer (request 34). Its request names this class as the answer type,
 * but no screen reads any of its keys yet, so it declares none.
 */
public class ProfileData {

}
