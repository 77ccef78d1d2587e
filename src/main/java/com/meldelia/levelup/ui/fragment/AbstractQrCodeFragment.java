/*
 * Base for screens that show a QR code. The drawing helper is made in onCreate, and the code view
 * is looked up in onViewCreated. After that, subclasses decide through hasShareUrl and
 * showReferralCode what the view shows.
 */
package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.loader.QrCodeLoader;
import com.meldelia.levelup.ui.view.QrCodeView;

/**
 * A screen that shows a share URL as a QR code (view id levelup_qr_code in the subclass's layout).
 */
public abstract class AbstractQrCodeFragment extends AbstractContentFragment {

    /**
     * The QR code, once the view is created.
     */
    protected QrCodeView mQrCodeView;

    /**
     * Draws the QR codes.
     */
    protected QrCodeLoader mQrCodeLoader;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQrCodeLoader = new QrCodeLoader();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null when the subclass's layout has no view with this id.
        mQrCodeView = view.findViewById(R.id.levelup_qr_code);
    }

    /**
     * @return whether there is a URL to show.
     */
    protected abstract boolean hasShareUrl();

    /**
     * Shows the URL's QR code, or hides it without a URL.
     */
    protected abstract void showReferralCode();
}
