package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.model.Scan;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.builder.ClaimRequestBuilder;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.loader.ScanLoader;

/**
 * This fragment is responsible for starting up the claim request for a scanned code.
 */
public abstract class AbstractClaimFragment extends Fragment {
    /**
     * Loader id.
     */
    private static final int loaderId = IdGenerator.generateId();

    /**
     * Callbacks for the scan loader. This will fire off a claim request for the scan.
     */
    final class ClaimLoaderCallbacks implements LoaderManager.LoaderCallbacks<Scan> {
        /**
         * Construct a new callbacks object.
         */
        private ClaimLoaderCallbacks() {
            // no ops.
        }

        @Override
        public Loader<Scan> onCreateLoader(final int id, final Bundle args) {
            return new ScanLoader(requireContext());
        }

        @Override
        public void onLoadFinished(final Loader<Scan> loader,
                final Scan scan) {

            // A result that arrives while the activity is finishing is dropped, so no claim
            // starts.
            if (requireActivity().isFinishing()) {
                return;
            }

            // A null scan starts no claim.
            if (null != scan) {
                startClaim(scan);
            }
        }

        @Override
        public void onLoaderReset(final Loader<Scan> loader) {
            // no ops.
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoaderManager.getInstance(this).initLoader(loaderId, null, new ClaimLoaderCallbacks());
    }

    /**
     * Actually call off to the subclass implementation to start the Claim fragment.
     * 
     * @param scan The scan we're claiming.
     */
    final void startClaim(final Scan scan) {
        // Null scans are ignored here too, since this method can be called outside the loader
        // callback.
        if (null != scan) {
            final ClaimRequestBuilder builder = new ClaimRequestBuilder(requireContext(),
                    new DefaultCacheRetriever());

            LevelUpWorkerFragment<?> fragment = createWorkerFragment(
                    builder.build(scan.getData()), scan);

            // The worker is tagged with its class name, so while one is attached a second call
            // adds nothing. This prevents duplicate claim requests.
            if (requireFragmentManager().findFragmentByTag(
                    fragment.getClass().getName()) == null) {

                requireFragmentManager().beginTransaction().add(fragment, fragment.getClass().getName())
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Subclasses register a worker fragment for performing the claim HTTP request.
     * 
     * @param request The request to claim the scan.
     * @param scan the scan the request is trying to claim.
     * @return The worker fragment.
     */
    protected abstract LevelUpWorkerFragment<?> createWorkerFragment(Request request, Scan scan);
}
