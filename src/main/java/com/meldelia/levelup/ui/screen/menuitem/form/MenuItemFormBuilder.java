/*
 * Builds the menu item screen's form state: a flat list of rows plus a total price and a quantity
 * check. updateFormState first adds the option costs to the base price using the selected
 * quantities. It then emits a header and the option group rows, recursing through
 * addOptionGroupItems for groups nested under selected options, followed by a note, optional
 * special instructions and finally the quantity counter. The selected-quantity map is read from
 * the nested option helper in the constructor and shared by the pricing and row-building steps.
 * Validation refers to rows by index, so the counter has to stay the last row.
 */
package com.meldelia.levelup.ui.screen.menuitem.form;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;

import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.MenuOption;
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.orderahead.MenuItemCalories;
import com.meldelia.levelup.ui.screen.menuitem.CounterStatus;
import com.meldelia.levelup.ui.screen.menuitem.FormItem;
import com.meldelia.levelup.ui.screen.menuitem.FormValidation;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemData;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormState;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormatter;
import com.meldelia.levelup.ui.screen.price.FormattedPrice;
import com.meldelia.levelup.ui.text.FlexText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class MenuItemFormBuilder extends FormStateBuilder {
   private final MenuItem menuItem;
   private final MenuItemData menuItemData;
   private final MenuItemFormatter formatter;
   /**
    * Supplies the option groups that are shown, the selection test used for nesting, and the
    * quantity map.
    */
   private final MenuItemCalories nestedOptionHelper;
   /**
    * Maps option id to chosen quantity, as returned by the helper at construction; an id missing
    * from it counts as quantity 0 everywhere in this class.
    */
   private final Map<Long, Integer> selectedOptionQuantities;

   public MenuItemFormBuilder(MenuItemData menuItemData, MenuItemFormatter formatter) {
      this.menuItemData=menuItemData;
      this.formatter=formatter;
      menuItem=this.menuItemData.menuItem;
      nestedOptionHelper=this.menuItemData.nestedOptionSelectionHelper;
      selectedOptionQuantities=nestedOptionHelper.getSelectedOptionIdsToQuantities();
   }

   // Adds the group row, its visible options when expanded, and then the groups nested under its selected options.
   private final void addOptionGroupItems(ArrayList<FormItem> items, MenuOptionGroup group, boolean expanded, Map<Long,Integer> selected) {
      // A hidden group yields no row, and its nested groups are not visited either, because the
      // return comes before the recursion.
      if (group.isHidden())
         return;
      // The group row carries the current selection and whether it satisfies the group's rules,
      // both computed by FormStateBuilder helpers against the same quantity map used for the
      // option rows.
      items.add(createGroupItem(group, expanded, selectionFor(group, selected), isSelectionValid(group, selected), formatter));
      if (expanded) {
         Collection<MenuOption> visibleOptions = new ArrayList<>();
         Iterator<MenuOption> optionIterator = group.getOptions().iterator();

         while (optionIterator.hasNext()) {
            MenuOption option = optionIterator.next();
            if (!option.isHidden()) {
               visibleOptions.add(option);
            }
         }

         Collection<FormItem> optionItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(visibleOptions, 10));
         Iterator<MenuOption> visibleIterator = visibleOptions.iterator();

         while (visibleIterator.hasNext()) {
            MenuOption option = visibleIterator.next();
            Integer quantity = selected.get(option.getId());
            // An option absent from the map is shown with quantity 0.
            optionItems.add(createOptionItem(option, group, formatter, quantity != null ? quantity.intValue() : 0));
         }

         items.addAll(optionItems);
      }

      // Nesting is decided by the helper's isOptionSelected rather than by the quantity map, and
      // it runs whether or not this group is expanded, so groups under a selected option appear
      // even while their parent is collapsed.
      Collection<MenuOption> selectedOptions = new ArrayList<>();
      Iterator<MenuOption> optionIterator = group.getOptions().iterator();

      while (optionIterator.hasNext()) {
         MenuOption option = optionIterator.next();
         if (nestedOptionHelper.isOptionSelected(option.getId())) {
            selectedOptions.add(option);
         }
      }

      Collection<List<MenuOptionGroup>> nestedGroupLists = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectedOptions, 10));
      Iterator<MenuOption> selectedIterator = selectedOptions.iterator();

      while (selectedIterator.hasNext()) {
         MenuOption option = selectedIterator.next();
         // Only the option's own groups: each adds the groups under its own selected options in turn.
         nestedGroupLists.add(option.getOptionGroups() != null ? option.getOptionGroups() : CollectionsKt.<MenuOptionGroup>emptyList());
      }

      Iterable<MenuOptionGroup> nestedGroups = CollectionsKt.flatten(nestedGroupLists);
      Collection<Unit> results = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(nestedGroups, 10));
      Iterator<MenuOptionGroup> nestedIterator = nestedGroups.iterator();

      while (nestedIterator.hasNext()) {
         MenuOptionGroup nestedGroup = nestedIterator.next();
         // Nested groups are always collapsed, and the recursion emits rows depth-first: for
         // example, group A, then the groups under A's selected option a1, then the groups under
         // their selected options, before A's next selected option.
         addOptionGroupItems(items, nestedGroup, false, selected);
         results.add(Unit.INSTANCE);
      }

   }

   // Walks the option tree below the given option breadth-first and collects every option group found.
   private static List<MenuOptionGroup> collectNestedOptionGroups(MenuOption rootOption) {
      ArrayList<MenuOptionGroup> nestedGroups = new ArrayList<>();
      Deque<MenuOption> queue = new LinkedList<MenuOption>(CollectionsKt.listOf(rootOption));
      while (!queue.isEmpty()) {
         MenuOption option = queue.pop();
         List<MenuOptionGroup> groups = option.getOptionGroups();
         List<MenuOptionGroup> safeGroups = groups != null ? groups : (List) CollectionsKt.emptyList();
         nestedGroups.addAll(safeGroups);
         Collection<MenuOption> childOptions = new ArrayList<>();
         Iterator<MenuOptionGroup> groupIterator = safeGroups.iterator();
         while (groupIterator.hasNext()) {
            MenuOptionGroup group = groupIterator.next();
            CollectionsKt.addAll(childOptions, group.getOptions());
         }
         queue.addAll(childOptions);
      }
      return nestedGroups;
   }

   @Override
   public final MenuItemFormState updateFormState(MenuItemFormState formState) {
      // Lower bound used for the counter status when the item sets no minimum.
      int noMinimumQuantity = 0;

      long basePrice = this.menuItem.getPriceAmount().getAmount();
      List<MenuOptionGroup> nestedOptionGroups = this.menuItem.getNestedOptionGroups();
      Map<Long,Integer> optionQuantities = this.selectedOptionQuantities;
      // The first freeChoices selected options of each group cost nothing.
      int optionCost = 0;
      Iterator<MenuOptionGroup> groupIterator = nestedOptionGroups.iterator();
      while (groupIterator.hasNext()) {
         MenuOptionGroup group = groupIterator.next();
         List<MenuOption> options = group.getOptions();
         int freeChoices = (int) group.getFreeChoices();
         // Selected options are gathered in the group's option order, so that order decides which
         // options fall into the free slots.
         List<MenuOption> selected = new ArrayList<MenuOption>();
         Iterator<MenuOption> optionIterator = options.iterator();
         while (optionIterator.hasNext()) {
            MenuOption opt = optionIterator.next();
            Integer value = optionQuantities.get(opt.getId());
            int qty = value != null ? value.intValue() : 0;
            if (qty > 0) {
               selected.add(opt);
            }
         }
         Iterator<MenuOption> groupIter = selected.iterator();
         int groupCost = 0;
         int freeChoicesUsed = 0;
         while (groupIter.hasNext()) {
            MenuOption option = groupIter.next();
            int cost = 0;
            // Worked example: freeChoices 1, with selected A (price 50, qty 2) then B (price 75,
            // qty 3). A takes the free slot and adds 0 whatever its quantity, and B adds 75 × 3 =
            // 225, so groupCost is 225.
            if (freeChoices > freeChoicesUsed) {
               freeChoicesUsed++;
               cost = 0;
            } else {
               Integer value = optionQuantities.get(option.getId());
               int qty = value != null ? value.intValue() : 0;
               cost = (int) option.getPriceAmount().getAmount() * qty;
            }
            groupCost = groupCost + cost;
         }
         optionCost += groupCost;
      }
      // Option cost is added once; the item quantity from menuItemData is not multiplied in here.
      long totalPrice = basePrice + optionCost;


      ArrayList<FormItem> formItems = new ArrayList<>();
      // The descriptor is built from a fresh call to the helper's quantity map together with the
      // item quantity.
      String menuItemDescriptor = formatter.formatDescriptor(this.menuItem, this.menuItemData.nestedOptionSelectionHelper.getSelectedOptionIdsToQuantities(), this.menuItemData.quantity);
      String imageUrl = this.menuItem.getImageUrl();
      String description = this.menuItem.getDescription();
      // The header is always row 0.
      formItems.add(new FormItem.Header(imageUrl, description, menuItemDescriptor));

      // Rows follow the helper's option groups, while the price above is summed over the item's
      // getNestedOptionGroups.
      List<MenuOptionGroup> optionGroups = this.menuItemData.nestedOptionSelectionHelper.getOptionGroups();
      Iterable<IndexedValue<MenuOptionGroup>> indexedGroups = CollectionsKt.withIndex(optionGroups);
      Collection<Unit> groupResults = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indexedGroups, 10));
      // Only the first option group is expanded.
      for (IndexedValue<MenuOptionGroup> indexedGroup : indexedGroups) {
         addOptionGroupItems(formItems, (MenuOptionGroup) indexedGroup.getValue(), indexedGroup.getIndex() == 0, this.selectedOptionQuantities);
         groupResults.add(Unit.INSTANCE);
      }

      // A null note becomes an empty string, so the note row is always present.
      formItems.add(new FormItem.Note(this.menuItemData.note != null ? this.menuItemData.note : ""));
      // The special instructions row appears only when the item allows them, and it carries the
      // item's character limit.
      if (this.menuItemData.menuItem.allowsSpecialInstructions()) {
         formItems.add(new FormItem.SpecialInstructions(this.menuItemData.specialInstructions, this.menuItem.getSpecialInstructionsCharacterLimit()));
      }

      int quantity = this.menuItemData.quantity;
      Integer minimumQuantity = this.menuItem.getMinimumQuantity();
      Integer maximumQuantity = this.menuItem.getMaximumQuantity();
      FlexText quantityHint;
      // Both bounds give the range text, a single bound gives the min or max text, and no bounds
      // give no hint at all.
      if (minimumQuantity != null && maximumQuantity != null) {
         quantityHint = FlexText.Companion.ofResource(R.string.levelup_menu_item_counter_range_format, minimumQuantity, maximumQuantity);
      } else if (minimumQuantity != null) {
         quantityHint = FlexText.Companion.ofResource(R.string.levelup_menu_item_counter_min_format, minimumQuantity);
      } else if (maximumQuantity != null) {
         quantityHint = FlexText.Companion.ofResource(R.string.levelup_menu_item_counter_max_format, maximumQuantity);
      } else {
         quantityHint = null;
      }

      int lowestQuantity = minimumQuantity != null ? minimumQuantity.intValue() : noMinimumQuantity;
      int noMaximumQuantity = Integer.MAX_VALUE;
      int highestQuantity = maximumQuantity != null ? maximumQuantity.intValue() : Integer.MAX_VALUE;
      // The counter is restricted once the quantity is below the minimum or has reached the maximum.
      CounterStatus status;
      // Example: with min 2 and max 5, a quantity of 1 or 5 is restricted and 3 is normal. With no
      // bounds the range is 0 to Integer.MAX_VALUE, so only a negative quantity or MAX_VALUE
      // itself restricts.
      if (lowestQuantity > quantity || highestQuantity <= quantity) {
         status = CounterStatus.Companion.restricted();
      } else {
         status = CounterStatus.Companion.normal();
      }

      formItems.add(new FormItem.QuantityCounter(quantity, quantityHint, status));

      String name = this.menuItem.getName();
      List<FormItem> items = formItems;
      MenuItemCalories helper = this.nestedOptionHelper;
      String formattedPrice = formatter.formatPrice(totalPrice);
      FormattedPrice price = new FormattedPrice(totalPrice, formattedPrice);
      Integer minimum = this.menuItem.getMinimumQuantity();
      // Validation defaults the minimum to 1 and the maximum to Integer.MAX_VALUE, so with no
      // bounds a quantity of 0 is invalid. With min 2 and max 5, a quantity of 6 also fails.
      int minQty = minimum != null ? minimum.intValue() : 1;

      Integer maximum = this.menuItem.getMaximumQuantity();
      int topQty = maximum != null ? maximum.intValue() : noMaximumQuantity;

      int currentQuantity = this.menuItemData.quantity;
      FormValidation validation;
      if(minQty <= currentQuantity && currentQuantity <= topQty) {
          validation = FormValidation.Valid.INSTANCE;
      } else {
          // points at the quantity counter, the last item
          validation = new FormValidation.Invalid(items.size() - 1);
      }
      // Items, helper, name, total price with its formatted text, and validation are packed into a
      // new state; the incoming formState is not read.
      return MenuItemFormState.create(items, helper, name, price, validation);
   }
}
