/*
 * Collects a phone number for the signed-in user. The entry field formats the number as it is
 * typed. The save button validates the field, builds a user update request carrying the number,
 * and adds a worker fragment to run it. That worker's callback stores the returned user in the
 * user provider, then starts the main activity and finishes this one. Views are looked up through
 * a small cache keyed by resource id that is built lazily.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.model.factory.json.UserJsonFactory;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.core.storage.provider.ContentHelper;
import com.meldelia.levelup.core.storage.provider.UserProvider;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.campaign.IntentUtil;
import com.meldelia.levelup.ui.campaign.PhoneNumberValidator;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the user for a phone number, saves it to the user and then opens the main activity.
 */
public class RequirePhoneNumberActivity extends BaseDrawerActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LevelUpResources.layout.levelup_activity_require_phone_number);

        setTitle(LevelUpResources.Strings.levelup_require_phone_number_title);

        final EditText phoneNumberEntry =
                (EditText) findCachedView(LevelUpResources.id.levelup_require_phone_number_entry);

        // The watcher inserts separators as digits are typed, so the number sent later is the
        // formatted text and not bare digits.
        phoneNumberEntry.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        final Button phoneNumberSaveButton =
                (Button) findCachedView(LevelUpResources.id.levelup_require_phone_number_save_button);

        phoneNumberSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(@NonNull View it) {
                // Invalid input does nothing: this listener builds no request and shows no
                // message.
                if (PhoneNumberValidator.isValid(
                        (EditText) findCachedView(LevelUpResources.id.levelup_require_phone_number_entry))) {
                    final UserRequestBuilder.Builder userRequestBuilder = new UserRequestBuilder.Builder(RequirePhoneNumberActivity.this,
                            new DefaultCacheRetriever());

                    final EditText phoneNumberEntry =
                            (EditText) findCachedView(LevelUpResources.id.levelup_require_phone_number_entry);

                    // Only the phone number is set on the builder, taken exactly as the field
                    // displays it.
                    Request request = userRequestBuilder.setPhoneNumber(phoneNumberEntry.getText().toString()).build();

                    LevelUpWorkerFragment<?> fragment = LevelUpWorkerFragment.newInstance(request, new UserSubmitCallback());

                    // The worker is added as a fragment with no view, tagged with its own class
                    // name.
                    getSupportFragmentManager().beginTransaction().add(fragment, fragment.getClass().getName()).commit();
                }
            }
        });
    }

    /**
     * This screen is where the number is entered, so the base class's phone-number check (which
     * would restart this screen while the number is empty) is off here.
     */
    @Override
    protected final boolean isPhoneNumberRequired() {
        return false;
    }

    /**
     * Raw map from a boxed resource id to the View found for it; created on first use.
     */
    private HashMap viewCache;

    /**
     * Finds a view by its ID, caching the result for later lookups.
     */
    final View findCachedView(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // On a miss it calls findViewById and stores the result; if no view has that id, null is
        // stored, and the next call for that id searches again.
        View view = (View) viewCache.get(resId);
        if (view == null) {
            view = this.findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }

    public static final class UserSubmitCallback extends AbstractSubmitRequestCallback {
        @NonNull
        public static final Parcelable.Creator<UserSubmitCallback> CREATOR =
                AbstractSubmitRequestCallback.createCreator(UserSubmitCallback.class);

        @Nullable
        @Override
        public final Parcelable parseResponse(@NonNull Context context, @NonNull ApiError response)
                throws JSONException {
            // Parses the body as user JSON and upserts it keyed on the id column; malformed JSON
            // throws JSONException.
            User user = new UserJsonFactory().from(new JSONObject(response.data));

            ContentHelper.insertOrUpdate(context, UserProvider.getContentUri(context),
                    UserProvider.toContentValues(user), "id");

            return user;
        }

        @Override
        public final void onRequestComplete(@NonNull FragmentActivity activity, @Nullable Parcelable output,
                                            boolean isOfflineResult) {
            // Output and the offline flag are ignored: any completion opens the activity named by
            // the levelup_activity_main string, and this screen finishes so Back does not return
            // to it.
            final Intent intent =
                    IntentUtil.getActivityStartIntent(activity, LevelUpResources.Strings.levelup_activity_main);
            activity.startActivity(intent);
            activity.finish();
        }

        public UserSubmitCallback() {
        }

        /**
         * Reads nothing from the parcel; the callback has no fields.
         */
        public UserSubmitCallback(Parcel source) {
            super((byte) 0);
        }
    }
}
