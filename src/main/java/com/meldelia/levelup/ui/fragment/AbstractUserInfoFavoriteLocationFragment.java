/*
 * Shows the stored locations, sorted by name, in a single-choice list fed by a cursor loader. Save
 * takes the checked row's server id, builds a user request with it as favourite location and
 * passes it to submitUserInfo. Skip finishes the activity. The adapter is made in onViewCreated
 * and the loader is started in onActivityCreated, so the adapter exists before any cursor arrives.
 */
package com.meldelia.levelup.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.core.storage.provider.LocationColumns;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.campaign.ViewUtil;

/**
 * User-info step that asks for a favourite location out of the stored location list (refreshed from
 * the server when the sign-up step opened). Save sends it; skip ends the flow.
 */
public abstract class AbstractUserInfoFavoriteLocationFragment extends AbstractUserInfoFragment {

    /**
     * Generated once when the class loads, so every instance of every subclass uses the same
     * loader id.
     */
    private static final int loaderId = IdGenerator.generateId();

    private SimpleCursorAdapter adapter;

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts with no cursor; rows appear when the loader swaps one in. Only the name column is
        // shown.
        adapter = new SimpleCursorAdapter(requireContext(), android.R.layout.simple_list_item_single_choice, null,
                new String[] {"name"}, new int[] {android.R.id.text1}, 0);
        final ListView list = ViewUtil.findRequiredView(view, android.R.id.list);
        list.setAdapter(adapter);
        ViewUtil.findRequiredView(view, android.R.id.button1).setOnClickListener(v -> {
            final int position = list.getCheckedItemPosition();
            // With no row checked, save does nothing.
            if (ListView.INVALID_POSITION != position) {
                final Cursor row = (Cursor) list.getItemAtPosition(position);
                // Reads the server's location id, not the "_id" row key the adapter uses.
                final long locationId = row.getLong(row.getColumnIndexOrThrow("id"));
                submitUserInfo(new UserRequestBuilder.Builder(requireContext(), new DefaultCacheRetriever())
                        .setFavoriteLocationId(locationId).build());
            }
        });
        ViewUtil.findRequiredView(view, android.R.id.button2).setOnClickListener(v -> skip());
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After a configuration change initLoader reuses the existing loader for this id and
        // delivers its last cursor again instead of querying anew.
        LoaderManager.getInstance(this).initLoader(loaderId, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @NonNull
            @Override
            public Loader<Cursor> onCreateLoader(final int id, @Nullable final Bundle args) {
                // "_id" is in the projection because SimpleCursorAdapter needs it as row id; "id"
                // is what save sends.
                return new CursorLoader(requireContext(), LocationColumns.getContentUri(requireContext()),
                        new String[] {"_id", "id", "name"}, null, null, "name");
            }

            @Override
            public void onLoadFinished(@NonNull final Loader<Cursor> loader, final Cursor data) {
                // swapCursor leaves the old cursor open, because the loader owns its cursors and
                // closes them itself.
                adapter.swapCursor(data);
            }

            @Override
            public void onLoaderReset(@NonNull final Loader<Cursor> loader) {
                adapter.swapCursor(null);
            }
        });
    }
}
