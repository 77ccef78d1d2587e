/*
 * Lets a list compare two rows for identity and for content; both checks default to equals, so
 * they agree unless an implementation overrides one.
 */
package com.meldelia.levelup.recycler.adapter

/**
 * A row of a list; the adapter compares rows with these to update only what changed.
 */
interface ListItem {
    fun areItemsTheSame(other: ListItem): Boolean = this == other

    fun areContentsTheSame(other: ListItem): Boolean = this == other
}
