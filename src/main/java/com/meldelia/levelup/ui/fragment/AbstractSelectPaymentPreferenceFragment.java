/*
 * Builds a radio group with one button per payment preference type and checks the one named in the
 * arguments. When the user checks a different button, it starts a worker request that saves that
 * type on the server. The worker's SelectionCallback stores the answered payment method off the
 * main thread. On success it finds this fragment by the tag of its class name and calls
 * onSelectionComplete; on error it shows an error dialog. initArguments must run before the view
 * is created, since onCreateView reads the argument through requireArguments.
 */
package com.meldelia.levelup.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.core.model.PaymentPreferenceType;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.request.factory.PaymentMethodRequestFactory;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractRequestCallback;
import com.meldelia.levelup.ui.callback.PaymentMethodRefreshCallback;
import com.meldelia.levelup.ui.campaign.ErrorDialogPresenter;

import org.json.JSONException;

/**
 * Lists the payment preferences with the current one checked; checking another saves it on the
 * server, and once saved the selection is complete. Added under the tag of this class's name.
 */
public abstract class AbstractSelectPaymentPreferenceFragment extends Fragment {

    private static final String ARG_SELECTED = Key.extra(AbstractSelectPaymentPreferenceFragment.class, "selected");

    /**
     * Indexed by ordinal, so the order must follow PaymentPreferenceType's declaration order with
     * one entry per constant; a constant without a label makes onCreateView throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] LABELS = {R.string.levelup_payment_method_label_preference_type_instant_billing,
            R.string.levelup_payment_method_label_preference_type_preload,
            R.string.levelup_payment_method_label_preference_type_monthly_billing};

    /**
     * @param args the arguments to fill and set.
     * @param selected the preference to check first, or null.
     */
    public final void initArguments(final Bundle args, final PaymentPreferenceType selected) {
        // Stored by name rather than ordinal; a null selection leaves every button unchecked,
        // because no type's name equals null.
        args.putString(ARG_SELECTED, null == selected ? null : selected.name());
        setArguments(args);
    }

    /**
     * Called once the chosen preference is saved.
     */
    public abstract void onSelectionComplete();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final RadioGroup group = new RadioGroup(inflater.getContext());
        final String selected = requireArguments().getString(ARG_SELECTED);
        for (final PaymentPreferenceType type : PaymentPreferenceType.values()) {
            final RadioButton button = new RadioButton(inflater.getContext());
            // Ids are ordinal plus one (the first constant gets id 1), and the listener below
            // subtracts one to get the type back, so both lines must change together.
            button.setId(type.ordinal() + 1);
            button.setText(LABELS[type.ordinal()]);
            group.addView(button);
            button.setChecked(type.name().equals(selected));
        }
        // Set only after the loop, so checking the initial button above sends no request.
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> select(PaymentPreferenceType.values()[checkedId - 1]));
        return group;
    }

    private void select(final PaymentPreferenceType type) {
        // While a worker with the callback's tag is still present, a further pick sends nothing
        // and is not queued; the worker removes itself once it delivers.
        LevelUpWorkerFragment.startWorkerIfAbsent(requireFragmentManager(),
                new PaymentMethodRequestFactory(requireContext(), new DefaultCacheRetriever())
                        .newSetPaymentPreferenceRequest(type), new SelectionCallback());
    }

    /**
     * Stores the payment method the change answers with and completes the selection; an error is
     * shown and the list stays.
     */
    static final class SelectionCallback extends AbstractRequestCallback {

        /**
         * The callback travels parcelled in the worker's arguments and carries no state, which is
         * why both constructors are empty.
         */
        public static final Parcelable.Creator<SelectionCallback> CREATOR = createCreator(SelectionCallback.class);

        SelectionCallback() {
        }

        SelectionCallback(final Parcel source) {
        }

        @Override
        public Parcelable onProcessResponse(final Context context, final ApiError response) throws JSONException {
            // Runs on the worker's background thread; it returns null because the answer is kept
            // in storage, so onSuccess gets no result to use.
            PaymentMethodRefreshCallback.store(context, response);
            return null;
        }

        @Override
        public void onSuccess(final FragmentActivity activity, final ApiError response, final Parcelable result,
                final boolean fromCache) {
            // Looks the fragment up by tag instead of holding a reference, because the parcelled
            // callback can outlive the fragment instance; if nothing sits under that tag, success
            // does nothing.
            final Fragment fragment = activity.getSupportFragmentManager()
                    .findFragmentByTag(AbstractSelectPaymentPreferenceFragment.class.getName());
            if (fragment instanceof AbstractSelectPaymentPreferenceFragment) {
                ((AbstractSelectPaymentPreferenceFragment) fragment).onSelectionComplete();
            }
        }

        @Override
        public void onError(final FragmentActivity activity, final ApiError error) {
            // The list stays on screen with the newly checked button, though nothing was saved.
            new ErrorDialogPresenter(activity, error).show();
        }
    }
}
