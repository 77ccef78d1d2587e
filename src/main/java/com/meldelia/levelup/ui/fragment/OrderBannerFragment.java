/*
 * Drives one message TextView that slides in as a tappable banner, either for a pending
 * order-ahead order or for a recently completed order. On resume, if a boolean resource enables
 * order ahead, two cursor loaders start. One reads the order-ahead configuration and shows the
 * pending banner when a completion URL exists. The other reads completed orders, newest first, and
 * shows the recent-order banner only while no pending URL is known. The view's tag records which
 * kind of banner is showing and decides what a tap opens. The message view is looked up once per
 * view lifetime through a cache that is cleared in onDestroyView.
 */
package com.meldelia.levelup.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import com.meldelia.levelup.core.model.factory.cursor.RecentlyCompletedOrderCursorFactory;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.RecentlyCompletedOrder;
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract;
import com.meldelia.levelup.core.storage.provider.RecentlyCompletedOrderContract;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.CompletedOrderActivity;
import com.meldelia.levelup.ui.activity.ProcessOrderActivity;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.campaign.IntentUtil;
import com.meldelia.levelup.ui.campaign.ReadyTimeFormatter;
import com.meldelia.levelup.ui.loaders.CursorLoaderCallbacks;
import com.meldelia.levelup.ui.order.processing.ProcessOrderEntry;

import org.jetbrains.annotations.NotNull;

import java.util.Date;
import java.util.HashMap;

/**
 * Shows a message banner for a recently completed order or a pending order. Clicking the banner
 * opens the completed order or continues processing the pending order.
 */
public class OrderBannerFragment extends Fragment {
    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Both loader ids are taken from IdGenerator when the class loads, and they identify the
     * loaders within this fragment's LoaderManager.
     */
    private static final int RECENT_ORDER_LOADER_ID = IdGenerator.generateId();
    static final int ORDER_AHEAD_LOADER_ID = IdGenerator.generateId();
    /**
     * Set only by the recent-order callbacks, in the same step that tags the banner RECENT_ORDER.
     * The message builder and the click handler read it.
     */
    @Nullable
    RecentlyCompletedOrder recentOrder;
    /**
     * While non-null, the pending banner takes precedence over any recent order. It is cleared
     * when the pending banner is tapped.
     */
    @Nullable
    String pendingOrderUrl;
    /**
     * Maps a view id to its View. Its entries belong to the current view hierarchy only.
     */
    private HashMap viewCache;

    public static enum OrderType {
        RECENT_ORDER,
        PENDING_ORDER
    }

    /**
     * Turns the order-ahead configuration cursor into a pending-order banner.
     */
    final class PendingOrderLoaderCallbacks extends CursorLoaderCallbacks {
        @NotNull
        @Override
        public final Object convertCursor(@NotNull Cursor cursor) {
            return OrderAheadConfigurationContract.fromCursor(cursor);
        }

        public PendingOrderLoaderCallbacks(@NotNull Activity activity) {
            super(activity);
        }

        @Override
        public final void onDataLoaded(Object obj) {
            OrderAheadConfiguration configuration = (OrderAheadConfiguration) obj;
            // A null completion URL means there is no pending order, so the banner is left
            // unchanged.
            if (configuration.getOrderCompletionUrl() != null) {
                OrderBannerFragment.this.pendingOrderUrl = configuration.getOrderCompletionUrl();
                // The tag is set before the banner appears, so a tap opens the process-order flow.
                OrderBannerFragment.messageViewOf(OrderBannerFragment.this).setTag(OrderType.PENDING_ORDER);
                OrderBannerFragment.messageViewOf(OrderBannerFragment.this).setText(R.string.levelup_code_screen_recent_order_top_for_details);
                // Calls showBanner directly. updateBanner would overwrite this text with the
                // recent-order message, which is null when no recent order is stored.
                OrderBannerFragment.this.showBanner();
            }
        }

        @NotNull
        @Override
        public final Uri getUri() {
            return OrderAheadConfigurationContract.getContentUri(this.activity);
        }
    }

    final class RecentOrderLoaderCallbacks extends CursorLoaderCallbacks {
        @NotNull
        @Override
        public final Object convertCursor(@NotNull Cursor cursor) {
            return new RecentlyCompletedOrderCursorFactory(this.activity).from(cursor);
        }

        public RecentOrderLoaderCallbacks(@NotNull Activity activity) {
            super(activity);
        }

        @Override
        public final void onDataLoaded(Object obj) {
            RecentlyCompletedOrder recentlyCompletedOrder = (RecentlyCompletedOrder) obj;
            // A known pending URL suppresses the recent banner. If the pending result arrives
            // later instead, its callback overwrites the tag and text.
            if (recentlyCompletedOrder.isRecent() && OrderBannerFragment.this.pendingOrderUrl == null) {
                OrderBannerFragment.this.recentOrder = recentlyCompletedOrder;
                OrderBannerFragment.messageViewOf(OrderBannerFragment.this).setTag(OrderType.RECENT_ORDER);
                // updateBanner builds the text from the recentOrder just stored.
                OrderBannerFragment.this.updateBanner();
            }
        }

        @NotNull
        @Override
        public final Uri getUri() {
            return RecentlyCompletedOrderContract.getContentUri(this.activity);
        }

        /**
         * The latest completed order comes first: the one the banner names.
         */
        @Override
        protected final String getSortOrder() {
            return "completed_at DESC";
        }
    }

    /**
     * Static accessor that the listener classes use to reach the message view.
     */
    public static final TextView messageViewOf(@NotNull OrderBannerFragment orderBannerFragment) {
        return orderBannerFragment.getMessageView();
    }

    /**
     * Returns null when there is no recent order, which updateBanner treats as empty. A ready time
     * of -1 produces the ASAP string. Any other value is formatted, and both end up in the message
     * together with the order number.
     */
    private final String buildRecentOrderMessage() {
        String message = null;
        if (this.recentOrder != null) {
            // The Date is built even for -1, but it is used only when the ready time is not -1.
            Date date = new Date(this.recentOrder.getReadyTime());
            String readyTime = getString(R.string.levelup_order_ahead_completed_order_ready_time_asap);
            if (this.recentOrder.getReadyTime() != -1L) {
                readyTime = ReadyTimeFormatter.formatReadyTime(getResources(), date, false);
            }
            message = getString(R.string.levelup_code_screen_recent_order_message, this.recentOrder.getOrderNumber(), readyTime);
        }
        return message;
    }

    /**
     * Returns null while the fragment has no view, and nothing is cached in that case. Once a view
     * exists, the findViewById result is cached until onDestroyView.
     */
    final TextView getMessageView() {
        int i = R.id.levelup_order_banner_message;
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                view = null;
            } else {
                view = view2.findViewById(i);
                this.viewCache.put(Integer.valueOf(i), view);
            }
        }
        TextView textView = (TextView) view;
        return textView;
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.levelup_fragment_order_banner_message, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        getMessageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OrderBannerFragment orderBannerFragment = OrderBannerFragment.this;
                // Compared by identity, which is valid for enum constants. Under the RECENT_ORDER
                // tag, recentOrder is non-null because both are set together.
                if (view.getTag() == OrderType.RECENT_ORDER) {
                    Intent completedOrderIntent = IntentUtil.getActivityStartIntent(orderBannerFragment.requireContext(),
                            R.string.levelup_activity_completed_order);
                    CompletedOrderActivity.putOrderUrl(completedOrderIntent, orderBannerFragment.recentOrder.getOrderUrl());
                    orderBannerFragment.startActivity(completedOrderIntent);
                    return;
                }
                // Any other tag, including none, is handled as a pending order. The URL is
                // cleared, the banner is hidden, and the order-ahead loader is destroyed so it
                // stops re-showing the pending banner.
                orderBannerFragment.pendingOrderUrl = null;
                Intent processOrderIntent = IntentUtil.getActivityStartIntent(orderBannerFragment.requireContext(),
                        R.string.levelup_activity_process_order);
                ProcessOrderActivity.putOrderEntry(processOrderIntent, ProcessOrderEntry.PAY_SCREEN);
                OrderBannerFragment.messageViewOf(orderBannerFragment).setVisibility(View.GONE);
                LoaderManager.getInstance(orderBannerFragment).destroyLoader(OrderBannerFragment.ORDER_AHEAD_LOADER_ID);
                orderBannerFragment.startActivity(processOrderIntent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        // When this resource is false, neither loader starts and the banner is never shown.
        if (getResources().getBoolean(R.bool.levelup_is_order_ahead_enabled)) {
            // initLoader reuses an existing loader with the same id, so each later resume does not
            // create a new one.
            loaderManager.initLoader(RECENT_ORDER_LOADER_ID, null, new RecentOrderLoaderCallbacks(requireActivity()));
            loaderManager.initLoader(ORDER_AHEAD_LOADER_ID, null, new PendingOrderLoaderCallbacks(requireActivity()));
        }
    }

    /**
     * Sets the text from the recent order and adds the arrow drawable when the banner is tappable.
     * It then hides or shows the banner only when its state has to change. For example, with no
     * recent order and the view visible, the text is empty, so the banner slides up and becomes
     * GONE at the end of the animation. With non-empty text and a hidden view, the banner slides
     * down.
     */
    protected final void updateBanner() {
        getMessageView().setText(buildRecentOrderMessage());
        boolean visible = true;
        if (getMessageView().getTag() == OrderType.RECENT_ORDER || this.pendingOrderUrl != null) {
            Drawable drawable = AppCompatResources.getDrawable(requireActivity(), R.drawable.btn_recent_order_arrow);
            getMessageView().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            getMessageView().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // The message is built again here rather than read back from the view.
        boolean isEmpty = TextUtils.isEmpty(buildRecentOrderMessage());
        if (getMessageView().getVisibility() != View.VISIBLE) {
            visible = false;
        }
        if (isEmpty && visible) {
            Animation loadAnimation = AnimationUtils.loadAnimation(requireActivity(), R.anim.levelup_payment_message_slide_up);
            loadAnimation.setAnimationListener(new HideBannerAnimationListener(this));
            getMessageView().startAnimation(loadAnimation);
        } else if (!isEmpty && !visible) {
            showBanner();
        }
    }

    protected final void showBanner() {
        Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.levelup_payment_message_slide_down);
        // The view is made visible before the animation starts so the slide-down is actually
        // drawn.
        getMessageView().setVisibility(View.VISIBLE);
        getMessageView().startAnimation(loadAnimation);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the destroyed hierarchy. Clearing them makes the next
        // getMessageView look up the new view.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * A no-op Animation.AnimationListener, so subclasses override only the callbacks they need.
     */
    static class EmptyAnimationListener implements Animation.AnimationListener {
        public EmptyAnimationListener() {
        }

        @Override
        public void onAnimationRepeat(@NotNull Animation animation) {
        }

        @Override
        public void onAnimationStart(@NotNull Animation animation) {
        }

        @Override
        public void onAnimationEnd(@NotNull Animation animation) {
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Only forwards to the private constructor. The byte argument is ignored.
         */
        public Companion(byte b) {
            this();
        }
    }
}
