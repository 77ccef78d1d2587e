package com.meldelia.levelup.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.model.campaign.Campaign;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.campaign.InputUtil;
import com.meldelia.levelup.ui.loader.CampaignLoader;
import com.meldelia.levelup.ui.text.HtmlFormatter;

/**
 * Abstract assimilation fragment. Shows the offer of the assimilation campaign above a loyalty id
 * field.
 */
public abstract class AbstractAssimilationFragment extends AbstractContentFragment {
    /**
     * Loader Id.
     */
    private static final int loaderId = IdGenerator.generateId();

    /**
     * Argument key for whether skipping is allowed (as a second option).
     */
    static final String allowSkipKey = Key.extra(
            AbstractAssimilationFragment.class, "mAllowSkip");

    /**
     * Stays false when the fragment has no arguments, so the skip row is hidden by default.
     */
    private boolean allowSkip;

    /**
     * Sets the arguments for this fragment and allows skipping.
     * 
     * @param arguments the arguments of the fragment
     */
    public final void setAllowSkipArguments(final Bundle arguments) {
        // The skip flag is written into the bundle passed in, and onAttach reads it back from the
        // fragment's arguments. A null bundle throws on the next line.
        super.setArguments(arguments);
        arguments.putBoolean(allowSkipKey, true);
    }

    /**
     * Callbacks for the campaign loader.
     */
    final class CampaignLoaderCallbacks implements LoaderManager.LoaderCallbacks<Campaign> {
        /**
         * Construct a new campaign loader callbacks object.
         */
        private CampaignLoaderCallbacks() {
            // no ops
        }

        @Override
        public Loader<Campaign> onCreateLoader(final int id, final Bundle args) {
            // The campaign id comes from an integer resource; the loader id and args are not used.
            return new CampaignLoader(requireContext(), getResources()
                    .getInteger(R.integer.levelup_assimilation_campaign_id));
        }

        @Override
        public void onLoadFinished(final Loader<Campaign> loader, final Campaign campaign) {
            // A result that arrives while the activity is finishing is dropped, so no views are
            // touched.
            if (requireActivity().isFinishing()) {
                return;
            }

            // With no campaign there is no offer to show, but the loyalty id field and skip are
            // shown all the same.
            if (campaign == null) {
                setContentShown(true);
                return;
            }

            // The view may be gone when the loader delivers, so the offer text and focus are set
            // only when it exists.
            if (null != getView()) {
                final TextView tv = (TextView) getView().findViewById(android.R.id.text1);
                // Newlines in the offer become <br/>, because HTML rendering collapses plain line
                // breaks.
                tv.setText(HtmlFormatter.formatHtml(campaign.getOfferHtml().replace("\n", "<br/>")));
                InputUtil.requestFocus(getView().findViewById(R.id.levelup_registration_loyalty));
            }

            setContentShown(true);
        }

        @Override
        public void onLoaderReset(final Loader<Campaign> loader) {
            // no ops
        }
    }

    /**
     * Button click listener for the various button actions.
     */
    final class ButtonClickListener implements View.OnClickListener {
        /**
         * Construct a new button click listener.
         */
        private ButtonClickListener() {
            // no ops.
        }

        @Override
        public void onClick(final View v) {
            // One listener serves both buttons: button1 submits and button2 skips. Other ids are
            // ignored.
            switch (v.getId()) {
            case android.R.id.button1:
                onSubmit();
                break;
            case android.R.id.button2:
                onSkip();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Runnable to be used as the onSubmit action for the loyalty id field.
     */
    final class LoyaltySubmitRunnable implements Runnable {
        /**
         * Constructs a loyalty submit runnable.
         */
        private LoyaltySubmitRunnable() {
            // no ops.
        }

        @Override
        public void run() {
            onSubmit();
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (null != getArguments()) {
            // Read in onAttach so the value is ready before onViewCreated uses it to show or hide
            // the skip row.
            allowSkip = getArguments().getBoolean(allowSkipKey, false);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoaderManager.getInstance(this).initLoader(loaderId, null, new CampaignLoaderCallbacks());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.levelup_fragment_assimilation, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(android.R.id.button1).setOnClickListener(new ButtonClickListener());
        InputUtil.setOnSubmitAction(((EditText) view.findViewById(R.id.levelup_registration_loyalty)), new LoyaltySubmitRunnable());

        final View skipContainer = view.findViewById(R.id.levelup_registration_skip);

        final View skipButton = skipContainer.findViewById(android.R.id.button2);

        // The skip row is shown only when setAllowSkipArguments was used. Its button gets a
        // listener either way.
        skipContainer.setVisibility(allowSkip ? View.VISIBLE : View.GONE);

        skipButton.setOnClickListener(new ButtonClickListener());

        // Starts on the spinner. The campaign callbacks reveal the content once the campaign load
        // ends.
        setContentShown(false);
    }

    /**
     * Called when the submit button is pushed.
     */
    public void onSubmit() {
        // no-ops
    }

    /**
     * Called when the skip button is pushed.
     */
    public void onSkip() {
        // no-ops
    }
}
