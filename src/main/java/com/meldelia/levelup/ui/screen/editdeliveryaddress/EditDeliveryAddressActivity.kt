/*
 * Lets the user create, edit or delete a saved delivery address, seeding the form from an optional
 * UserAddress extra. Button clicks turn form text into events for EditDeliveryAddressViewModel,
 * which gets that same address wrapped in a UserAddressParameter. The activity observes the view
 * model's state and passes each state to a ViewBinding. The binding toggles the widgets and runs
 * the one-shot effect the state carries: an error dialog, field errors, hiding the keyboard,
 * filling the form or finishing with a result. The same extra key carries the address in and the
 * resulting address back out.
 */
package com.meldelia.levelup.ui.screen.editdeliveryaddress

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.core.model.UserAddress
import com.meldelia.levelup.modules.UserAddressParameter
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.activity.BaseDrawerActivity
import com.meldelia.levelup.ui.arch.view.ViewBinding
import com.meldelia.levelup.ui.fragment.dialog.AbstractStatePickerDialogFragment
import com.meldelia.levelup.ui.screen.form.FormText
import io.fabric.sdk.android.services.common.CommonUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class EditDeliveryAddressActivity : BaseDrawerActivity() {

    companion object {
        /**
         * One key serves both the incoming address and the result extra written by
         * finishWithAddress, so callers read the result with this same constant.
         */
        @JvmField
        val USER_ADDRESS_EXTRA =
            Key.extra(EditDeliveryAddressActivity::class.java, "userAddress")

        /**
         * Puts the given [UserAddress] as an extra in the given [Intent].
         */
        @JvmStatic
        fun putUserAddressExtra(intent: Intent, userAddress: UserAddress) {
            intent.putExtra(USER_ADDRESS_EXTRA, userAddress)
        }
    }

    /**
     * Every view property below runs findViewById on each access, so it is only valid after
     * setContentView in onCreate.
     */
    private val localityInput: EditText
        get() = findViewById<View>(R.id.levelup_delivery_address_locality) as EditText

    private val businessInput: EditText
        get() = findViewById<View>(R.id.levelup_delivery_address_business) as EditText

    private val createButton: Button
        get() = findViewById<View>(R.id.levelup_delivery_address_create) as Button

    /**
     * Typed as View but cast to Button, so a non-Button at this id fails at first access.
     */
    private val deleteButton: View
        get() = findViewById<View>(R.id.levelup_delivery_address_delete) as Button

    private val extendedAddressInput: EditText
        get() = findViewById<View>(R.id.levelup_delivery_address_extended_address) as EditText

    private val nicknameInput: EditText
        get() = findViewById<View>(R.id.levelup_delivery_address_nickname) as EditText

    private val postalCodeInput: EditText
        get() = findViewById<View>(R.id.levelup_delivery_address_postal_code) as EditText

    private val streetAddressInput: EditText
        get() = findViewById<View>(R.id.levelup_delivery_address_street_address) as EditText

    private val regionInput: EditText
        get() = findViewById<View>(R.id.levelup_delivery_address_region) as EditText

    private val updateButton: Button
        get() = findViewById<View>(R.id.levelup_delivery_address_update) as Button

    private val instructionsInput: EditText
        get() = findViewById<View>(R.id.levelup_delivery_address_instructions) as EditText

    private val innerFrame: LinearLayout
        get() = findViewById<View>(R.id.levelup_delivery_address_inner_frame) as LinearLayout

    private val progressBar: ProgressBar
        get() = findViewById<View>(R.id.levelup_delivery_address_progress_bar) as ProgressBar

    /**
     * Re-read from the launching intent on each access; null when no extras or no address extra
     * was supplied.
     */
    private val userAddressFromIntent: UserAddress?
        get() {
            val extras = intent.extras

            return extras?.getParcelable<UserAddress>(USER_ADDRESS_EXTRA)
        }

    /**
     * The possibly-null intent address is handed to the view model when it is first created.
     */
    private val viewModel by viewModel<EditDeliveryAddressViewModel> {
        parametersOf(UserAddressParameter(userAddressFromIntent))
    }

    private val viewBinding = object : ViewBinding<EditDeliveryAddressViewState, EditDeliveryAddressEvent>() {
        // Wires the binding's event listener to the view model's handleEvent. sendEvent calls in
        // this file rely on that wiring.
        init {
            eventListener = { viewModel.handleEvent(it) }
        }

        // Runs for every observed state. The effect action runs on every bind that receives a
        // state carrying it, not just the first one.
        override fun bind(state: EditDeliveryAddressViewState) {
            // The form is swapped for a progress bar while the keyboard-hiding effect is active.
            val showingProgress = state.effect is EditDeliveryAddressEffect.HideKeyboard

            innerFrame.visibility = if (showingProgress) View.GONE else View.VISIBLE
            progressBar.visibility = if (showingProgress) View.VISIBLE else View.GONE

            // Create mode shows only the create button. Edit mode shows delete and update instead.
            val showingCreate = state.isCreate

            createButton.visibility = if (showingCreate) View.VISIBLE else View.GONE
            deleteButton.visibility = if (showingCreate) View.GONE else View.VISIBLE
            updateButton.visibility = if (showingCreate) View.GONE else View.VISIBLE

            // Runs as a statement without else, so an effect not listed here causes only the
            // visibility changes above.
            when (state.effect) {
                is EditDeliveryAddressEffect.ShowErrorDialog -> {
                    this@EditDeliveryAddressActivity.showErrorDialog(state.effect)
                }
                is EditDeliveryAddressEffect.FinishWithAddress -> {
                    this@EditDeliveryAddressActivity.finishWithAddress(state.effect)
                }
                is EditDeliveryAddressEffect.ShowFieldErrors -> {
                    this@EditDeliveryAddressActivity.showFieldErrors(state.fieldErrors)
                }
                is EditDeliveryAddressEffect.HideKeyboard -> {
                    this@EditDeliveryAddressActivity.hideKeyboard()
                }
                is EditDeliveryAddressEffect.PopulateFields -> {
                    this@EditDeliveryAddressActivity.populateFields()
                    setTitle(state.effect.title)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.levelup_activity_delivery_address)

        // Listeners are set before observing state, so any effect delivered on the first bind
        // finds the buttons already wired.
        createButton.setOnClickListener { submitCreate() }
        deleteButton.setOnClickListener { showDeleteConfirmation() }
        regionInput.setOnClickListener { showStatePicker() }
        updateButton.setOnClickListener { submitUpdate() }

        viewModel.state.observe(this) { state -> viewBinding.bind(state) }
    }

    /**
     * Sends the raw text of all eight inputs without trimming or checking. Validation results come
     * back through the ShowFieldErrors effect.
     */
    private fun submitCreate() {
        val formData = EditDeliveryAddressForm(
            formLocality = FormText(localityInput.text.toString()),
            formNickname = FormText(nicknameInput.text.toString()),
            formBusiness = FormText(businessInput.text.toString()),
            formInstructions = FormText(instructionsInput.text.toString()),
            formRegion = FormText(regionInput.text.toString()),
            formStreetAddress = FormText(streetAddressInput.text.toString()),
            formExtended = FormText(extendedAddressInput.text.toString()),
            formPostalCode = FormText(postalCodeInput.text.toString())
        )

        viewModel.handleEvent(EditDeliveryAddressEvent.CreateEvent(formData))
    }

    /**
     * Nothing is sent unless the positive button is pressed. Cancel only dismisses the dialog.
     */
    private fun showDeleteConfirmation() {
        val deleteConfirmation =
            AlertDialog.Builder(this)
                .setTitle(R.string.levelup_delivery_address_delete_confirmation_title)
                .setMessage(R.string.levelup_delivery_address_delete_confirmation_text)
                .setNegativeButton(
                    R.string.levelup_generic_cancel
                ) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(
                    R.string.levelup_delivery_address_delete_confirmation_button,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, which: Int) {
                            // Goes through the binding rather than calling viewModel.handleEvent
                            // directly. Both routes end in the same handler because of the
                            // binding's init block.
                            viewBinding.sendEvent(EditDeliveryAddressEvent.DeleteEvent)
                        }
                    }
                )

        deleteConfirmation.show()
    }

    private fun showStatePicker() {
        // The current region text is passed to initialize along with an empty Bundle. The fragment
        // class name serves as its tag in the fragment manager.
        val dialogFragment = StatePickerDialogFragmentImpl()
        dialogFragment.initialize(Bundle(), regionInput.text.toString())

        dialogFragment.show(
            supportFragmentManager, StatePickerDialogFragmentImpl::class.java.name
        )
    }

    /**
     * Builds the same form as submitCreate; only the event type differs.
     */
    private fun submitUpdate() {
        val formData = EditDeliveryAddressForm(
            formLocality = FormText(localityInput.text.toString()),
            formNickname = FormText(nicknameInput.text.toString()),
            formBusiness = FormText(businessInput.text.toString()),
            formInstructions = FormText(instructionsInput.text.toString()),
            formRegion = FormText(regionInput.text.toString()),
            formStreetAddress = FormText(streetAddressInput.text.toString()),
            formExtended = FormText(extendedAddressInput.text.toString()),
            formPostalCode = FormText(postalCodeInput.text.toString())
        )

        viewModel.handleEvent(EditDeliveryAddressEvent.UpdateEvent(formData))
    }

    private fun showErrorDialog(effect: EditDeliveryAddressEffect.ShowErrorDialog) {
        val errorDialog = AlertDialog.Builder(this)
            .setTitle(effect.title)
            .setMessage(effect.message)
            .setPositiveButton(R.string.levelup_generic_ok) { dialog, _ -> dialog.dismiss() }

        errorDialog.show()
    }

    /**
     * Returns the address from the effect under USER_ADDRESS_EXTRA with RESULT_OK, then closes the
     * screen.
     */
    private fun finishWithAddress(effect: EditDeliveryAddressEffect.FinishWithAddress) {
        val resultIntent = Intent()
        resultIntent.putExtra(USER_ADDRESS_EXTRA, effect.userAddress)
        setResult(Activity.RESULT_OK, resultIntent)

        finish()
    }

    /**
     * All four flagged fields get the same "cannot be blank" message. This method only sets
     * errors, so a false flag leaves any earlier error on that input in place.
     */
    private fun showFieldErrors(fieldErrors: FieldErrors) {
        val errorMessage =
            getString(R.string.levelup_global_error_field_cannot_be_blank)

        if (fieldErrors.locality) {
            localityInput.error = errorMessage
        }

        if (fieldErrors.postalCode) {
            postalCodeInput.error = errorMessage
        }

        if (fieldErrors.region) {
            regionInput.error = errorMessage
        }

        if (fieldErrors.streetAddress) {
            streetAddressInput.error = errorMessage
        }
    }

    private fun hideKeyboard() {
        // Skipped when no view holds focus.
        currentFocus?.let { CommonUtils.hideKeyboard(this, it) }
    }

    /**
     * Fills the form from the intent extra, not from view-model state. With no extra the inputs
     * keep whatever they already contain.
     */
    private fun populateFields() {
        // Nullable optional fields become empty strings. Street address, locality, region and
        // postal code are passed to setText as they are.
        userAddressFromIntent?.let { existingUserAddress ->
            nicknameInput.setText(existingUserAddress.nickname ?: "")
            businessInput.setText(existingUserAddress.businessInformation ?: "")
            instructionsInput.setText(existingUserAddress.deliveryInstructions ?: "")
            streetAddressInput.setText(existingUserAddress.streetAddress)
            extendedAddressInput.setText(existingUserAddress.extendedAddress ?: "")
            localityInput.setText(existingUserAddress.locality)
            regionInput.setText(existingUserAddress.region)
            postalCodeInput.setText(existingUserAddress.postalCode)
        }
    }

    /**
     * A nested, non-inner class, so the fragment holds no reference to the activity. It reaches
     * the activity only through its host when a state is picked. Because it is nested, it can use
     * the private regionInput.
     */
    class StatePickerDialogFragmentImpl : AbstractStatePickerDialogFragment() {
        /**
         * Must be hosted by this activity; the cast fails under any other host or when the
         * fragment is detached.
         */
        override fun onStateSelected(stateLabel: String) {
            (activity as EditDeliveryAddressActivity).regionInput.setText(stateLabel)
        }
    }
}
