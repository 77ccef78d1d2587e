/*
 * Models the address screen's flow: the form's text fields feed create and update events, and the
 * screen answers with one-shot effects. Each effect is paired in a view state with the create flag
 * and the required fields left blank.
 */
package com.meldelia.levelup.ui.screen.editdeliveryaddress

import androidx.annotation.StringRes
import com.meldelia.levelup.core.model.UserAddress
import com.meldelia.levelup.ui.screen.form.FormText

/** The fields of the address form. */
data class EditDeliveryAddressForm(
    val formLocality: FormText,
    val formNickname: FormText,
    val formBusiness: FormText,
    val formInstructions: FormText,
    val formRegion: FormText,
    val formStreetAddress: FormText,
    val formExtended: FormText,
    val formPostalCode: FormText
)

/** What the user asks of the address screen. */
sealed class EditDeliveryAddressEvent {
    class CreateEvent(val form: EditDeliveryAddressForm) : EditDeliveryAddressEvent()
    class UpdateEvent(val form: EditDeliveryAddressForm) : EditDeliveryAddressEvent()
    /**
     * A singleton, since a delete carries no form.
     */
    object DeleteEvent : EditDeliveryAddressEvent()
}

/** What the address screen does once. */
sealed class EditDeliveryAddressEffect {
    /** A request is under way. */
    object HideKeyboard : EditDeliveryAddressEffect()
    /**
     * The title is a string resource; the message may be null.
     */
    class ShowErrorDialog(@StringRes val title: Int, val message: String?) : EditDeliveryAddressEffect()
    class FinishWithAddress(val userAddress: UserAddress) : EditDeliveryAddressEffect()
    object ShowFieldErrors : EditDeliveryAddressEffect()
    /**
     * Carries only the screen title, as a string resource.
     */
    class PopulateFields(@StringRes val title: Int) : EditDeliveryAddressEffect()
}

/** The required fields left blank. */
data class FieldErrors(
    val locality: Boolean = false,
    val postalCode: Boolean = false,
    val region: Boolean = false,
    val streetAddress: Boolean = false
)

/**
 * FieldErrors defaults to all false, so a state built without it marks no field as blank.
 */
data class EditDeliveryAddressViewState(
    val effect: EditDeliveryAddressEffect,
    val isCreate: Boolean,
    val fieldErrors: FieldErrors = FieldErrors()
)
