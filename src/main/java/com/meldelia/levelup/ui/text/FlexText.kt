package com.meldelia.levelup.ui.text

import android.content.Context
import android.support.annotation.StringRes
import com.meldelia.levelup.core.model.MonetaryValue

/**
 * Container for text that can be resolved lazily and perform string formatting or monetary
 * formatting.
 */
data class FlexText private constructor(
    val monetaryValue: MonetaryValue? = null,
    val text: CharSequence? = null,
    @StringRes val resource: Int? = null,
    val resourceArguments: List<Any> = emptyList()
    ) {

    /**
     * Resolves the represented text from the given context.
     *
     * @param context The context to resolve the text with.
     * @return The resolved text.
     */
    fun resolve(context: Context): CharSequence {
        // Precedence is monetary value, then text, then resource. The first one that is set wins
        // and the rest are ignored.
        monetaryValue?.let {
            return it.getFormattedAmountWithCurrencySymbol(context)
        }

        text?.let {
            return it
        }

        // This is reached only when neither monetary value nor text is set. If there is no
        // resource either, error throws IllegalStateException.
        val textResource = resource ?: error("text or resource must be non-null!")

        val resolvedArguments = resolveArguments(context).toTypedArray()

        return context.getString(textResource, *resolvedArguments)
    }

    /**
     * Resolves the MonetaryValue and nested FlexText arguments.
     *
     * @return The resolved arguments list.
     */
    private fun resolveArguments(context: Context): List<Any> {
        // Nested FlexText and MonetaryValue arguments resolve against the same context first, so
        // the format string gets plain text. Other values pass through unchanged.
        return resourceArguments.map {
            when (it) {
                is MonetaryValue -> it.getFormattedAmountWithCurrencySymbol(context)
                is FlexText -> it.resolve(context)
                else -> it
            }
        }
    }

    companion object {

        fun ofText(text: String): FlexText {
            return FlexText(text = text)
        }

        /**
         * Helper function to build a FlexText with the given string resource.
         */
        fun ofMonetary(monetaryValue: MonetaryValue): FlexText {
            return FlexText(monetaryValue = monetaryValue)
        }

        fun ofResource(@StringRes resource: Int, vararg resourceArguments: Any): FlexText {
            return FlexText(resource = resource, resourceArguments = resourceArguments.toList())
        }
    }
}
