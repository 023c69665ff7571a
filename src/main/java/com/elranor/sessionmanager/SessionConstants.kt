/*
 * Holds the SharedPreferences keys that SessionManagement reads and writes; renaming one strands
 * values already saved under the old key.
 */
package com.elranor.sessionmanager

object SessionConstants {
    //Login Related
    const val LOGGED_IN = "isLoggedIn"
    const val USER_ID = "User_Id"
    const val USER_NAME = "userName"
    const val FIRST_NAME = "firstName"
    const val LAST_NAME = "lastName"
    const val EMAIL = "email"
    const val USER_NUMBER = "userNumber"
    const val IMAGE ="userImage"
}
