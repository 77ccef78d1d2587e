/*
 * Applies one instructions string to every Item entry of the review order list. It returns a new
 * list of the same size and order, with all other entries kept as they are.
 */
package com.meldelia.levelup.ui.screen.revieworder.update;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem;

import java.util.ArrayList;
import java.util.List;

public final class ItemInstructionsUpdate extends UpdateBase {
    private final String instructions;

    public ItemInstructionsUpdate(String instructions) {
        // There is no null check here, so a null instructions value is passed on to each
        // withInstructions call.
        this.instructions = instructions;
    }

    @Override
    public final List<ReviewOrderItem> updateItems(List<? extends ReviewOrderItem> items) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        ArrayList updatedItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
        for (ReviewOrderItem reviewOrderItem : items) {
            if (reviewOrderItem instanceof ReviewOrderItem.Item) {
                reviewOrderItem = ReviewOrderItem.Item.withInstructions((ReviewOrderItem.Item) reviewOrderItem, this.instructions);
            }
            updatedItems.add(reviewOrderItem);
        }
        return (List) updatedItems;
    }
}
