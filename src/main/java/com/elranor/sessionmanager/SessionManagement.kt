/*
 * Keeps the login flag and the user's profile strings in one private SharedPreferences file named
 * after the app package. getInstance must be called before anything else: it opens that file once
 * and returns the one shared instance, and because sharedPreferences is lateinit any other call
 * before it throws UninitializedPropertyAccessException. Every setter writes a single key with
 * apply, so the new value is readable at once while the disk write finishes in the background.
 * Getters fall back to the default given in each call when a key was never saved.
 */
package com.elranor.sessionmanager

import android.content.Context
import android.content.SharedPreferences
import com.elranor.sessionmanager.SessionConstants.EMAIL
import com.elranor.sessionmanager.SessionConstants.FIRST_NAME
import com.elranor.sessionmanager.SessionConstants.IMAGE
import com.elranor.sessionmanager.SessionConstants.LAST_NAME
import com.elranor.sessionmanager.SessionConstants.LOGGED_IN
import com.elranor.sessionmanager.SessionConstants.USER_ID
import com.elranor.sessionmanager.SessionConstants.USER_NAME
import com.elranor.sessionmanager.SessionConstants.USER_NUMBER

class SessionManagement private constructor() {

    /**
     * Returns false until setLogin has stored a value; getBoolean always yields a value, so the
     * result is never null despite the nullable type.
     */
    fun isLogged(): Boolean? {
        return sharedPreferences.getBoolean(LOGGED_IN, false)
    }

    /**
     * Only the flag changes; a logout that passes false leaves the saved id and profile values in
     * place until clearAll runs.
     */
    fun setLogin(value: Boolean) {
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        editor.putBoolean(LOGGED_IN, value)
        editor.apply()
    }



    fun getUserId(): String? {
        return sharedPreferences.getString(USER_ID, "")
    }

    fun saveUserId(userId: String) {
        sharedPreferences.edit().putString(USER_ID, userId).apply()
    }

    fun getUserName(): String? {
        return sharedPreferences.getString(USER_NAME, "")
    }

    fun saveUserName(userName: String) {
        sharedPreferences.edit().putString(USER_NAME, userName).apply()
    }
    fun getUserMobileNumber(): String? {
        return sharedPreferences.getString(USER_NUMBER, "")
    }

    fun saveUserMobileNumber(userNumber: String) {
        sharedPreferences.edit().putString(USER_NUMBER, userNumber).apply()
    }

    fun getFirstName(): String? {
        return sharedPreferences.getString(FIRST_NAME, "")
    }

    fun saveFirstName(firstName: String) {
        sharedPreferences.edit().putString(FIRST_NAME, firstName).apply()
    }
    fun getLastName(): String? {
        return sharedPreferences.getString(LAST_NAME, "")
    }

    fun saveLastName(lastName: String) {
        sharedPreferences.edit().putString(LAST_NAME, lastName).apply()
    }

    fun getEmailId(): String? {
        return sharedPreferences.getString(EMAIL, "")
    }

    fun saveEmail(emailId: String) {
        sharedPreferences.edit().putString(EMAIL, emailId).apply()
    }

    fun getUserImage(): String? {
        return sharedPreferences.getString(IMAGE, "")
    }

    fun saveUserImage(image: String) {
        sharedPreferences.edit().putString(IMAGE, image).apply()
    }


    /**
     * Removes only USER_ID, leaving the login flag and profile values, after which getUserId
     * returns its default.
     */
    fun removeUniqueId() {
        sharedPreferences.edit().remove(USER_ID).apply()
    }

    /**
     * Wipes every key in the package-named file, not just the ones listed in SessionConstants.
     */
    fun clearAll() {
        sharedPreferences.edit().clear().apply()
    }

    companion object {
        /**
         * Set once by getInstance and never replaced, so the Context passed on the first call
         * decides which file is used, and later Contexts are ignored.
         */
        private lateinit var sharedPreferences: SharedPreferences
        private const val PLACE_OBJ = "place_obj"

        //first session manager data
        private val sharePref= SessionManagement()

        /**
         * The first check skips the lock once the file is open; the second stops a race in which
         * threads A and B both see it unset, A opens the file, and B then opens it again. The
         * result is never null.
         */
        fun getInstance(context: Context): SessionManagement? {
            if (!::sharedPreferences.isInitialized) {
                synchronized(SessionManagement::class.java) {
                    if (!::sharedPreferences.isInitialized) {
                        sharedPreferences =
                            context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
                    }
                }
            }
            // Every caller gets the same object, whatever Context it passes.
            return sharePref
        }
    }
}
