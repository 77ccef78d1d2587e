package com.meldelia.levelup.ui.fragment.rewards

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meldelia.levelup.core.model.Reward
import com.meldelia.levelup.core.model.RewardList
import com.meldelia.levelup.core.model.factory.json.RewardJsonFactory
import com.meldelia.levelup.core.net.DefaultCacheRetriever
import com.meldelia.levelup.core.net.ApiError
import com.meldelia.levelup.core.net.request.MerchantRewardRequestFactory
import com.meldelia.levelup.core.storage.provider.ContentHelper
import com.meldelia.levelup.core.storage.provider.RewardProviderHelper
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.adapter.RewardsAdapter
import com.meldelia.levelup.ui.adapter.RewardsAdapter.RewardActionListener
import com.meldelia.levelup.ui.activity.AbstractRewardDetailsActivity
import com.meldelia.levelup.ui.activity.TransferRewardActivity
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback
import com.meldelia.levelup.ui.callback.RewardRefreshCallback
import com.meldelia.levelup.ui.fragment.AbstractContentFragment
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment
import com.meldelia.levelup.ui.loader.RewardListLoader
import com.meldelia.levelup.ui.loaders.LocationLoaderCallbacks
import com.meldelia.levelup.ui.campaign.IdGenerator
import com.meldelia.levelup.ui.campaign.IntentUtil

/**
 * A fragment showing the rewards for a specific merchant, which can be paused
 * or transferred.
 */
open class MyRewardsFragment : AbstractContentFragment(), RewardActionListener {

    /**
     * Looked up on each access through requireView, so reading it before onViewCreated or after
     * the view is destroyed throws.
     */
    private val emptyView: View
        get() = requireView().findViewById<View>(R.id.levelup_my_rewards_empty_view) as RelativeLayout

    private val recyclerView: RecyclerView
        get() = requireView().findViewById<RecyclerView>(R.id.levelup_my_rewards_recycler_view)!!

    /**
     * Assigned in onViewCreated; showRewards depends on it being set.
     */
    protected lateinit var adapter: RewardsAdapter

    protected var rewards: RewardList? = null

    /**
     * Used when starting a location loader to request rewards.
     */
    private var merchantId: Long = 0

    /**
     * Both outcomes refresh the rewards, so an unavailable location still produces a request, just
     * without a location.
     */
    private inner class LocationCallbacks : LocationLoaderCallbacks() {

        override fun getContext(): Context {
            return requireContext()
        }

        override fun onLocationReceived(location: Location) {
            refreshRewards(location)
        }

        override fun onLocationUnavailable() {
            refreshRewards(null)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.levelup_fragment_my_rewards, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Content stays hidden until showRewards receives the first list.
        setContentShown(false)
        adapter = RewardsAdapter(requireActivity(), this)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    override fun onStart() {
        super.onStart()
        // This loader reports the merchant id, which drives startLocationLookup; initLoader reuses
        // an existing loader with the same id.
        LoaderManager.getInstance(this).initLoader(DISTANCE_LOADER_ID, Bundle(), RewardsDistanceCallback(requireContext(), this))
        LoaderManager.getInstance(this).initLoader(REWARDS_LOADER_ID, Bundle(), RewardsLoaderCallbacks())
    }

    /**
     * Called when a reward has received an updated pause state.
     *
     * @param isPaused whether or not the reward was paused.
     */
    override fun onRewardPauseToggled(rewardId: String, isPaused: Boolean) {
        // Reloads the stored list, while the pause request runs through the worker fragment.
        LoaderManager.getInstance(this).restartLoader(REWARDS_LOADER_ID, Bundle(), RewardsLoaderCallbacks())
        val requestFactory = MerchantRewardRequestFactory(requireContext(), DefaultCacheRetriever())
        val pauseRequest = requestFactory.createRewardPauseRequest(merchantId, rewardId, isPaused)
        // The callback writes the returned reward to the content provider.
        LevelUpWorkerFragment.startWorkerIfAbsent(requireFragmentManager(), pauseRequest, PausableRewardRequestCallback())
    }

    /** Called when a reward has been tapped and should be transferred. */
    override fun onRewardTransfer(reward: Reward) {
        // A merchant id of 0 means none is known yet, so transfer taps are ignored until one
        // arrives.
        if (merchantId != 0L) {
            // Start the activity that handles the transfer of this reward.
            val startTransfer = IntentUtil.getActivityStartIntent(requireContext(), R.string.levelup_activity_transfer_reward)

            startTransfer.putExtra(TransferRewardActivity.getRewardExtraKey(), reward)
            startTransfer.putExtra(AbstractRewardDetailsActivity.getMerchantIdExtraKey(), merchantId)

            startActivity(startTransfer)
        }
    }

    /**
     * Starts the location lookup for fetching rewards.
     *
     * @param merchantId id of the merchant to refresh rewards for
     */

    internal fun startLocationLookup(merchantId: Long) {

        // store the merchant id for later request.
        this.merchantId = merchantId

        // Without an attached activity the GPS check is skipped and rewards are requested with no
        // location.
        if (activity != null) {

            // check to see if we have GPS available, and start the location lookup for rewards
            // if available.
            val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Only the GPS provider is checked; when it is disabled no location loader is started.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                LoaderManager.getInstance(this).initLoader(GPS_LOADER_ID, null, LocationCallbacks())
                // Returning here leaves the refresh to LocationCallbacks once a location result
                // arrives.
                return
            }
        }

        // Tell the request to refresh the rewards with a null location.
        refreshRewards(null)
    }

    /** Requests a refresh of the reward list for the given location, if a merchant is set. */
    protected fun refreshRewards(location: Location?) {
        // Nothing is requested while the merchant id is still 0.
        if (merchantId != 0L) {
            val requestFactory = MerchantRewardRequestFactory(requireContext(), DefaultCacheRetriever())

            val request = requestFactory.createRewardListRequest(merchantId, location)

            val requestCallback = RewardRefreshCallback(request, RewardRefreshCallback::class.java.name)

            LevelUpWorkerFragment.startWorkerIfAbsent(requireFragmentManager(), request, requestCallback)
        }
    }

    /** Displays the list of rewards. */
    protected fun showRewards(rewards: RewardList) {
        // Stored even when the list is empty.
        this.rewards = rewards
        setContentShown(true)

        if (rewards.isEmpty()) {
            emptyView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            // The adapter's contents are replaced in full rather than merged with the previous
            // list.
            adapter.items.clear()
            adapter.items.addAll(rewards)
            adapter.notifyDataSetChanged()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Loads the current reward list and shows it.
     */
    private inner class RewardsLoaderCallbacks : LoaderManager.LoaderCallbacks<RewardList> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<RewardList> {
            return RewardListLoader(requireContext())
        }

        override fun onLoadFinished(loader: Loader<RewardList>, data: RewardList) {
            showRewards(data)
        }

        override fun onLoaderReset(loader: Loader<RewardList>) {
            // Nothing to clean up.
        }
    }

    /**
     * A submit request callback that parses the updated `Reward` from the
     * response and saves it to the content provider.
     */
    private class PausableRewardRequestCallback : AbstractSubmitRequestCallback {

        constructor() : super()

        /**
         * Used by CREATOR to rebuild the callback from a Parcel.
         */
        constructor(source: Parcel) : super(source)

        companion object {
            // @JvmField exposes CREATOR as a static field, which Parcelable lookup requires.
            @JvmField
            val CREATOR: Parcelable.Creator<PausableRewardRequestCallback> =
                AbstractSubmitRequestCallback.createCreator(PausableRewardRequestCallback::class.java)
        }

        public override fun parseResponse(context: Context, response: ApiError): Parcelable {
            // A response without a body is reported as a WorkerException instead of being
            // parsed.
            val data = response.data ?: throw LevelUpWorkerFragment.WorkerException()

            // The parsed reward is saved with "id" as the key column before being returned to the
            // caller.
            val reward = RewardJsonFactory().from(data)

            // Save this reward.
            ContentHelper.insertOrUpdate(context, RewardProviderHelper.getContentUri(context),
                RewardProviderHelper.toContentValues(reward), "id")

            return reward
        }
    }

    companion object {
        /**
         * Each loader id is drawn once, when the class is first loaded.
         */
        private val DISTANCE_LOADER_ID = IdGenerator.generateId()
        private val GPS_LOADER_ID = IdGenerator.generateId()
        private val REWARDS_LOADER_ID = IdGenerator.generateId()
    }
}
