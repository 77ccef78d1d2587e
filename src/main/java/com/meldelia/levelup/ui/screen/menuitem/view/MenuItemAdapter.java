/*
 * Creates the holder for each row of the menu item list from the row's view type number. Every
 * holder receives the event callback that the constructor handed to the base adapter, so user
 * actions in any row reach the same MenuItemEvent sender.
 */
package com.meldelia.levelup.ui.screen.menuitem.view;

import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.meldelia.levelup.ui.screen.list.adapter.EventSendingAdapter;
import com.meldelia.levelup.ui.screen.list.adapter.EventSendingViewHolder;
import com.meldelia.levelup.ui.screen.menuitem.FormItem;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent;
import com.meldelia.levelup.ui.screen.menuitem.view.holder.NestedOptionGroupViewHolder;
import com.meldelia.levelup.ui.screen.menuitem.view.holder.QuantityCounterViewHolder;
import com.meldelia.levelup.ui.screen.menuitem.view.holder.SpecialInstructionsViewHolder;

public final class MenuItemAdapter extends EventSendingAdapter<FormItem, MenuItemEvent> {
   /**
    * Passes the callback to EventSendingAdapter, which exposes it as eventSender for the holders
    * created below.
    */
   public MenuItemAdapter(Function1<? super MenuItemEvent, Unit> eventSender) {
      super(eventSender);
   }

   @Override
   public final EventSendingViewHolder<FormItem, MenuItemEvent> onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      Object viewHolder;
      // Numbers 1 to 9 map in turn to the header, option group, nested option group, single-choice
      // option, option, multiple-choice option, quantity counter, special instructions and note
      // holders; a row whose view type is not listed here cannot be shown.
      switch(viewType) {
      case 1:
         viewHolder = (new com.meldelia.levelup.ui.screen.menuitem.view.holder.HeaderViewHolder(viewGroup, eventSender));
         break;
      case 2:
         viewHolder = (new com.meldelia.levelup.ui.screen.menuitem.view.holder.OptionGroupViewHolder(viewGroup, eventSender));
         break;
      case 3:
         viewHolder = (new NestedOptionGroupViewHolder(viewGroup, eventSender));
         break;
      case 4:
         viewHolder = (new com.meldelia.levelup.ui.screen.menuitem.view.holder.SingleChoiceOptionViewHolder(viewGroup, eventSender));
         break;
      case 5:
         viewHolder = (new com.meldelia.levelup.ui.screen.menuitem.view.holder.OptionViewHolder(viewGroup, eventSender));
         break;
      case 6:
         viewHolder = (new com.meldelia.levelup.ui.screen.menuitem.view.holder.MultipleChoiceOptionViewHolder(viewGroup, eventSender));
         break;
      case 7:
         viewHolder = (new QuantityCounterViewHolder(viewGroup, eventSender));
         break;
      case 8:
         viewHolder = (new SpecialInstructionsViewHolder(viewGroup, eventSender));
         break;
      case 9:
         viewHolder = (new com.meldelia.levelup.ui.screen.menuitem.view.holder.NoteViewHolder(viewGroup, eventSender));
         break;
      default:
         // Any other number fails at once, with the value in the message, instead of returning no
         // holder.
         throw new IllegalArgumentException("Invalid item view type \"" + viewType + '\"');
      }

      // The switch stores the holder as Object, so it is cast back to the return type here.
      return (EventSendingViewHolder)viewHolder;
   }
}
