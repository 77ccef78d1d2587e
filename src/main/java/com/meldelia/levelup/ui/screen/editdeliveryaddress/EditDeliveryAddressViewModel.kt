/*
 * Drives the create-or-edit delivery address screen. handleEvent either checks the form and sends
 * a built UserAddress to deliveryAddressUtil.save, or sends the given address to delete. Each
 * outcome replaces only the effect in a copy of the one view state, so isCreate and any earlier
 * fieldErrors carry over. Requests run on the io scheduler and report back on the main thread, and
 * their subscriptions live until onCleared.
 */
package com.meldelia.levelup.ui.screen.editdeliveryaddress

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meldelia.levelup.core.data.DeliveryAddressUtil
import com.meldelia.levelup.core.model.UserAddress
import com.meldelia.levelup.ui.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Creates [userAddress] when it is null, else updates or deletes it; a form with a blank required field
 * is not sent.
 */
class EditDeliveryAddressViewModel(
    private val deliveryAddressUtil: DeliveryAddressUtil,
    private val userAddress: UserAddress? = null
) : ViewModel() {

    /**
     * The first effect fills the fields and picks the title: the create title when no address was
     * passed, the edit title otherwise. isCreate is fixed here for the life of the view model.
     */
    private val mutableState = MutableLiveData(EditDeliveryAddressViewState(
        EditDeliveryAddressEffect.PopulateFields(
            if (null == userAddress) R.string.levelup_delivery_address_create_title
            else R.string.levelup_delivery_address_edit_title),
        isCreate = null == userAddress))

    private val disposables = CompositeDisposable()

    val state: LiveData<EditDeliveryAddressViewState> = mutableState

    fun handleEvent(event: EditDeliveryAddressEvent) {
        // Update and Delete need the address given at construction; with none, the !! throws.
        when (event) {
            is EditDeliveryAddressEvent.CreateEvent -> save(event.form, 0)
            is EditDeliveryAddressEvent.UpdateEvent -> save(event.form, userAddress!!.id)
            EditDeliveryAddressEvent.DeleteEvent -> send(deliveryAddressUtil.delete(userAddress!!))
        }
    }

    private fun save(form: EditDeliveryAddressForm, id: Long) {
        val errors = FieldErrors(form.formLocality.isBlank, form.formPostalCode.isBlank,
            form.formRegion.isBlank, form.formStreetAddress.isBlank)
        // The flags are compared with a FieldErrors built from its defaults. On any difference the
        // flags go into the state with ShowFieldErrors and nothing is sent.
        if (errors != FieldErrors()) {
            mutableState.value = mutableState.value!!.copy(effect = EditDeliveryAddressEffect.ShowFieldErrors,
                fieldErrors = errors)
            return
        }
        // Blank optional text becomes null, so "  " is sent as null and " Apt 4 " as "Apt 4".
        fun optional(text: String) = text.trim().ifEmpty { null }
        send(deliveryAddressUtil.save(UserAddress(
            id = id,
            nickname = optional(form.formNickname.text),
            businessInformation = optional(form.formBusiness.text),
            deliveryInstructions = optional(form.formInstructions.text),
            streetAddress = form.formStreetAddress.text.trim(),
            extendedAddress = optional(form.formExtended.text),
            locality = form.formLocality.text.trim(),
            region = form.formRegion.text.trim(),
            postalCode = form.formPostalCode.text.trim()
        )))
    }

    private fun send(request: Single<UserAddress>) {
        mutableState.value = mutableState.value!!.copy(effect = EditDeliveryAddressEffect.HideKeyboard)
        disposables.add(request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            { address ->
                mutableState.value = mutableState.value!!.copy(
                    effect = EditDeliveryAddressEffect.FinishWithAddress(address))
            },
            { error ->
                mutableState.value = mutableState.value!!.copy(effect = EditDeliveryAddressEffect.ShowErrorDialog(
                    R.string.levelup_delivery_address_error_title, error.message))
            }))
    }

    override fun onCleared() {
        disposables.clear()
    }
}
