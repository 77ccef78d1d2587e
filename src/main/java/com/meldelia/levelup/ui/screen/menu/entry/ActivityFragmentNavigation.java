/*
 * Swaps fragments into the menu content container of the wrapped activity through its support
 * fragment manager, with slide animations. Each swap is optionally recorded on the back stack so
 * that Back reverses it.
 */
package com.meldelia.levelup.ui.screen.menu.entry;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.meldelia.levelup.ui.LevelUpResources;

import kotlin.jvm.internal.Intrinsics;

/** Uses the parent activity to navigate between fragments. */
public final class ActivityFragmentNavigation implements FragmentNavigation {

    private final AppCompatActivity activity;

    public ActivityFragmentNavigation(AppCompatActivity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.activity = activity;
    }

    @Override
    public final void show(
            Fragment fragment,
            boolean addToBackStack
    ) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        // The four animations are enter, exit, pop-enter and pop-exit, so a forward move slides in
        // from the right and a back-stack pop slides the other way. replace removes whatever
        // fragment currently fills the content container.
        FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(LevelUpResources.Animation.levelup_enter_from_right, LevelUpResources.Animation.levelup_exit_to_left, LevelUpResources.Animation.levelup_enter_from_left, LevelUpResources.Animation.levelup_exit_to_right).replace(LevelUpResources.id.levelup_menu_content, fragment);
        if (addToBackStack) {
            // A null name records an unnamed entry. Without this call, Back does not bring back
            // the replaced fragment.
            transaction.addToBackStack((String) null);
        }
        transaction.commit();
    }
}
