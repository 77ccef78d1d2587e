/*
 * Turns every remaining row of an address query into a UserAddress, in cursor order, with each
 * column looked up by name.
 */
package com.meldelia.levelup.core.model.factory.cursor

import android.content.Context
import android.database.Cursor
import com.meldelia.levelup.core.model.UserAddress

/**
 * Reads stored user addresses (table user_addresses).
 */
class UserAddressCursorFactory(context: Context) {

    /** @return the addresses of the cursor's rows. */
    fun fromList(cursor: Cursor): List<UserAddress> {
        // Local shorthand for reading a text column by name; a missing column throws
        // IllegalArgumentException.
        fun text(column: String) = cursor.getString(cursor.getColumnIndexOrThrow(column))
        val addresses = ArrayList<UserAddress>()
        // moveToNext starts from the cursor's current position, so a fresh cursor before its first
        // row yields all rows and an empty cursor yields an empty list; the cursor ends after the
        // last row and is not closed.
        while (cursor.moveToNext()) {
            // address_type must hold the exact name of a UserAddress.AddressType constant, or
            // valueOf throws IllegalArgumentException.
            addresses.add(UserAddress(
                id = cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                addressType = UserAddress.AddressType.valueOf(text("address_type")),
                latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")),
                longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")),
                nickname = text("nickname"),
                businessInformation = text("business_information"),
                deliveryInstructions = text("delivery_instructions"),
                streetAddress = text("street_address"),
                extendedAddress = text("extended_address"),
                locality = text("locality"),
                region = text("region"),
                postalCode = text("postal_code")
            ))
        }
        return addresses
    }
}
