/*
 * RecyclerView holder that draws a MenuCategoryItem into the levelup_item_menu_category layout.
 * Its child views are resolved once per holder, while bind rewrites the click listener, image,
 * title and overlay visibility for each item it receives. Clicks go through
 * MenuCategoryClickListener to ItemViewHolder.onClicked, along with the action listener handed to
 * the super constructor.
 */
package com.meldelia.levelup.ui.screen.menu.item;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelia.levelup.recycler.adapter.ItemAction;
import com.meldelia.levelup.recycler.adapter.ItemViewHolder;
import com.meldelia.levelup.recycler.adapter.ListItem;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.image.ImageBinder;
import com.meldelia.levelup.ui.image.ImageFetcher;
import com.meldelia.levelup.ui.image.ImageSource;
import com.meldelia.levelup.ui.text.TitleBinder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MenuCategoryViewHolder extends ItemViewHolder {

    @NonNull
    private final ImageFetcher imageFetcher;

    /**
     * The field initializers execute after super(...) completes, which is when itemView becomes
     * available to findViewById.
     */
    @NonNull
    private final View clickArea = itemView
        .findViewById(R.id.levelup_item_menu_category_click);

    @NonNull
    private final ImageView imageView = itemView
        .findViewById(R.id.levelup_item_menu_category_image);

    @NonNull
    private final TextView titleView = itemView
        .findViewById(R.id.levelup_item_menu_category_title);

    @NonNull
    private final ImageView unavailableView = itemView
        .findViewById(R.id.levelup_item_menu_category_unavailable);

    public MenuCategoryViewHolder(@NonNull ViewGroup parent, @NonNull ImageFetcher imageFetcher,
                                  @NonNull Function1<? super ItemAction, Unit> actionListener) {
        super(parent, R.layout.levelup_item_menu_category, actionListener);

        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(imageFetcher, "imageFetcher");
        Intrinsics.checkParameterIsNotNull(actionListener, "actionListener");

        this.imageFetcher = imageFetcher;
    }

    @Override
    public void bind(ListItem item) {
        // The cast fails with ClassCastException for any ListItem that is not a MenuCategoryItem.
        final MenuCategoryItem bindItem = (MenuCategoryItem) item;

        Intrinsics.checkParameterIsNotNull(bindItem, "item");

        // The listener is rebuilt on each bind so that a recycled holder never reports the item it
        // showed before.
        clickArea.setOnClickListener(new MenuCategoryClickListener(this, bindItem));

        ImageView imageView = this.imageView;
        Intrinsics.checkExpressionValueIsNotNull(imageView, "image");
        // This yields either a signed remote URL or, for a missing or unusable URL, the
        // placeholder drawable.
        ImageSource imageSource = MenuImageFactory
            .createImage(itemView.getContext(), bindItem.imageUrl);
        ImageBinder.bind(imageView, imageSource, this.imageFetcher);

        TitleBinder.bind(titleView, bindItem.title);

        // The overlay is removed from layout when the item is available and shown when it is not.
        unavailableView.setVisibility(bindItem.available ? View.GONE : View.VISIBLE);
    }
}
