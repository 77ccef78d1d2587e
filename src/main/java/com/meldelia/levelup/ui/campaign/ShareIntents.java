package com.meldelia.levelup.ui.campaign;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldelia.levelup.core.util.StringFormat;
import com.meldelia.levelup.ui.R;

import java.util.List;

public final class ShareIntents {

    /**
     * Create a sharing intent for sharing a reward to Twitter, using the native Twitter application
     * when available. If twitter app is unavailable, redirect to the web. Fails silently.
     *
     * @param context the parent activity's Context.
     * @param link the URL to link to in the Tweet.
     * @param text the string text for the tweet.
     */
    public static void shareViaTwitter(@NonNull final Context context, final String link, final String text) {
        // The web fallback is chosen while building the intent. These exceptions only arise if
        // even the chosen intent cannot start.
        try {
            context.startActivity(createTwitterIntent(context, link, text));
        } catch (SecurityException | ActivityNotFoundException ignore) {
            // Fails silently.
        }
    }

    /**
     * Opens an activity that will allow the user to share a message. Shows a toast if no
     * application is available.
     *
     * @param context the parent activity's {@link Context}.
     * @param subject the subject of the message.
     * @param text the string text for the message.
     */
    public static void shareText(@NonNull final Context context, @NonNull final String subject, final String text) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("message/rfc822");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException | SecurityException ignore) {
            // The application context is used for the toast because the failed start leaves no new
            // activity to show it.
            final Context c = context.getApplicationContext();
            Toast.makeText(c, R.string.levelup_global_application_is_not_available, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finds the first activity resolving the intent with the specified class name, and targets
     * the intent at it if that activity is enabled and usable.
     *
     * @param context the parent Context.
     * @param name the activity class name.
     * @param intent the intent
     * @return the targeted intent if the activity was found and usable. null otherwise.
     */
    @Nullable
    private static Intent findActivityIntent(@NonNull final Context context, @NonNull final String name, @NonNull final Intent intent) {
        final PackageManager manager = context.getPackageManager();
        // A missing PackageManager is treated as impossible, not as "no match".
        if (manager == null) {
            throw new AssertionError();
        }

        // Candidates are matched only by activity class name, not by package.
        final List<ResolveInfo> activities = manager.queryIntentActivities(intent, 0);
        try {
            for (final ResolveInfo ri : activities) {
                final ActivityInfo ai = ri.activityInfo;
                if (ai != null && name.equals(ai.name)) {
                    final ApplicationInfo app = ai.applicationInfo;
                    // The activity must be enabled. If it declares a permission, this app must
                    // hold that permission.
                    boolean canUse = ai.enabled;
                    if (ai.permission != null) {
                        final PackageManager packageManager = context.getPackageManager();
                        if (packageManager == null) {
                            canUse = false;
                        } else if (packageManager.checkPermission(ai.permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                            canUse = false;
                        }
                    }

                    if (canUse && app != null) {
                        final ComponentName component = new ComponentName(app.packageName, ai.name);
                        // setFlags replaces any existing flags. The passed intent itself is
                        // changed and returned.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        intent.setComponent(component);
                        return intent;
                    }
                    // Only the first matching activity is considered.
                    break;
                }
            }
        } catch (ActivityNotFoundException e) {
            // The activity is not there, so no intent is returned.
        }
        return null;
    }

    private static Intent createTwitterIntent(@NonNull final Context context, final String link, final String text) {
        // The tweet text is "text link" with one space. A null link leaves the text alone.
        String tweet = (link != null) ? StringFormat.format("%s %s", text, link) : text;

        final Intent twitterIntent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, tweet);

        // A null result, meaning no usable app activity, falls back to the web intent. So this
        // method never returns null.
        final Intent intent = findActivityIntent(context, "com.twitter.android.PostActivity", twitterIntent);
        if (intent == null) {
            return createTweetWebIntent(link, text);
        } else {
            return intent;
        }
    }

    /**
     * Create a fallback intent for tweeting on the web.
     *
     * @param link the link
     * @param text the tweet text
     * @return a fallback intent for web tweets.
     */
    private static Intent createTweetWebIntent(final String link, final String text) {
        final String baseTweetUrl = "https://twitter.com/intent/tweet";
        final Uri.Builder uriBuilder = Uri.parse(baseTweetUrl).buildUpon();

        // The url parameter is added only when a link exists. The text is still sent.
        if (link != null) {
            uriBuilder.appendQueryParameter("url", link);
        }

        uriBuilder.appendQueryParameter("text", text);
        uriBuilder.appendQueryParameter("related", "ExampleShop");

        return new Intent(Intent.ACTION_VIEW, uriBuilder.build());
    }

    @NonNull
    public static com.facebook.share.model.ShareLinkContent buildFacebookLink(@NonNull final String referralLink, @NonNull final String text) {
        final com.facebook.share.model.ShareLinkContent.Builder builder = new com.facebook.share.model.ShareLinkContent.Builder();
        builder.setQuote(text);
        builder.setContentUrl(Uri.parse(referralLink));
        return builder.build();
    }
}
