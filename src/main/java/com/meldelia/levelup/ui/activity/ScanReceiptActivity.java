/*
 * Runs three chained steps for a shared receipt image. send asks for upload URLs through a worker
 * fragment, and UploadUrlsCallback hands them to upload. upload puts the image bytes on a
 * background thread and comes back to the main thread in onUploaded. onUploaded submits the
 * receipt scan through a second worker, whose SubmitCallback opens the confirmation. The subtotal
 * field is parsed twice, at send and at submit, so both reads go through subtotalAmount. An OK
 * result from the confirmation closes this screen.
 */
package com.meldelia.levelup.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.core.model.ScanReceipt;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiErrorType;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.ReceiptScanRequest;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.callback.AbstractUrlsUploadCallback;
import com.meldelia.levelup.ui.campaign.ErrorDialogPresenter;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.dialog.ProgressDialogFragment;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

/**
 * Sends the photo of a receipt that another app shares with this one (the image in the intent's
 * {@link Intent#EXTRA_STREAM}), with the receipt's check number and subtotal: gets the image's upload URLs, puts the
 * image there, submits the receipt scan, then shows the confirmation, whose button closes this screen too.
 */
public class ScanReceiptActivity extends BaseDrawerActivity {

    /**
     * Request code of the confirmation, matched in onActivityResult.
     */
    private static final int CONFIRMATION_REQUEST = IdGenerator.generateId();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_scan_receipt);
        setTitle(R.string.levelup_title_scan_receipt);
        findViewById(R.id.levelup_scan_receipt_send).setOnClickListener(view -> send());
    }

    private void send() {
        // Anything below one cent, unparsable text included since it reads as 0, marks the field
        // and sends nothing.
        if (subtotalAmount() < 1) {
            ((EditText) findViewById(R.id.levelup_scan_receipt_subtotal))
                    .setError(getString(R.string.levelup_scan_receipt_subtotal_invalid));
            return;
        }
        final Request request = new ApiRequest(this, HttpMethod.POST, "v15", "receipt_scan_image_uploads", null,
                null, new DefaultCacheRetriever());
        // The worker fragment runs the request and hands its outcome to UploadUrlsCallback.
        LevelUpWorkerFragment.startWorkerIfAbsent(getSupportFragmentManager(), request, new UploadUrlsCallback(request));
    }

    /**
     * @return the subtotal entered, in cents; 0 when it is not an amount of dollars and cents.
     */
    private int subtotalAmount() {
        try {
            // For example 12.34 becomes 1234 and 12.3 becomes 1230; 12.345 gives 1234.5, which
            // intValueExact refuses, so 0; empty text or letters throw NumberFormatException, also
            // 0; 30000000 exceeds the int range and gives 0 as well.
            return new BigDecimal(((EditText) findViewById(R.id.levelup_scan_receipt_subtotal)).getText().toString())
                    .movePointRight(2).intValueExact();
        } catch (final NumberFormatException | ArithmeticException e) {
            return 0;
        }
    }

    /**
     * Puts the image to its upload URL off the main thread, then submits the receipt with the image's URL.
     */
    void upload(final String imageUrl, final String putImageUrl) {
        // The dialog stays up until onUploaded dismisses it.
        ProgressDialogFragment.newInstance(R.string.levelup_progress_dialog_default_text)
                .show(getSupportFragmentManager(), ProgressDialogFragment.class.getName());
        // The resolver, image and type are read on the main thread before the thread starts.
        final ContentResolver resolver = getContentResolver();
        final Uri image = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        final String type = getIntent().getType();
        new Thread(() -> {
            final ApiError answer = put(resolver, image, type, putImageUrl);
            // onUploaded works with fragments and views, so it is posted back to the main thread.
            runOnUiThread(() -> onUploaded(answer, imageUrl));
        }).start();
    }

    private void onUploaded(final ApiError answer, final String imageUrl) {
        ProgressDialogFragment.dismiss(getSupportFragmentManager());
        if (null == answer) {
            // A null answer means the image could not be read.
            Toast.makeText(this, R.string.levelup_scan_receipt_image_unreadable, Toast.LENGTH_LONG).show();
        } else if (ApiErrorType.OK != answer.type) {
            // Any answer whose type is not OK, including the one made for a connection failure,
            // shows the error dialog.
            new ErrorDialogPresenter(this, answer).show();
        } else {
            final String check = ((EditText) findViewById(R.id.levelup_scan_receipt_check_identifier)).getText()
                    .toString().trim();
            // A blank check number is sent as null; the subtotal is read from its field again
            // here.
            final ScanReceipt receipt = new ScanReceipt(Collections.<Long>emptyList(), 0,
                    check.isEmpty() ? null : check, null, null, subtotalAmount(), imageUrl);
            try {
                LevelUpWorkerFragment.startWorkerIfAbsent(getSupportFragmentManager(),
                        new ReceiptScanRequest(this, new DefaultCacheRetriever()).buildReceiptScanRequest(receipt),
                        new SubmitCallback());
            } catch (final JSONException e) {
                // A JSON failure while building the request is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * @return the server's answer to the image, or null when the image cannot be read.
     */
    private static ApiError put(final ContentResolver resolver, final Uri image, final String type,
            final String url) {
        // The whole image is read into memory before the connection opens, so an unreadable image
        // never reaches the network.
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = resolver.openInputStream(image)) {
            final byte[] buffer = new byte[8192];
            for (int count = in.read(buffer); -1 != count; count = in.read(buffer)) {
                bytes.write(buffer, 0, count);
            }
        } catch (final IOException | RuntimeException e) {
            // Any failure while reading becomes null, which the caller shows as an unreadable
            // image.
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("PUT");
            // The PUT carries the shared image's own MIME type.
            connection.setRequestProperty("Content-Type", type);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                bytes.writeTo(out);
            }
            // Whatever status code comes back becomes the answer; its type decides the outcome in
            // onUploaded.
            return new ApiError(connection.getResponseCode(), "");
        } catch (final IOException e) {
            // A connection or write failure becomes an answer with code 0.
            return new ApiError(0, null);
        } finally {
            if (null != connection) {
                // The connection is released on every path.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the confirmation closes this screen.
        if (CONFIRMATION_REQUEST == requestCode && RESULT_OK == resultCode) {
            finish();
        }
    }

    /**
     * Hands the upload URLs of the image on to the upload.
     */
    public static final class UploadUrlsCallback extends AbstractUrlsUploadCallback<Parcelable> {

        /**
         * Android's Parcelable convention needs this CREATOR; the Parcel constructor below
         * rebuilds the callback from it.
         */
        public static final Parcelable.Creator<UploadUrlsCallback> CREATOR = createCreator(UploadUrlsCallback.class);

        UploadUrlsCallback(final Request request) {
            super(request, UploadUrlsCallback.class.getName());
        }

        UploadUrlsCallback(final Parcel source) {
            super(source);
        }

        @Override
        public Parcelable parseResult(final Context context, final ApiError response) {
            // No parsed result is used; the URLs reach onUrlsReceived instead.
            return null;
        }

        /**
         * The activity must be a ScanReceiptActivity; the cast fails otherwise.
         */
        @Override
        public void onUrlsReceived(final FragmentActivity activity, final String imageUrl, final String putImageUrl) {
            ((ScanReceiptActivity) activity).upload(imageUrl, putImageUrl);
        }
    }

    /**
     * Shows the confirmation of the submitted receipt; a refusal shows the error.
     */
    public static final class SubmitCallback extends AbstractSubmitRequestCallback {

        /**
         * Same CREATOR pattern as UploadUrlsCallback, built from the Parcel constructor below.
         */
        public static final Parcelable.Creator<SubmitCallback> CREATOR = createCreator(SubmitCallback.class);

        SubmitCallback() {
            super();
        }

        SubmitCallback(final Parcel source) {
            super(source);
        }

        @Override
        public Parcelable parseResponse(final Context context, final ApiError response) {
            // The response body is not used; completion alone opens the confirmation.
            return null;
        }

        @Override
        public void onRequestComplete(final FragmentActivity activity, final Parcelable output,
                final boolean isOfflineResult) {
            // Started for a result so that onActivityResult can close this screen when the
            // confirmation returns OK.
            activity.startActivityForResult(new Intent(activity, ScanReceiptConfirmationActivity.class),
                    CONFIRMATION_REQUEST);
        }
    }
}
