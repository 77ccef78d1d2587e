package com.meldelia.levelup.ui.fragment.orderahead

import android.app.Fragment
import android.app.FragmentManager
import android.os.Bundle

/** A headless fragment used to store saved instance state between Fragment transitions. */
class SavedInstanceFragment : Fragment() {

    init {
        // Retained instances survive activity recreation such as rotation instead of being
        // rebuilt.
        retainInstance = true
    }

    /** Removes the fragment from its `FragmentManager` and clears the pending state. */
    fun removeSavedInstance() {
        // The cast accepts null, so a missing tag skips removal but still clears the pending state
        // below.
        val fragment = fragmentManager.findFragmentByTag(TAG) as SavedInstanceFragment?

        if (fragment != null) {
            fragmentManager
                .beginTransaction()
                .remove(fragment)
                .commit()

            // Ensure that the state buffer is empty.
            while (true) {
                val pendingState = takePendingState()
                if (pendingState == null) {
                    break
                }
            }
        }

        // Cleared even when no fragment was found under the tag.
        pendingState = null
    }

    companion object {

        /** A tag for this headless fragment. */
        private val TAG = SavedInstanceFragment::class.java.name

        /**
         * Kept in the companion, so one Bundle slot is shared by every instance and outlives any
         * single fragment.
         */
        private var pendingState: Bundle? = null
            private set

        /** The tag under which this fragment is added to the `FragmentManager`. */
        val fragmentTag: String
            get() = TAG

        /**
         * Sets the pending state.
         *
         * @param pendingState the state to restore.
         */
        fun setPendingState(pendingState: Bundle?) {
            Companion.pendingState = pendingState
        }

        /**
         * Consumes the pending state.
         *
         * @return the pending state, or `null` if there is no pending state.
         */
        fun takePendingState(): Bundle? {
            val returnValue = pendingState

            // Cleared before returning, so each stored Bundle is handed out once and later calls
            // get null until it is set again.
            pendingState = null

            return returnValue
        }

        /**
         * Retrieves the headless [SavedInstanceFragment] if it exists, or
         * adds it if it doesn't.
         *
         * @param fragmentManager the `FragmentManager` with which to initialize
         * the fragment.
         * @return the [SavedInstanceFragment].
         */
        @JvmStatic
        fun getOrCreate(fragmentManager: FragmentManager): SavedInstanceFragment {
            var returnValue: SavedInstanceFragment? = fragmentManager
                .findFragmentByTag(fragmentTag) as? SavedInstanceFragment

            // A fragment already added under the tag is reused; a new one is created and added
            // only when the lookup finds none.
            if (returnValue == null) {
                returnValue = SavedInstanceFragment()
                fragmentManager
                    .beginTransaction()
                    .add(returnValue, fragmentTag)
                    .commit()
            }

            return returnValue
        }
    }
}
