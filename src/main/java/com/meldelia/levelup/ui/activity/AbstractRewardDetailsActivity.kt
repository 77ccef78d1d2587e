/*
 * Base activity for reward detail screens. onCreate inflates the shared layout and binds the
 * fragment container and the reward image, which subclasses then fill. showDetailUrl reveals a
 * link, and merchantId is read from the intent again on every access.
 */
package com.meldelia.levelup.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.view.WebImageView

/**
 * Base of the screens about one reward: the reward's image, an optional detail link, and a container for the
 * screen's fragments. Extras: the merchant id under [getMerchantIdExtraKey].
 */
abstract class AbstractRewardDetailsActivity : AppCompatActivity() {

    /**
     * Holds the screen's fragments.
     */
    lateinit var container: View

    /**
     * Set in onCreate; because it is lateinit, reading it before then throws.
     */
    lateinit var rewardImageView: WebImageView

    /**
     * The message a shared reward goes with, if any.
     */
    var shareMessage: String? = null

    /**
     * The merchant the reward is from (0 when the intent names none).
     */
    val merchantId: Long
        get() = intent.getLongExtra(getMerchantIdExtraKey(), 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.levelup_activity_reward_details)
        // The !! throws if the layout lacks either id, so the layout must define both.
        container = findViewById<View>(R.id.levelup_reward_details_container)!!
        rewardImageView = findViewById<WebImageView>(R.id.levelup_reward_details_image)!!
    }

    /**
     * Shows a link to the reward's details.
     */
    fun showDetailUrl(url: String) {
        val link = findViewById<TextView>(R.id.levelup_reward_details_url)!!
        link.text = url
        link.visibility = View.VISIBLE
    }

    companion object {
        /**
         * JvmStatic lets Java call the key getter on the class itself, without going through
         * Companion.
         */
        @JvmStatic
        fun getMerchantIdExtraKey(): String = Key.extra(AbstractRewardDetailsActivity::class.java, "merchantId")
    }
}
