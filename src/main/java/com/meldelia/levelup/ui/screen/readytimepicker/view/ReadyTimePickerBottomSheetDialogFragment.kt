/*
 * Shows the ready-time picker as a bottom sheet whose view model is built from the ready times in
 * the fragment's arguments. The view binding is made from the day picker, the time picker and the
 * confirm view. Its events go into the view model, and view states come back to it. A navigation
 * event means a time was confirmed: it goes to the host activity, and then the sheet closes.
 */
package com.meldelia.levelup.ui.screen.readytimepicker.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.screen.readytimepicker.presentation.ReadyTimePickerViewModel
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import java.util.Date

/**
 * The ready-time picker as a bottom sheet: days and times from the ready times handed in under
 * [readyTimesArgKey]; confirming hands the chosen time to the activity, which implements
 * [OnReadyTimeSelectedListener], and closes the sheet.
 */
class ReadyTimePickerBottomSheetDialogFragment : BottomSheetDialogFragment() {

    interface OnReadyTimeSelectedListener {
        fun onReadyTimeSelected(isAsap: Boolean, date: Date)
    }

    /**
     * Lazy, so the arguments are read on first use in onViewCreated; requireArguments throws if
     * the sheet was shown without arguments.
     */
    private val viewModel: ReadyTimePickerViewModel by inject {
        parametersOf(requireArguments().getSerializable(readyTimesArgKey))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.levelup_fragment_ready_time_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding: ReadyTimePickerViewBinding = get {
            parametersOf(view.findViewById<NumberPicker>(R.id.levelup_ready_time_picker_day),
                view.findViewById<NumberPicker>(R.id.levelup_ready_time_picker_time),
                view.findViewById<TextView>(R.id.levelup_ready_time_picker_confirm))
        }
        viewBinding.eventListener = { viewModel.viewEvents.onNext(it) }
        viewModel.viewState.observe(this, Observer { viewBinding.bind(it) })
        // The host activity must implement OnReadyTimeSelectedListener, or this cast throws.
        viewModel.navigationEvents.observe(this, Observer {
            (activity as OnReadyTimeSelectedListener).onReadyTimeSelected(it.isAsap, it.selectedReadyTime)
            dismiss()
        })
    }

    companion object {
        /**
         * JvmField lets Java callers read the key as a plain static field.
         */
        @JvmField
        val readyTimesArgKey = Key.extra(ReadyTimePickerBottomSheetDialogFragment::class.java, "readyTimes")
    }
}
