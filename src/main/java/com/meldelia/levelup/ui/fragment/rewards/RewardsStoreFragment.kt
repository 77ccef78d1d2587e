/*
 * Lists the rewards store as one button per item in a vertical LinearLayout. A private
 * AsyncTaskLoader fetches the store and merges its purchasable_rewards and gift_cards arrays into
 * one List<Any>, rewards first. onLoadFinished rebuilds the buttons, labels each one with a title
 * and a price or amount, and starts the matching activity with the item as an extra.
 */
package com.meldelia.levelup.ui.fragment.rewards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.AsyncTaskLoader
import androidx.loader.content.Loader
import com.meldelia.levelup.core.model.GiftCard
import com.meldelia.levelup.core.model.PurchasableReward
import com.meldelia.levelup.core.net.ApiErrorType
import com.meldelia.levelup.core.net.ApiRequest
import com.meldelia.levelup.core.net.DefaultCacheRetriever
import com.meldelia.levelup.core.net.HttpMethod
import com.meldelia.levelup.core.net.LevelUpConnection
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.activity.PurchaseRewardActivity
import com.meldelia.levelup.ui.activity.SendGiftCardActivity
import com.meldelia.levelup.ui.campaign.IdGenerator
import org.json.JSONObject

/**
 * The rewards store (GET v15/store): its rewards, which open [PurchaseRewardActivity], and its gift cards, which
 * open [SendGiftCardActivity].
 */
class RewardsStoreFragment : Fragment(), LoaderManager.LoaderCallbacks<List<Any>> {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val items = LinearLayout(inflater.context)
        items.orientation = LinearLayout.VERTICAL
        return items
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onLoadFinished writes into the view, so the loader starts only after onCreateView. A
        // loader that already has LOADER_ID is reused.
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Any>> = StoreLoader(requireContext())

    override fun onLoadFinished(loader: Loader<List<Any>>, items: List<Any>) {
        val list = view as ViewGroup
        // The rows are rebuilt from scratch on each delivery. An empty list, which is also what a
        // failed request gives, leaves no rows.
        list.removeAllViews()
        for (item in items) {
            val row = Button(requireContext())
            if (item is PurchasableReward) {
                row.text = getString(R.string.levelup_rewards_store_item_format, item.title,
                    item.price.getFormattedAmountWithCurrencySymbol(requireContext()))
                row.setOnClickListener {
                    startActivity(android.content.Intent(requireContext(), PurchaseRewardActivity::class.java)
                        .putExtra(PurchaseRewardActivity.extraKey, item))
                }
            } else if (item is GiftCard) {
                row.text = getString(R.string.levelup_rewards_store_item_format, item.title,
                    item.amount.getFormattedAmountWithCurrencySymbol(requireContext()))
                // Only gift cards get this background, which sets them apart from rewards in the
                // same list.
                row.setBackgroundResource(R.drawable.levelup_rewards_store_gift_card_background)
                row.setOnClickListener {
                    startActivity(android.content.Intent(requireContext(), SendGiftCardActivity::class.java)
                        .putExtra(SendGiftCardActivity.extraKey, item))
                }
            }
            list.addView(row)
        }
    }

    override fun onLoaderReset(loader: Loader<List<Any>>) {
        // Nothing is kept.
    }

    /**
     * Loads the store's rewards, then its gift cards; nothing when the store cannot be had.
     */
    private class StoreLoader(context: android.content.Context) : AsyncTaskLoader<List<Any>>(context) {
        /**
         * Loads again on every start, because the loader keeps no result to deliver again.
         */
        override fun onStartLoading() = forceLoad()

        override fun loadInBackground(): List<Any> {
            val response = LevelUpConnection.newInstance(context).send(ApiRequest(context, HttpMethod.GET, "v15",
                "store", null, null, DefaultCacheRetriever()))
            // Any non-OK response gives an empty list, so the fragment cannot tell a failure from
            // an empty store.
            if (ApiErrorType.OK != response.type) {
                return emptyList()
            }
            // Both arrays are required: getJSONArray throws when either key is missing.
            val store = JSONObject(response.data)
            val rewards = store.getJSONArray("purchasable_rewards")
            val giftCards = store.getJSONArray("gift_cards")
            // For example, 2 rewards and 1 gift card give [reward0, reward1, card0]. This order
            // sets the button order.
            return (0 until rewards.length()).map { PurchasableReward.fromJson(rewards.getJSONObject(it)) } +
                (0 until giftCards.length()).map { GiftCard.fromJson(giftCards.getJSONObject(it)) }
        }
    }

    companion object {
        /**
         * Set when the companion is initialized, so every instance shares this id.
         */
        private val LOADER_ID = IdGenerator.generateId()
    }
}
