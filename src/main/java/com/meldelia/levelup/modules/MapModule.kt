package com.meldelia.levelup.modules

import com.meldelia.levelup.ui.campaign.CampaignPresenter
import com.meldelia.levelup.ui.map.provider.MapProvider
import org.koin.dsl.module

/** Koin module responsible for providing map dependencies. */
internal val MapModule = module {

    factory {
        // Being a factory, each request gets a new provider.
        MapProvider.newInstance()
    }

    factory {
        CampaignPresenter()
    }
}
