/*
 * Hosts an address picker and ends with the address the user chose as its result. Choosing an
 * existing address finishes at once through finishWith. Adding one starts the edit-address screen
 * for a result from the activity, so its answer reaches this activity's onActivityResult, which
 * finishes with the returned address. The request code sits in the companion, so the fragment that
 * sends it and the activity that checks it share one value.
 */
package com.meldelia.levelup.ui.screen.selectdeliveryaddress

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.meldelia.levelup.core.model.UserAddress
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.activity.BaseDrawerActivity
import com.meldelia.levelup.ui.campaign.IdGenerator
import com.meldelia.levelup.ui.fragment.orderahead.AbstractDeliveryAddressPickerFragment
import com.meldelia.levelup.ui.screen.editdeliveryaddress.EditDeliveryAddressActivity

/**
 * The user's saved delivery addresses: picking one, or adding one, ends with it as the result (under
 * [getAddressExtraKey]).
 */
class SelectDeliveryAddressActivity : BaseDrawerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.levelup_activity_select_delivery_address)
        // Runs only on first creation. After recreation the fragment manager restores the picker,
        // and adding one here again would stack a second picker.
        if (null == savedInstanceState) {
            supportFragmentManager.beginTransaction()
                .add(R.id.levelup_activity_content, DeliveryAddressPickerFragment()).commit()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled edit, another request code or a missing intent does nothing and leaves this
        // screen open; so does an intent without the address extra.
        if (ADD_ADDRESS_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode && null != data) {
            data.getParcelableExtra<UserAddress>(EditDeliveryAddressActivity.USER_ADDRESS_EXTRA)?.let { finishWith(it) }
        }
    }

    internal fun finishWith(address: UserAddress) {
        setResult(Activity.RESULT_OK, Intent().putExtra(getAddressExtraKey(), address))
        finish()
    }

    /** The picker of this screen. */
    class DeliveryAddressPickerFragment : AbstractDeliveryAddressPickerFragment() {
        override fun onAddAddressRequested() {
            @Suppress("DEPRECATION")
            requireActivity().startActivityForResult(
                Intent(requireContext(), EditDeliveryAddressActivity::class.java), ADD_ADDRESS_REQUEST_CODE)
        }

        /**
         * Casts the host activity, so this fragment works only inside this activity.
         */
        override fun onAddressSelected(address: UserAddress) = (requireActivity() as SelectDeliveryAddressActivity).finishWith(address)

        override fun onAddressPicked(address: UserAddress) = onAddressSelected(address)
    }

    companion object {
        /**
         * Taken from IdGenerator once, when the companion is initialized.
         */
        private val ADD_ADDRESS_REQUEST_CODE = IdGenerator.generateId()

        @JvmStatic
        fun getAddressExtraKey(): String = Key.extra(SelectDeliveryAddressActivity::class.java, "address")
    }
}
