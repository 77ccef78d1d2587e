/*
 * Shows a list of items in a RecyclerView with an optional description above it. populateArguments
 * puts the description into the arguments bundle but keeps the items in a plain field.
 * onViewCreated then reads both, hides the description when it is null or empty, and builds the
 * layout manager and adapter from the subclass. A fragment the system re-creates from its
 * arguments gets its description back but starts with an empty item list.
 */
package com.meldelia.levelup.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.ui.R

/**
 * Items in a recycler view, under their description when there is one; subclasses give the adapter
 * and the layout manager. The items stay with the fragment object: the models shown are not
 * parcelable.
 */
abstract class AbstractRecyclerViewFragment<T> : Fragment() {

    private var items: List<T> = emptyList()

    /** @return the adapter of the items. */
    abstract fun createAdapter(items: List<T>): RecyclerView.Adapter<*>

    abstract fun createLayoutManager(): RecyclerView.LayoutManager

    /**
     * Sets what the fragment shows; call before it is added.
     *
     * @param items the items, or null for none.
     * @param description the text above the items, or null for none.
     */
    fun populateArguments(arguments: Bundle, items: List<T>?, description: CharSequence? = null) {
        // A null description is stored as null and later leaves the description view hidden.
        arguments.putCharSequence(descriptionKey, description)
        this.arguments = arguments
        this.items = items ?: emptyList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.levelup_fragment_recycler_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val description = arguments?.getCharSequence(descriptionKey)
        view.findViewById<TextView>(R.id.levelup_recycler_view_description).apply {
            text = description
            visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<RecyclerView>(R.id.levelup_recycler_view).apply {
            layoutManager = createLayoutManager()
            // The adapter gets the list held when the view is created; items set later through
            // populateArguments reach only a view created afterwards.
            adapter = createAdapter(items)
        }
    }

    private companion object {
        val descriptionKey: String = Key.arg(AbstractRecyclerViewFragment::class.java, "description")
    }
}
