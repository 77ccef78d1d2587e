/*
 * Confirms a reward purchase or a gift card send described by its intent. putConfirmationExtras
 * fills the extras, and onCreate shows the title, header, recipient details and button text from
 * them. Each click of the button builds a POST request from the RewardInfo and runs it in a worker
 * with a ConfirmCallback. When the request completes, the callback shows a toast and finishes
 * whichever activity hosts it.
 */
package com.meldelia.levelup.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.meldelia.levelup.core.model.RewardInfo
import com.meldelia.levelup.core.net.ApiError
import com.meldelia.levelup.core.net.ApiRequest
import com.meldelia.levelup.core.net.DefaultCacheRetriever
import com.meldelia.levelup.core.net.HttpMethod
import com.meldelia.levelup.core.net.JsonBody
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.callback.AbstractRequestCallback
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment
import org.json.JSONObject

/**
 * The last step of buying a reward or sending a gift card (string levelup_activity_confirm_reward names it): what
 * is asked, and a button that asks it of the server (POST v15/store/purchases or v15/store/gift_cards/{id}/sends).
 */
open class ConfirmRewardActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.levelup_fragment_reward_step)
        title = intent.getStringExtra(EXTRA_TITLE)
        // The !! throws when the intent lacks the info extra, so callers must fill the intent
        // through putConfirmationExtras.
        val info = intent.getParcelableExtra<RewardInfo>(EXTRA_INFO)!!
        findViewById<TextView>(android.R.id.text1)!!.text = intent.getStringExtra(EXTRA_HEADER)
        // Joins only the non-null parts, one per line: a purchase with just a confirmation URL
        // shows that URL alone, while an empty string still adds its own line.
        findViewById<TextView>(android.R.id.text2)!!.text = listOfNotNull(info.recipientName, info.recipientEmail,
            info.message, intent.getStringExtra(EXTRA_CONFIRMATION_URL)).joinToString("\n")
        val button = findViewById<TextView>(android.R.id.button1)!!
        button.text = intent.getStringExtra(EXTRA_BUTTON_TEXT)
        button.setOnClickListener {
            LevelUpWorkerFragment.startWorkerIfAbsent(supportFragmentManager, request(info), ConfirmCallback())
        }
    }

    private fun request(info: RewardInfo): ApiRequest {
        // Gift cards send recipient_name, recipient_email and message under gift_card_send; any
        // other type sends purchasable_reward_id under purchase. org.json's put drops a key whose
        // value is null, so a missing name or message is left out of the body.
        val body = if (RewardInfo.Type.GIFTCARD == info.type) JSONObject().put("gift_card_send", JSONObject()
            .put("recipient_name", info.recipientName).put("recipient_email", info.recipientEmail)
            .put("message", info.message))
        else JSONObject().put("purchase", JSONObject().put("purchasable_reward_id", info.itemId))
        // Only gift cards put the item id in the path: item 7 gives store/gift_cards/7/sends.
        val endpoint = if (RewardInfo.Type.GIFTCARD == info.type) "store/gift_cards/${info.itemId}/sends"
        else "store/purchases"
        return ApiRequest(this, HttpMethod.POST, "v15", endpoint, null, JsonBody(body), DefaultCacheRetriever())
    }

    /**
     * Closes the screen once the server did what was asked.
     */
    class ConfirmCallback : AbstractSubmitRequestCallback {
        constructor() : super()

        constructor(source: Parcel) : super(source)

        /**
         * The reply body is not read, and the output is always null.
         */
        override fun parseResponse(context: Context, response: ApiError): Parcelable? = null

        override fun onRequestComplete(activity: FragmentActivity, output: Parcelable?, isOfflineResult: Boolean) {
            Toast.makeText(activity, R.string.levelup_confirm_reward_done, Toast.LENGTH_LONG).show()
            activity.finish()
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a plain static field, which the Parcelable contract
             * requires.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<ConfirmCallback> =
                AbstractRequestCallback.createCreator(ConfirmCallback::class.java)
        }
    }

    companion object {
        private val EXTRA_INFO = Key.extra(ConfirmRewardActivity::class.java, "info")
        private val EXTRA_CONFIRMATION_URL = Key.extra(ConfirmRewardActivity::class.java, "confirmationUrl")
        private val EXTRA_TITLE = Key.extra(ConfirmRewardActivity::class.java, "title")
        private val EXTRA_BUTTON_TEXT = Key.extra(ConfirmRewardActivity::class.java, "buttonText")
        private val EXTRA_HEADER = Key.extra(ConfirmRewardActivity::class.java, "header")

        /**
         * Puts what the screen shows and asks into its intent.
         */
        @JvmStatic
        fun putConfirmationExtras(intent: Intent, info: RewardInfo, confirmationUrl: String?, title: String,
            buttonText: String, header: String) {
            // A null confirmationUrl is stored as is, and onCreate later skips it through
            // listOfNotNull.
            intent.putExtra(EXTRA_INFO, info).putExtra(EXTRA_CONFIRMATION_URL, confirmationUrl)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_BUTTON_TEXT, buttonText).putExtra(EXTRA_HEADER, header)
        }
    }
}
