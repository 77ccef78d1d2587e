/*
 * Puts an error message into the review order view state. The status becomes an error carrying the
 * message. The item list shows the message, either by rewriting existing error items in place or
 * by putting a new one first.
 */
package com.meldelia.levelup.ui.screen.revieworder.update;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderStatus;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderViewState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ErrorMessageUpdate extends UpdateBase {
    private final String message;

    public ErrorMessageUpdate(String message) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        this.message = message;
    }

    @Override
    public final ReviewOrderViewState update(ReviewOrderViewState viewState) {
        Intrinsics.checkParameterIsNotNull(viewState, "viewState");
        // The base update runs first; only its status is replaced, while its items, total and
        // cache key are carried over.
        ReviewOrderViewState applyViewState = super.update(viewState);
        return applyViewState.copy(applyViewState.getItems(), new ReviewOrderStatus.Error(this.message), applyViewState.getTotal(), applyViewState.getCacheKey());
    }

    /**
     * Replaces the existing error message item, or adds one at the top of the list.
     */
    @Override
    public final List<ReviewOrderItem> updateItems(List<? extends ReviewOrderItem> items) {
        String message = this.message;
        Intrinsics.checkParameterIsNotNull(items, "items");
        Iterable iterable = (Iterable) items;
        boolean hasErrorMessage = false;
        // An empty collection skips the scan, leaving hasErrorMessage false, so a new error item
        // is put first.
        if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
            Iterator it = iterable.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (((ReviewOrderItem) it.next()) instanceof ReviewOrderItem.ErrorMessage) {
                    hasErrorMessage = true;
                    break;
                }
            }
        }
        // Every ErrorMessage item is replaced, not just the first, and positions are kept.
        // Example: [Item, ErrorMessage(old)] becomes [Item, ErrorMessage(message)].
        if (hasErrorMessage) {
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
            for (ReviewOrderItem reviewOrderItem : items) {
                ReviewOrderItem.ErrorMessage errorMessage = (ReviewOrderItem.ErrorMessage)
                        (!(reviewOrderItem instanceof ReviewOrderItem.ErrorMessage) ? null : reviewOrderItem);
                if (errorMessage != null) {
                    reviewOrderItem = ReviewOrderItem.ErrorMessage.of(message);
                }
                arrayList.add(reviewOrderItem);
            }
            return (List) arrayList;
        }
        // The input is copied before inserting at index 0, so the caller's list is left unchanged.
        // Example: [Item] becomes [ErrorMessage(message), Item].
        List mutableList = CollectionsKt.toMutableList((Collection) items);
        mutableList.add(0, new ReviewOrderItem.ErrorMessage(message));
        return mutableList;
    }
}
