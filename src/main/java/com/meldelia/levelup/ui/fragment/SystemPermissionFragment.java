/*
 * Headless fragment that, on its first creation only, checks each permission in its arguments and
 * requests the whole list in one call if any is missing. The answer arrives in
 * onRequestPermissionsResult, which builds a PermissionsResult with the fragment's rationale check
 * and shows the rationale text in a BasicDialogFragment when that result says so. initArguments
 * must set the permissions and rationale before the fragment is created, since onCreate reads them
 * through requireArguments.
 */
package com.meldelia.levelup.ui.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.fragment.dialog.BasicDialogFragment;
import com.meldelia.levelup.ui.permission.PermissionsResult;

/**
 * Headless fragment that asks once (when first created) for the system permissions in its arguments that are
 * not granted yet, and shows the rationale when the user denied them and the system says to explain.
 */
public class SystemPermissionFragment extends Fragment {
    private static final String ARG_PERMISSIONS = SystemPermissionFragment.class.getName() + ".permissions";
    private static final String ARG_RATIONALE = SystemPermissionFragment.class.getName() + ".rationale";
    /**
     * One code per class load; answers carrying any other code belong to other requests and are
     * ignored.
     */
    private static final int REQUEST_CODE = IdGenerator.generateId();

    public void initArguments(Bundle args, String[] permissions, CharSequence rationale) {
        args.putStringArray(ARG_PERMISSIONS, permissions);
        args.putCharSequence(ARG_RATIONALE, rationale);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored fragment skips the check, so the prompt is not repeated after a configuration
        // change even if a permission is still missing.
        if (savedInstanceState != null) {
            return;
        }
        final String[] permissions = requireArguments().getStringArray(ARG_PERMISSIONS);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                // Requests the full array, granted entries included, and stops at the first
                // missing permission.
                requestPermissions(permissions, REQUEST_CODE);
                return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        final PermissionsResult result = new PermissionsResult(permissions, grantResults,
                this::shouldShowRequestPermissionRationale);
        if (result.shouldShowRationale) {
            // Shown with no title; OK only dismisses it and leaves the activity running.
            BasicDialogFragment.newInstance(null, requireArguments().getCharSequence(ARG_RATIONALE), false)
                    .show(requireFragmentManager(), BasicDialogFragment.class.getName());
        }
    }
}
