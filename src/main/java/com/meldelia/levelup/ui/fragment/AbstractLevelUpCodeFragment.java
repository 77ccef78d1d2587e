/*
 * Draws the stored payment token as a QR code image and keeps it current. A loader over the
 * payment token provider feeds onLoadFinished, which keeps the first row as the token. setTip and
 * onLockChanged update their own state. All three then call showCode, which rebuilds the image
 * from the current token, tip and lock state. showCode does nothing until the view exists, so a
 * tip set earlier is drawn only after the next load or lock change.
 */
package com.meldelia.levelup.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.model.PaymentToken;
import com.meldelia.levelup.core.model.factory.cursor.PaymentTokenCursorFactory;
import com.meldelia.levelup.core.model.tip.Tip;
import com.meldelia.levelup.core.storage.provider.PaymentTokenContract;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.loader.QrCodeLoader;

/**
 * Shows the user's payment code: a QR code of the stored payment token's data followed by the chosen tip
 * ({@link Tip#getCodeSuffix()}). The code follows the stored token, and is hidden while there is none or
 * while the screen is locked.
 */
public abstract class AbstractLevelUpCodeFragment extends Fragment
        implements InteractionAwareFragment, LockAwareFragment, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Generated once when the class loads, so every instance uses the same loader id within its
     * own LoaderManager.
     */
    private static final int LOADER_ID = IdGenerator.generateId();

    /**
     * Size in pixels passed to QrCodeLoader for the code image.
     */
    private static final int CODE_SIZE_PX = 512;

    private PaymentToken token;

    private Tip<?> tip;

    private boolean locked;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_code, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initLoader reuses an existing loader with this id, so a re-created view gets the last
        // cursor again instead of starting a new query.
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);
    }

    /**
     * @param tip the tip the code carries.
     */
    public void setTip(final Tip<?> tip) {
        this.tip = tip;
        showCode();
    }

    @Override
    public void onUserInteraction() {
        // The code stays as it is while the user works the screen.
    }

    @Override
    public void onLockChanged(final boolean isLocked) {
        locked = isLocked;
        showCode();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        return new CursorLoader(requireContext(), PaymentTokenContract.getContentUri(requireContext()), null, null,
                null, null);
    }

    @Override
    public void onLoadFinished(@NonNull final Loader<Cursor> loader, final Cursor cursor) {
        // Only the first row is read. A null or empty cursor clears the token, which hides the
        // code.
        token = null != cursor && cursor.moveToFirst() ? new PaymentTokenCursorFactory(requireContext()).from(cursor)
                : null;
        showCode();
    }

    @Override
    public void onLoaderReset(@NonNull final Loader<Cursor> loader) {
        // The cursor is no longer read.
    }

    private void showCode() {
        final View view = getView();
        if (null == view) {
            return;
        }
        final ImageView image = view.findViewById(R.id.levelup_code_image);
        if (null == token || locked) {
            image.setImageDrawable(null);
            return;
        }
        // Without a tip, the code is the token data alone.
        final String code = token.getData() + (null == tip ? "" : tip.getCodeSuffix());
        image.setImageBitmap(new QrCodeLoader().load(code, CODE_SIZE_PX));
    }
}
