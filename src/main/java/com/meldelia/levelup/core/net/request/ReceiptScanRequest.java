/*
 * Builds a POST request for the "receipt_scans" endpoint under "v15" that carries a ScanReceipt's
 * fields as JSON nested under a "receipt_scan" key. A caller constructs it with a context and an
 * optional cache retriever, then calls buildReceiptScanRequest, which turns the model into a
 * JsonBody and wraps it in an ApiRequest. The Companion holds nothing but its private constructor.
 */
package com.meldelia.levelup.core.net.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldelia.levelup.core.model.ScanReceipt;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.JsonBody;
import com.meldelia.levelup.core.net.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the request that submits a scanned receipt.
 */
public final class ReceiptScanRequest extends BaseRequest { // NOPMD

    /**
     * The companion instance.
     */
    public static final Companion COMPANION = new Companion();

    /**
     * The companion object for this class.
     */
    @SuppressWarnings("PMD.ClassNamingConventions")
    public static final class Companion {
        /**
         * Private constructor.
         */
        private Companion() {
        }
    }

    /**
     * A constructor.
     *
     * @param context the context
     * @param cacheRetriever the cache retriever for this request, or {@code null}
     */
    public ReceiptScanRequest(@NonNull final Context context,
                              @Nullable final CacheRetriever cacheRetriever) {
        // BaseRequest keeps the context and cache retriever that buildReceiptScanRequest later
        // reads.
        super(context, cacheRetriever);

    }

    /**
     * Builds the receipt scan POST {@link ApiRequest}.
     */
    @NonNull
    public ApiRequest buildReceiptScanRequest(@NonNull final ScanReceipt scanReceipt)
            throws JSONException {
         JSONObject rootObject = new JSONObject();

        JSONObject receiptParamJson = new JSONObject();


            // Campaign IDs are wrapped in a JSONArray so they are sent as a JSON array rather than
            // as a single value.
            receiptParamJson.put("campaign_ids", new JSONArray(scanReceipt.getCampaignIds()));
            // With org.json, putting a null value removes the key, so any getter here that returns
            // null leaves its field out of the body.
            receiptParamJson.put("location_id", scanReceipt.getLocationId());
            receiptParamJson.put("check_identifier", scanReceipt.getCheckIdentifier());
            receiptParamJson.put("scan_reason", scanReceipt.getScanReason());
            receiptParamJson.put("receipt_at", scanReceipt.getReceiptDate());
            receiptParamJson.put("subtotal_amount", scanReceipt.getSubtotalInt());
            receiptParamJson.put("image_url", scanReceipt.getImageUrl());
        // The server expects every receipt field nested under one "receipt_scan" object.
        rootObject.put("receipt_scan", receiptParamJson);

        final RequestBody body = new JsonBody(rootObject);

            return new ApiRequest(context, HttpMethod.POST, "v15", "receipt_scans", null, body, cacheRetriever);
        }

    }
