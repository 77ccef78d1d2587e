/*
 * Binds the picker screen's state to two NumberPickers: the day picker lists the state's ready
 * days, and each change of day refills the time picker with that day's times. Picker values are
 * indexes, so the confirm click sends the selected day and time indexes back as an event rather
 * than dates.
 */
package com.meldelia.levelup.ui.screen.readytimepicker.view

import android.widget.NumberPicker
import android.widget.TextView
import com.meldelia.levelup.ui.LevelUpResources
import com.meldelia.levelup.ui.arch.view.ViewBinding
import com.meldelia.levelup.ui.screen.readytimepicker.model.ReadyDay
import com.meldelia.levelup.ui.screen.readytimepicker.model.ReadyTime
import com.meldelia.levelup.ui.screen.readytimepicker.presentation.ReadyTimePickerViewEvent
import com.meldelia.levelup.ui.screen.readytimepicker.presentation.ReadyTimePickerViewState
import java.text.SimpleDateFormat
import java.util.Locale

class ReadyTimePickerViewBinding(
        private val dayPicker: NumberPicker,
        private val timePicker: NumberPicker,
        private val confirm: TextView
) : ViewBinding<ReadyTimePickerViewState, ReadyTimePickerViewEvent>() {

    /**
     * Both formats come from string resources and are applied with Locale.US, whatever the device
     * locale.
     */
    private val dayFormatter = SimpleDateFormat(
            dayPicker.context.getString(LevelUpResources.Strings.levelup_ready_time_picker_day_format), Locale.US
    )
    private val timeFormatter = SimpleDateFormat(
            dayPicker.context.getString(LevelUpResources.Strings.levelup_ready_time_picker_time_format), Locale.US
    )

    /**
     * Days must be set up before times, since updateTimes reads dayPicker.value to choose the day.
     */
    override fun bind(state: ReadyTimePickerViewState) {
        updateDays(state)
        onDayChanged(state)
        bindConfirmClick()
    }

    private fun updateDays(state: ReadyTimePickerViewState) {
        val labels = state.readyDays.map { formatDay(it) }.toTypedArray()
        dayPicker.minValue = 0
        // Picker values are indexes into state.readyDays, so the range is 0 to size - 1.
        dayPicker.maxValue = state.readyDays.size - 1
        dayPicker.wrapSelectorWheel = false
        dayPicker.displayedValues = labels
        // The listener keeps this state, so a day change refills times from the state last passed
        // to bind.
        dayPicker.setOnValueChangedListener { _, _, _ -> updateTimes(state) }
    }

    private fun formatDay(day: ReadyDay): String {
        return if (day.isToday) {
            dayPicker.context.getString(LevelUpResources.Strings.levelup_ready_time_picker_today)
        } else {
            val date = day.date
            dayFormatter.format(date)
        }
    }

    private fun onDayChanged(state: ReadyTimePickerViewState) {
        timePicker.wrapSelectorWheel = false
        updateTimes(state)
    }

    private fun updateTimes(state: ReadyTimePickerViewState) {
        val selectedDay = state.readyDays[dayPicker.value]
        val times = selectedDay.readyTimes
        // Labels are cleared before the range changes so the previous day's labels are never
        // applied to the new range.
        timePicker.displayedValues = null
        timePicker.minValue = 0
        timePicker.maxValue = times.size - 1
        val labels = times.map { formatTime(it) }.toTypedArray()
        timePicker.displayedValues = labels
        timePicker.invalidate()
        // Every refill selects the first time of the new day.
        timePicker.value = 0
    }

    private fun formatTime(time: ReadyTime): String {
        return if (time.isAsap) {
            dayPicker.context.getString(LevelUpResources.Strings.levelup_ready_time_picker_asap)
        } else {
            val date = time.date
            timeFormatter.format(date)
        }
    }

    private fun bindConfirmClick() {
        confirm.setOnClickListener {
            // Values are read at click time, so the event holds whatever indexes are shown then.
            sendEvent(ReadyTimePickerViewEvent(dayPicker.value, timePicker.value))
        }
    }
}
