/*
 * Wraps a list of AllCitysResponseItem so the whole list works as one response type.
 */
package com.elranor.ui.onboarding.auth_response

class AllCitysResponse : ArrayList<AllCitysResponseItem>()
