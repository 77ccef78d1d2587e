/*
 * Lists the user's saved delivery addresses from the local content provider and refreshes them
 * from the server. On first creation only, onCreate hands an address request to a worker fragment.
 * onViewCreated builds the adapter and the list and hides the content. onActivityCreated then
 * starts a loader that reads only rows of delivery type and shows them once loaded. Adding,
 * selecting and picking an address are left to subclasses through abstract hooks.
 */
package com.meldelia.levelup.ui.fragment.orderahead;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.model.factory.cursor.UserAddressCursorFactory;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.builder.UserAddressRequestBuilder;
import com.meldelia.levelup.core.storage.provider.LevelUpContentProvider;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.adapter.AddressAdapter;
import com.meldelia.levelup.ui.adapter.SelectionAdapter;
import com.meldelia.levelup.ui.callback.UserAddressListRefreshCallback;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.campaign.ViewUtil;
import com.meldelia.levelup.ui.loader.ContentCursorLoader;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

import java.util.Collections;
import java.util.List;

/**
 * A fragment that presents the user with a list of previously entered delivery addresses.
 */
public abstract class AbstractDeliveryAddressPickerFragment extends AbstractContentFragment {

    /**
     * Generated once when the class loads and shared by every instance, so initLoader finds the
     * same loader again after the fragment is recreated.
     */
    private static final int loaderId = IdGenerator.generateId();
    /**
     * Null until onViewCreated runs; onLoadFinished checks it before pushing results.
     */
    protected SelectionAdapter<UserAddress> addressAdapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored from saved state starts no new refresh; only a fresh creation asks
        // the server.
        if (savedInstanceState == null) {
            refreshAddresses();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater
                .inflate(LevelUpResources.layout.levelup_fragment_delivery_address_picker,
                        container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        // Two paths lead out of the list: the adapter's own item click goes to onAddressPicked,
        // while a ListView row click goes to onAddressSelected.
        addressAdapter = new AddressAdapter(this::onAddressItemClick);
        final ListView listView = ViewUtil.findRequiredView(view, android.R.id.list);
        listView.setAdapter(addressAdapter);
        // The cast assumes every adapter item is a UserAddress, which holds because setItems only
        // receives the loader's List<UserAddress>.
        listView.setOnItemClickListener(
                (parent, row, position, id) -> onAddressSelected(
                        (UserAddress) parent.getItemAtPosition(position)));
        ViewUtil.findRequiredView(view, android.R.id.button1)
                .setOnClickListener(v -> onAddAddressRequested());
        // Content stays hidden until onLoadFinished delivers the first result.
        setContentShown(false);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requireActivity().setTitle(
                LevelUpResources.Strings.levelup_delivery_address_picker_title);

        // This runs after onViewCreated, so the adapter exists by the time results arrive; an
        // existing loader with this id is reused instead of being created again.
        LoaderManager.getInstance(this).initLoader(loaderId, null, new
                DeliveryAddressLoaderCallbacks()
        );
    }

    /**
     * Requests a fresh list of addresses from the server.
     */
    public final void refreshAddresses() {
        // The request goes through a DefaultCacheRetriever.
        final Request request = new UserAddressRequestBuilder(requireContext(),
                new DefaultCacheRetriever()).build();

        // The callback is given the request and its own class name, and the worker is started only
        // through the if-absent entry point.
        LevelUpWorkerFragment.startWorkerIfAbsent(requireFragmentManager(), request,
                new UserAddressListRefreshCallback(request,
                        UserAddressListRefreshCallback.class.getName()));

    }

    /**
     * Target of the adapter's click listener; it simply forwards to the subclass hook.
     */
    private void onAddressItemClick(final UserAddress address) {
        onAddressPicked(address);
    }

    /**
     * Called when the user needs to add an address.
     */
    protected abstract void onAddAddressRequested();


    /**
     * Called when an item in the list has been selected.
     *
     * @param address The selected address.
     */
    protected abstract void onAddressSelected(@NonNull UserAddress address);

    /**
     * Called when the user has selected an address to use.
     *
     * @param address The address the user picked.
     */
    protected abstract void onAddressPicked(@NonNull UserAddress address);

    /**
     * Turns the provider cursor into a list of UserAddress; a null sort order leaves rows in the
     * provider's default order.
     */
    static final class DeliveryAddressCursorLoader extends ContentCursorLoader {

        DeliveryAddressCursorLoader(@NonNull final Context context, @NonNull final Uri uri,
                @Nullable final String selection, @Nullable final String[] selectionArgs) {
            super(context, uri, selection, selectionArgs, null /*sortOrder*/);
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public final Object emptyResult() {
            // An empty list rather than null, so the List cast and setItems in onLoadFinished
            // still get a list.
            return Collections.emptyList();
        }

        @Nullable
        @Override
        public final Object parseCursor(@NonNull final Cursor c) {
            return new UserAddressCursorFactory(getContext())
                    .fromList(c);
        }

    }

    /**
     * Inner, not static, so it can reach addressAdapter and setContentShown on the enclosing
     * fragment.
     */
    final class DeliveryAddressLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        DeliveryAddressLoaderCallbacks() {
        }

        @Override
        public final void onLoadFinished(@NonNull final Loader loader, @NonNull final Object data) {
            // Unchecked cast that relies on DeliveryAddressCursorLoader always returning a List,
            // including the empty-result case.
            final List<UserAddress> list = (List<UserAddress>) data;
            // This makes sure the view hasn't been destroyed.
            if (addressAdapter != null) {
                addressAdapter.setItems(list);
                setContentShown(true);
            }
        }

        /**
         * Nothing is cleared on reset, so the adapter keeps showing its last items.
         */
        @Override
        public final void onLoaderReset(final Loader loader) {
        }

        @NonNull
        @Override
        public final Loader<List<UserAddress>> onCreateLoader(final int id, final Bundle args) {
            // The selection expands to "address_type = ?", bound to DELIVERY, so only delivery
            // addresses from the user_addresses table reach the list.
            return new DeliveryAddressCursorLoader(requireContext(),
                    LevelUpContentProvider.getContentUri(requireContext(), "user_addresses"),
                    String.format("%s = ?", "address_type"),
                    new String[] { UserAddress.AddressType.DELIVERY.name() });
        }
    }
}
