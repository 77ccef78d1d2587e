package com.meldelia.levelup.core.model

/**
 * The user's rewards.
 */
class RewardList : ArrayList<Reward>()
