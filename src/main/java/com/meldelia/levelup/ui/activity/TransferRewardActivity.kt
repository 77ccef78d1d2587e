/*
 * Lets a user act on one merchant reward and keeps the stored reward rows in step with the server.
 * onCreate reads the reward from the intent and adds TransferRewardDetailsFragmentImpl once. That
 * fragment builds the pause or transfer request for the hosting activity's merchantId and runs it
 * in a worker fragment. PauseCallback writes the reward the server returns into the reward
 * provider; TransferCallback deletes the reward's row, reads the transfer code, toasts it and
 * finishes the activity.
 */
package com.meldelia.levelup.ui.activity

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.meldelia.levelup.core.model.Reward
import com.meldelia.levelup.core.model.factory.json.RewardJsonFactory
import com.meldelia.levelup.core.net.ApiError
import com.meldelia.levelup.core.net.DefaultCacheRetriever
import com.meldelia.levelup.core.net.request.MerchantRewardRequestFactory
import com.meldelia.levelup.core.storage.provider.ContentHelper
import com.meldelia.levelup.core.storage.provider.RewardProviderHelper
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.callback.AbstractRequestCallback
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment
import com.meldelia.levelup.ui.fragment.rewards.TransferRewardDetailsFragment
import org.json.JSONObject

/**
 * Shows a reward (extra under [getRewardExtraKey]) of a merchant, lets the user pause or resume it, and
 * transfers it on the server when the user confirms; a transferred reward leaves the stored list and the
 * screen closes with its transfer code.
 */
open class TransferRewardActivity : AbstractRewardDetailsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.levelup_title_transfer_reward)
        // Only on a fresh start; after recreation the fragment manager restores the fragment with
        // its arguments, so the intent is not read again.
        if (null == savedInstanceState) {
            // A missing or null reward extra fails at once with IllegalArgumentException rather
            // than showing an empty screen.
            val reward = intent.getParcelableExtra<Reward>(getRewardExtraKey())
                ?: throw IllegalArgumentException("Intent is missing the reward")
            val fragment = TransferRewardDetailsFragmentImpl()
            fragment.putRewardArguments(Bundle(), reward)
            supportFragmentManager.beginTransaction()
                .add(container.id, fragment, TransferRewardDetailsFragment::class.java.name).commit()
        }
    }

    /**
     * Sends the pause and transfer requests of [TransferRewardDetailsFragment] for the hosting screen's merchant.
     */
    open class TransferRewardDetailsFragmentImpl : TransferRewardDetailsFragment() {
        override fun transferReward(activity: FragmentActivity, reward: Reward) {
            // The cast ties this fragment to a TransferRewardActivity host; any other host throws
            // ClassCastException here.
            val request = MerchantRewardRequestFactory(activity, DefaultCacheRetriever())
                .createRewardTransferRequest((activity as TransferRewardActivity).merchantId, reward.id)
            // The reward id goes into the callback so that it can delete the right stored row once
            // the server confirms the transfer.
            LevelUpWorkerFragment.startWorkerIfAbsent(activity.supportFragmentManager, request,
                TransferCallback(reward.id))
        }

        override fun setRewardPaused(activity: FragmentActivity, rewardId: String, paused: Boolean) {
            val request = MerchantRewardRequestFactory(activity, DefaultCacheRetriever())
                .createRewardPauseRequest((activity as TransferRewardActivity).merchantId, rewardId, paused)
            LevelUpWorkerFragment.startWorkerIfAbsent(activity.supportFragmentManager, request, PauseCallback())
        }
    }

    /**
     * Stores the reward a pause request answers with.
     */
    class PauseCallback : AbstractSubmitRequestCallback {
        constructor() : super()

        /**
         * PauseCallback holds no state, so rebuilding it from a Parcel reads nothing.
         */
        constructor(@Suppress("UNUSED_PARAMETER") source: Parcel) : super()

        override fun parseResponse(context: Context, response: ApiError): Parcelable {
            val reward = RewardJsonFactory().from(response.data)
            // Keyed on the id column, so the paused or resumed reward replaces its stored row
            // instead of adding a second one.
            ContentHelper.insertOrUpdate(context, RewardProviderHelper.getContentUri(context),
                RewardProviderHelper.toContentValues(reward), "id")
            return reward
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PauseCallback> =
                AbstractRequestCallback.createCreator(PauseCallback::class.java)
        }
    }

    /**
     * Removes the transferred reward from the stored list and closes the screen with the transfer code.
     */
    class TransferCallback(private val rewardId: String) : AbstractSubmitRequestCallback() {

        /**
         * Reads back the one string that writeToParcel writes; a null there throws through the !!
         * operator.
         */
        constructor(source: Parcel) : this(source.readString()!!)

        override fun parseResponse(context: Context, response: ApiError): Parcelable {
            // Removes every stored row whose id column equals the transferred reward's id.
            context.contentResolver.delete(RewardProviderHelper.getContentUri(context), "id = ?", arrayOf(rewardId))
            val result = Bundle()
            // The code comes from reward_transfer.code in the answer; a missing key throws
            // JSONException.
            result.putString(CODE, JSONObject(response.data).getJSONObject("reward_transfer").getString("code"))
            return result
        }

        override fun onRequestComplete(activity: FragmentActivity, output: Parcelable?, isOfflineResult: Boolean) {
            // The output is the Bundle built by parseResponse, so its code string fills the
            // success message.
            Toast.makeText(activity, activity.getString(R.string.levelup_transfer_reward_success,
                (output as Bundle).getString(CODE)), Toast.LENGTH_LONG).show()
            activity.finish()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(rewardId)
        }

        companion object {
            private const val CODE = "code"

            @JvmField
            val CREATOR: Parcelable.Creator<TransferCallback> =
                AbstractRequestCallback.createCreator(TransferCallback::class.java)
        }
    }

    companion object {
        /**
         * Callers put the reward under this key; it is built from this class and the name reward,
         * so subclasses use the same key.
         */
        @JvmStatic
        fun getRewardExtraKey(): String = Key.extra(TransferRewardActivity::class.java, "reward")
    }
}
