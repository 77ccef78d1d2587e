/*
 * Sends the claim of a scan and, when the server accepts it, swaps in a success screen. The
 * headless ClaimFragment is added once, on first creation, and builds its worker with a
 * ClaimCallback. That callback parses the reply into a Claim, writes it into the claims URI of the
 * content provider, and then hands it to showClaim on the hosting ClaimActivity.
 */
package com.meldelia.levelup.ui.activity;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.core.model.Claim;
import com.meldelia.levelup.core.model.Scan;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.storage.provider.ContentHelper;
import com.meldelia.levelup.core.storage.provider.LevelUpContentProvider;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.fragment.AbstractClaimFragment;
import com.meldelia.levelup.ui.fragment.ClaimSuccessFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Claims the last scanned code on the server (string levelup_activity_claim names it), then shows the claim's
 * success screen with its sharing; a refused claim shows the error.
 */
public class ClaimActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LevelUpResources.layout.levelup_activity_claim);
        // The fragment manager restores ClaimFragment on recreation, so it is added only the first
        // time.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction().add(new ClaimFragment(), ClaimFragment.class.getName())
                    .commit();
        }
    }

    /**
     * Shows the success screen of the claim.
     *
     * @param claim the claim.
     */
    void showClaim(final Claim claim) {
        final ClaimSuccessFragment success = new ClaimSuccessFragment();
        success.setClaim(new Bundle(), claim);
        // commitAllowingStateLoss keeps the commit from throwing when the reply arrives after the
        // activity has saved its state.
        getSupportFragmentManager().beginTransaction()
                .replace(LevelUpResources.id.levelup_activity_content, success, ClaimSuccessFragment.class.getName())
                .commitAllowingStateLoss();
    }

    /**
     * Sends the claim of the scan.
     */
    public static final class ClaimFragment extends AbstractClaimFragment {
        @Override
        protected LevelUpWorkerFragment<?> createWorkerFragment(final Request request, final Scan scan) {
            return LevelUpWorkerFragment.newInstance(request, new ClaimCallback());
        }
    }

    /**
     * Stores the claim the server answers with and shows it.
     */
    public static final class ClaimCallback extends AbstractSubmitRequestCallback {

        /**
         * Android's Parcelable contract needs this public static CREATOR field to rebuild the
         * callback from a Parcel.
         */
        public static final Parcelable.Creator<ClaimCallback> CREATOR = createCreator(ClaimCallback.class);

        ClaimCallback() {
            super();
        }

        ClaimCallback(final Parcel source) {
            super(source);
        }

        @Override
        public Parcelable parseResponse(final Context context, final ApiError response) throws JSONException {
            // Parses response.data as a JSON object; malformed JSON throws JSONException out of
            // this method.
            final Claim claim = Claim.fromJson(new JSONObject(response.data));
            final ContentValues values = new ContentValues();
            values.put("id", claim.getId());
            values.put("campaign_id", claim.getCampaignId());
            values.put("code", claim.getCode());
            // A claim without a value stores a null value_amount instead of calling getAmount on
            // null.
            values.put("value_amount", null == claim.getValue() ? null : claim.getValue().getAmount());
            // Writes the row under the claims URI with id given as the last argument, then returns
            // the same Claim as the output.
            ContentHelper.insertOrUpdate(context, LevelUpContentProvider.getContentUri(context, "claims"), values,
                    "id");
            return claim;
        }

        /**
         * The casts need this callback to complete only in a ClaimActivity, with the Claim that
         * parseResponse returned as the output; otherwise they throw ClassCastException.
         */
        @Override
        public void onRequestComplete(final FragmentActivity activity, final Parcelable output,
                final boolean isOfflineResult) {
            ((ClaimActivity) activity).showClaim((Claim) output);
        }
    }
}
