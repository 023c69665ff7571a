package com.elranor.model;

/**
 * Gson model for the reviews written by one user (request 72, by user id and page). Its request names this class as the answer type,
 * but no screen reads any of its keys yet, so it declares none.
 */
public class UserReviewData {

}
