package com.meldelia.levelup.loyalty;

import com.meldelia.levelup.ui.R;

/**
 * A view type and its layout resource id.
 */
public abstract class ViewType {
    /**
     * Companion of {@link ViewType}.
     */
    public static final class ConstructorMarker {
        private ConstructorMarker() {

        }

        /**
         * The byte is ignored. It only gives a public signature that differs from the private
         * no-argument constructor.
         */
        public ConstructorMarker(final byte marker) {
            this();
        }
    }

    /**
     * The view type associated with {@code R.layout.
     * levelup_modular_reward_adapter_view}.
     */
    public static final class ListViewType extends ViewType {
        /** The one and only instance of {@link ListViewType}. */
        public static final ListViewType INSTANCE = new ListViewType();

        private ListViewType() {
            // The constructor is private and the class is final, so INSTANCE is the only
            // ListViewType.
            super(R.layout.levelup_modular_reward_adapter_view, (byte) 0);
        }
    }

    /**
     * The view type associated with {@code R.layout.
     * levelup_modular_reward_adapter_view_banner}.
     */
    public static final class BannerViewType extends ViewType {
        /** The one and only instance of {@link BannerViewType}. */
        public static final BannerViewType INSTANCE = new BannerViewType();

        private BannerViewType() {
            // Like ListViewType, INSTANCE is the only BannerViewType.
            super(R.layout.levelup_modular_reward_adapter_view_banner, (byte) 0);
        }
    }

    /**
     * The instance of {@link ConstructorMarker}.
     */
    public static final ConstructorMarker MARKER = new ConstructorMarker((byte) 0);

    /**
     * The layout resource id.
     */
    public final int layoutId;

    /**
     * Instantiate a new {@link ViewType}.
     *
     * @param layoutId the layout resource id.
     */
    private ViewType(final int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Instantiate a new {@link ViewType}.
     *
     * @param layoutId the layout resource id.
     * @param marker   unused marker.
     */
    public ViewType(final int layoutId, final byte marker) {
        // The marker is ignored. This public signature lets the nested singletons reach the
        // private constructor, and each passes (byte) 0.
        this(layoutId);
    }
}
