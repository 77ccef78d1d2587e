package com.meldelia.levelup.ui.callback

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.meldelia.levelup.core.net.ApiError
import com.meldelia.levelup.core.net.Request
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.fragment.dialog.ProgressDialogFragment

/**
 * Callback for retrieving URLs related to uploads.
 *
 * @param T the type parameter of this callback.
 * @param request request this callback is associated with.
 * @param dialogTag a tag passed on to the parent callback.
 */
abstract class AbstractUrlsUploadCallback<out T> : AbstractRetryingRefreshCallback<Parcelable> {

    /**
     * @see AbstractRetryingRefreshCallback.AbstractRetryingRefreshCallback
     */
    @MainThread
    constructor(request: Request, dialogTag: String) : super(request, dialogTag)

    /**
     * @see AbstractRetryingRefreshCallback.AbstractRetryingRefreshCallback
     */
    @MainThread
    constructor(source: Parcel) : super(source)

    /**
     * Show a progress indicator.
     *
     * @param activity the activity to interact with, if necessary.
     */
    @MainThread
    final override fun onRequestStarted(activity: FragmentActivity) {
        // Show a progress indicator dialog if one is not already showing.
        val manager = activity.supportFragmentManager
        // The dialog is looked up by the same tag it is shown under, so a repeated start keeps the
        // dialog already showing instead of stacking a second one.
        val existing = manager.findFragmentByTag(ProgressDialogFragment::class.java.name)

        if (null == existing) {
            // Using default text
            ProgressDialogFragment.newInstance(R.string.levelup_progress_dialog_default_text).show(
                manager,
                ProgressDialogFragment::class.java.name
            )
        }
    }

    /**
     * Hide the progress dialog.
     *
     * @param activity the activity to interact with, if necessary.
     */
    @MainThread
    final override fun onRequestFinished(activity: FragmentActivity) {
        // Dismissal goes through the fragment manager, because onRequestStarted keeps no reference
        // to the dialog it shows.
        ProgressDialogFragment.dismiss(activity.supportFragmentManager)
    }

    /**
     * Handle the receipt of information.
     *
     * @param activity the activity to interact with, if necessary.
     * @param response the response from the server.
     * @param result the result object, if any.
     * @param fromCache whether or not this response came from the cache.
     */
    @MainThread
    final override fun onSuccess(activity: FragmentActivity, response: ApiError, result: Parcelable?, fromCache: Boolean) {
        // The parent's success handling runs before the response body is parsed and handed on.
        super.onSuccess(activity, response, result, fromCache)

        // The body must be a JSON object that holds a "receipt_scan_image_upload" object. Any
        // other shape throws here or on the next line, and onUrlsReceived is never called.
        val json = JsonParser().parse(response.data) as JsonObject
        val upload = json.getAsJsonObject("receipt_scan_image_upload")

        // Both fields are read as strings. A missing or non-string field throws before either URL
        // is delivered.
        val imageUrl = upload.get("image_url").asString
        val putImageUrl = upload.get("put_image_url").asString

        onUrlsReceived(
            activity,
            imageUrl,
            putImageUrl
        )
    }

    /**
     * Handle the image and put-image urls.
     *
     * @param activity the activity to interact with, if necessary.
     * @param imageUrl the url of the uploaded image.
     * @param putImageUrl the url to which the image is put.
     */
    abstract fun onUrlsReceived(activity: FragmentActivity, imageUrl: String, putImageUrl: String)
}
