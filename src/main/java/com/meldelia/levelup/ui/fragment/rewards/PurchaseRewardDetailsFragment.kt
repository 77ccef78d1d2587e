/*
 * Shows one purchasable reward from the fragment arguments: title and formatted price in text1,
 * description in text2, and a choose button. A caller stores the reward with putPurchasableReward
 * before the fragment is shown. The button builds a PURCHASE RewardInfo keyed by the reward's id
 * and passes it, with the reward, to the subclass.
 */
package com.meldelia.levelup.ui.fragment.rewards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.meldelia.levelup.core.model.PurchasableReward
import com.meldelia.levelup.core.model.RewardInfo
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.ui.R

/**
 * A reward of the store with its price; choosing it hands it to [startConfirmation].
 */
abstract class PurchaseRewardDetailsFragment : Fragment() {

    /**
     * Sets the arguments: the reward to show.
     */
    fun putPurchasableReward(arguments: Bundle, reward: PurchasableReward) {
        // Adds to the given bundle, so its other entries are kept. setArguments must run before
        // the fragment's state is saved.
        arguments.putParcelable(ARG_REWARD, reward)
        setArguments(arguments)
    }

    /**
     * Called when the user chooses the reward.
     */
    abstract fun startConfirmation(rewardInfo: RewardInfo, reward: PurchasableReward)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.levelup_fragment_reward_step, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if putPurchasableReward was never called.
        val reward = requireArguments().getParcelable<PurchasableReward>(ARG_REWARD)!!
        view.findViewById<TextView>(android.R.id.text1)!!.text = getString(R.string.levelup_rewards_store_item_format,
            reward.title, reward.price.getFormattedAmountWithCurrencySymbol(requireContext()))
        view.findViewById<TextView>(android.R.id.text2)!!.text = reward.description
        val choose = view.findViewById<TextView>(android.R.id.button1)!!
        choose.setText(R.string.levelup_purchase_reward_choose)
        choose.setOnClickListener {
            startConfirmation(RewardInfo(type = RewardInfo.Type.PURCHASE, itemId = reward.id), reward)
        }
    }

    companion object {
        private val ARG_REWARD = Key.extra(PurchaseRewardDetailsFragment::class.java, "reward")
    }
}
