/*
 * Routes every outcome of a refresh request to one hook, suppressError, because the refreshed data
 * reaches the screens from storage. A live success does nothing. A success built from stored data
 * calls the hook with isSticky true, and a failure calls it with isSticky false. The worker tag is
 * the only state parcelled here, so a subclass with fields writes them after super.writeToParcel
 * and reads them after this class's Parcel constructor.
 */
package com.meldelia.levelup.ui.callback;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.ui.campaign.ErrorDialogPresenter;

/**
 * Callback of a request that refreshes stored data. Screens read the data through loaders, so a
 * success needs nothing more; errors go to {@link #suppressError}.
 */
public abstract class AbstractRefreshCallback extends AbstractRequestCallback {

    private final String tag;

    /**
     * @param request the refresh request; the worker is given it to send, so it is not kept here.
     * @param tag the tag of the worker that runs it.
     */
    protected AbstractRefreshCallback(final Request request, final String tag) {
        this.tag = tag;
    }

    protected AbstractRefreshCallback(final Parcel source) {
        // Must stay the first read, matching the single write in writeToParcel.
        tag = source.readString();
    }

    @Override
    public final String getTag() {
        return tag;
    }

    /**
     * Handles an error of the refresh. The default shows it in a dialog; an override that shows
     * nothing suppresses it.
     *
     * @param activity the activity.
     * @param error the error.
     * @param isSticky true when the server was not reached and the stored data stays shown.
     * @return true if the error was shown.
     */
    public boolean suppressError(final FragmentActivity activity, final ApiError error, final boolean isSticky) {
        new ErrorDialogPresenter(activity, error).show();
        return true;
    }

    @Override
    public final void onSuccess(final FragmentActivity activity, final ApiError response,
            final Parcelable result, final boolean fromCache) {
        if (fromCache) {
            // The answer itself is passed in as the error, and the hook's return value is not
            // used.
            suppressError(activity, response, true);
        }
    }

    @Override
    public final void onError(final FragmentActivity activity, final ApiError error) {
        suppressError(activity, error, false);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(tag);
    }
}
