/*
 * Checks that the Koin context started by the application holds the properties and definitions the
 * screens resolve. It reads the app id, API key and device id properties from GlobalContext. It
 * then resolves each definition once, with the kind of parameters the screens pass: an activity
 * for navigators and routers, and ids, a URL or dates for view models. If a definition is missing
 * or cannot be built from the given parameters, koin.get throws and the test fails, so no returned
 * value needs checking.
 */
package com.meldelia.levelup.modules

import androidx.appcompat.app.AppCompatActivity
import com.meldelia.levelup.AppRun.app
import com.meldelia.levelup.apikey.ApiKeyProvider
import com.meldelia.levelup.apikey.ApiKeyResource
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.arch.navigation.ActionHandler
import com.meldelia.levelup.ui.image.ImageFetcher
import com.meldelia.levelup.ui.screen.developer.domain.DeveloperMenuDomainStateFactory
import com.meldelia.levelup.ui.screen.developer.mapping.DeveloperMenuMapper
import com.meldelia.levelup.ui.screen.editdeliveryaddress.EditDeliveryAddressViewModel
import com.meldelia.levelup.ui.screen.menu.activity.viewmodel.MenuActivityViewModel
import com.meldelia.levelup.ui.screen.menu.di.MenuModules
import com.meldelia.levelup.ui.screen.menu.entry.ScreenEvent
import com.meldelia.levelup.ui.screen.menu.fulfillment.Conveyance
import com.meldelia.levelup.ui.screen.menu.pager.PagerViewModel
import com.meldelia.levelup.ui.screen.menuitem.MenuItemViewModel
import com.meldelia.levelup.ui.screen.readytimepicker.presentation.ReadyTimePickerViewModel
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderNavigationRouter
import com.meldelia.levelup.ui.screen.timescope.TimeScopeNavigator
import com.meldelia.levelup.ui.screen.timescope.TimescopeNavigationRouter
import com.meldelia.levelup.ui.screen.timescope.TimescopeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ModuleBootstrapTest {

    /** The Application's start gives Koin the app's properties and every definition the screens ask for. */
    @Test
    fun theApplicationStartsKoinWithEveryDefinitionTheScreensAskFor() {
        // The test starts no Koin itself; it relies on the Application that Robolectric creates
        // having already started GlobalContext.
        val koin = GlobalContext.get()
        // appId holds the decimal text of the integer resource, so the expected value is converted
        // with toString.
        assertEquals(app().resources.getInteger(R.integer.levelup_app_id).toString(), koin.getProperty("appId"))
        assertEquals(ApiKeyProvider.getApiKey(app(), ApiKeyResource()), koin.getProperty("apiKey"))
        // Only the presence of the device id is checked, not its value.
        assertNotNull(koin.getProperty("deviceId"))

        // The activity is built but never created, which is enough for it to serve as a
        // constructor parameter.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        koin.get<DeveloperMenuDomainStateFactory>()
        koin.get<DeveloperMenuMapper>()
        koin.get<TimescopeViewModel>()
        koin.get<TimeScopeNavigator> { parametersOf(activity) }
        // These routers are registered under named qualifiers, so an unqualified get would not
        // find them.
        koin.get<TimescopeNavigationRouter>(named(KoinModules.activityNavigationRouterQualifier)) { parametersOf(activity) }
        koin.get<EditDeliveryAddressViewModel> { parametersOf(UserAddressParameter(null)) }
        koin.get<ReviewOrderNavigationRouter> { parametersOf(activity) }
        koin.get<MenuActivityViewModel> { parametersOf(Conveyance.PickupConveyance(7)) }
        koin.get<ActionHandler<ScreenEvent>>(named(MenuModules.getActivityNavigationRouterKey())) { parametersOf(activity) }
        // The arguments must match the definition's parameters in type and order.
        koin.get<PagerViewModel> { parametersOf(7L, "http://localhost/v15/menus/5", null) }
        koin.get<ReadyTimePickerViewModel> { parametersOf(listOf(Date())) }
        koin.get<MenuItemViewModel> { parametersOf(11L) }
        koin.get<ImageFetcher>()
    }
}
