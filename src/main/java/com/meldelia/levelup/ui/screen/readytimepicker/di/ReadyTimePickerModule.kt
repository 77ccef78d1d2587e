/*
 * Supplies Koin factories for the ready-time picker screen: the view model gets its dates from the
 * injection parameters, and the binding gets the day picker, time picker and confirm view in that
 * order.
 */
package com.meldelia.levelup.ui.screen.readytimepicker.di

import android.widget.NumberPicker
import android.widget.TextView
import com.meldelia.levelup.modules.ModuleProvider
import com.meldelia.levelup.ui.screen.readytimepicker.presentation.ReadyTimePickerViewModel
import com.meldelia.levelup.ui.screen.readytimepicker.view.ReadyTimePickerViewBinding
import org.koin.core.module.Module
import org.koin.dsl.module
import java.util.Date

class ReadyTimePickerModule : ModuleProvider {

    override fun getModules(): List<Module> = definitions

    private val definitions = listOf(module {
        factory {
            // The first List parameter is cast unchecked to List<Date>; first throws if no List is
            // passed.
            val readyTimes = it.values.first { value -> value is List<*> } as List<Date>
            ReadyTimePickerViewModel(readyTimes)
        }
        factory { (dayPicker: NumberPicker, timePicker: NumberPicker, confirm: TextView) ->
            ReadyTimePickerViewBinding(dayPicker, timePicker, confirm)
        }
    })
}
