/*
 * Lists the names of stored locations, filtered by category and sorted by distance from a given
 * point. setLocation and selectCategory only record their input and call load. load restarts one
 * loader with a query and a sort point captured at that moment. namesByDistance turns the loader's
 * cursor into a list of names, which replaces the adapter's contents. Calls made before the view
 * exists are kept and used by the first load in onActivityCreated.
 */
package com.meldelia.levelup.ui.fragment;

import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.storage.provider.LocationColumns;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.loader.ContentCursorLoader;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The stored locations of the picked category (all at first), nearest first from the location it
 * is given; in stored order until it has one.
 */
public abstract class AbstractNearbyLocationsListFragment extends Fragment implements CategorySelectable {

    private static final int loaderId = IdGenerator.generateId();

    private Location location;

    /**
     * -1 stands for no category filter.
     */
    private int category = -1;

    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        load();
    }

    /**
     * @param location the location to sort the list by.
     */
    public void setLocation(final Location location) {
        this.location = location;
        load();
    }

    @Override
    public void selectCategory(final int categoryId) {
        category = categoryId;
        load();
    }

    private void load() {
        // The adapter is made in onCreateView. Until then load does nothing, and the state set so
        // far waits for onActivityCreated.
        if (null == adapter) {
            return;
        }
        // Copied into a local so the loader sorts by the location current at this load, even if
        // setLocation is called again meanwhile.
        final Location near = location;
        final String selection = -1 == category ? null : "categories LIKE ?";
        // The pattern needs commas on both sides of the id: for category 5, a categories value of
        // ",3,5," matches while ",15," does not.
        final String[] selectionArgs = -1 == category ? null : new String[] {"%," + category + ",%"};
        // restartLoader drops the previous query and starts a fresh one with these callbacks, so
        // each change of location or category gives a new list.
        LoaderManager.getInstance(this).restartLoader(loaderId, null, new LoaderManager.LoaderCallbacks<List<String>>() {
            @NonNull
            @Override
            public Loader<List<String>> onCreateLoader(final int id, final Bundle args) {
                return new ContentCursorLoader<List<String>>(requireContext(),
                        LocationColumns.getContentUri(requireContext()), selection, selectionArgs, null) {
                    @Override
                    public List<String> emptyResult() {
                        return Collections.emptyList();
                    }

                    @Override
                    public List<String> parseCursor(final Cursor cursor) {
                        return namesByDistance(cursor, near);
                    }
                };
            }

            @Override
            public void onLoadFinished(@NonNull final Loader<List<String>> loader, final List<String> names) {
                adapter.clear();
                adapter.addAll(names);
            }

            @Override
            public void onLoaderReset(@NonNull final Loader<List<String>> loader) {
                adapter.clear();
            }
        });
    }

    private static List<String> namesByDistance(final Cursor cursor, final Location near) {
        final List<Map.Entry<Float, String>> rows = new ArrayList<>();
        // One buffer is reused for every row. When near is null it is never written, so every row
        // gets distance 0.
        final float[] distance = new float[1];
        while (cursor.moveToNext()) {
            if (null != near) {
                Location.distanceBetween(near.getLatitude(), near.getLongitude(),
                        cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")),
                        cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")), distance);
            }
            rows.add(new AbstractMap.SimpleEntry<>(distance[0],
                    cursor.getString(cursor.getColumnIndexOrThrow("name"))));
        }
        // Sorts by distance in metres, smallest first. Collections.sort is stable, so rows of
        // equal distance keep the cursor's order; with no sort point, that means all rows.
        Collections.sort(rows, Map.Entry.comparingByKey());
        final List<String> names = new ArrayList<>();
        for (final Map.Entry<Float, String> row : rows) {
            names.add(row.getValue());
        }
        return names;
    }
}
