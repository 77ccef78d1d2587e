package com.meldelia.levelup.ui.campaign;

/**
 * Presents campaigns on the map screens (built by MapModule).
 */
public final class CampaignPresenter {
}
