package com.meldelia.levelup.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.meldelia.levelup.app.scan.ui.feedback.ScanFeedback;
import com.meldelia.levelup.app.scan.ui.fragment.AbstractScanFragment;
import com.meldelia.levelup.core.storage.provider.QrCodeColumns;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.campaign.IntentUtil;
import com.meldelia.levelup.ui.campaign.ViewUtil;

/**
 * Scan activity.
 */
public class ScanActivity extends BaseDrawerActivity {
    /**
     * Static, so the request code matches across instances when the result comes back.
     */
    private static final int permissionRequestCode = IdGenerator.generateId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LevelUpResources.layout.levelup_activity_scan);
        setTitle(LevelUpResources.Strings.levelup_title_scan);

        // Ask for Camera permissions on Marshmallow and above if not already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The prompt appears only when the camera permission is not already granted.
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Make sure it's our original permission request.
        if (requestCode == ScanActivity.permissionRequestCode
                // No result was given or the permission has been denied.
                && ((grantResults.length <= 0)
                || grantResults[0] == PackageManager.PERMISSION_DENIED)) {
            // shouldShowRequestPermissionRationale exists only from Marshmallow, hence the second
            // version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A false rationale after a denial means the system will not prompt again. The
                // screen stays open with a toast explaining the need; otherwise the screen closes.
                // The permission asked for is read by name: a cancelled request gives no results.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    Toast.makeText(getApplicationContext(),
                            LevelUpResources.Strings.levelup_camera_permission_prompt,
                            Toast.LENGTH_LONG
                    ).show();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Camera framework bug dialog fragment.
     */
    public static final class CameraBasicDialogFragment extends DialogFragment {
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // requireActivity throws IllegalStateException if the fragment is not attached.
            final Context context = requireActivity();
            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

            builder.setTitle(LevelUpResources.Strings.app_name);
            builder.setMessage(LevelUpResources.Strings.levelup_error_dialog_msg_camera_framework_bug);
            // A null listener makes the button only dismiss the dialog, which then reaches
            // onDismiss.
            builder.setPositiveButton(LevelUpResources.Strings.levelup_generic_ok, null);

            return builder.create();
        }

        @Override
        public final void onDismiss(DialogInterface dialogInterface) {
            super.onDismiss(dialogInterface);
            Activity activity = getActivity();

            // Close the scan screen once the dialog goes away.
            if (activity != null) {
                // Runs on any dismissal, including cancel with back, so the scan screen never
                // stays open after this dialog.
                activity.finish();
            }
        }
    }

    /**
     * Primary Scan Fragment.
     */
    public static class ScanFragment extends AbstractScanFragment {

        private ScanFeedback scanHelper;
        /**
         * Set on the first result, so later decodes in the same fragment instance are ignored.
         */
        private boolean resultHandled;

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(LevelUpResources.layout.levelup_fragment_scan, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            scanHelper = new ScanFeedback(requireContext());
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

            // The player is released when the view goes away. Nulling the helper makes a later
            // handleResult skip sound and vibration.
            if (scanHelper != null) {
                if (scanHelper.mediaPlayer != null) {
                    scanHelper.mediaPlayer.release();
                }
                scanHelper = null;
            }
        }

        @Override
        public final FrameLayout getPreviewContainer() {
            return (FrameLayout) ViewUtil.findView(getView(), LevelUpResources.id.levelup_fragment_content);
        }

        @Override
        public final void handleResult(Result result) {
            if (!resultHandled) {
                resultHandled = true;

                if (scanHelper != null) {
                    // Play the scan sound only in normal ringer mode (2).
                    if (scanHelper.mediaPlayer != null && scanHelper.audioManager != null
                            && scanHelper.audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        scanHelper.mediaPlayer.start();
                    }
                    // Vibrate in normal (2) or vibrate (1) ringer mode.
                    if (scanHelper.vibrator != null && scanHelper.audioManager != null) {
                        int ringerMode = scanHelper.audioManager.getRingerMode();
                        if (ringerMode == AudioManager.RINGER_MODE_NORMAL || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                            // A 200 ms vibration.
                            scanHelper.vibrator.vibrate(200L);
                        }
                    }
                }

                String qrCodeContent = ResultParser.parseResult(result).getDisplayResult();

                final ContentResolver cr = requireContext().getContentResolver();
                // The scanned content is stored before the claim screen starts.
                cr.insert(QrCodeColumns.getContentUri(requireContext()), QrCodeColumns.toContentValues(qrCodeContent));

                // We have a QR code so we can simply end the scanning Activity and proceed to claim.
                Intent intent = IntentUtil.getActivityStartIntent(requireContext(),
                        LevelUpResources.Strings.levelup_activity_claim);
                startActivity(intent);
                // Finishing keeps back navigation from returning to the scanner.
                requireActivity().finish();
            }
        }

        @Override
        public final void onCameraError() {
            // Display a notification to the user that there was a camera framework bug.
            if (requireFragmentManager().findFragmentByTag(CameraBasicDialogFragment.class.getName()) == null) {
                new CameraBasicDialogFragment().show(requireFragmentManager(), CameraBasicDialogFragment.class.getName());
            }
        }

    }
}
