/*
 * Supplies a fragment view built only from the fragment_profile layout, with no state or logic of
 * its own.
 */
package com.elranor.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.elranor.R

/** The Profile tab of MainActivity: shows its layout. */
class ProfileFragment : Fragment() {
    /**
     * Inflates without attaching, because the fragment manager adds the returned view to container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_profile, container, false)
}
