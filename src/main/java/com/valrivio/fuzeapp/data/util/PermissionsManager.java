/*
 * Requests runtime permissions through Dexter and turns its answers into calls on a single
 * PermissionsManagerListener. checkPermission handles one permission and checkPermissions handles
 * several. Both first update the permanentlyDenied set from the result, then report to the
 * listener if one is registered. Rationale prompts are passed over, so the system dialog shows
 * directly. checkOrAskPermission is a static shortcut that builds a manager for one activity and
 * runs an action once the permission is held.
 */
package com.valrivio.fuzeapp.data.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * Asks the user for runtime permissions and reports the outcome to the registered listener: the
 * first denial if any permission was denied, else the granted one or ones.
 */
public class PermissionsManager {
    private final Context context;
    /**
     * Read when Dexter's answer arrives, not when the check starts, so it must be registered
     * before the user answers. With none registered the answer is dropped, though
     * permanentlyDenied is still updated.
     */
    private PermissionsManagerListener listener;
    /**
     * Holds each permission whose latest answer was a denial with "don't ask again"; a grant or an
     * ordinary denial removes it again.
     */
    private final java.util.Set<String> permanentlyDenied = new java.util.HashSet<>();

    /**
     * Asks through the application context, for callers that have no activity at hand.
     */
    public PermissionsManager() {
        // Delegates with the application context; results still reach the listener set on this
        // instance.
        this(FuzeApplication.getContext());
    }

    public PermissionsManager(Activity activity) {
        // The cast selects the private Context constructor instead of calling this constructor
        // again.
        this((Context) activity);
    }

    private PermissionsManager(Context context) {
        this.context = context;
    }

    /**
     * Runs onGranted at once when the permission is already held, otherwise asks for it and runs
     * onGranted only if the user grants it. A null activity does nothing.
     */
    public static void checkOrAskPermission(Activity activity, String permission, Runnable onGranted) {
        if (activity == null) {
            return;
        }
        // If the permission is already held, the action runs on this thread and no dialog opens.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            onGranted.run();
            return;
        }
        PermissionsManager manager = new PermissionsManager(activity);
        manager.onRegisterPermissionListener(new PermissionsManagerListener() {
            // Denials are ignored, so onGranted simply never runs.
            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
            }

            @Override
            public void onSinglePermissionGranted(PermissionGrantedResponse response) {
                onGranted.run();
            }

            @Override
            public void onMultiplePermissionsGranted(List<PermissionGrantedResponse> responses) {
                onGranted.run();
            }
        });
        manager.checkPermission(permission);
    }

    public void checkPermission(String permission) {
        Dexter.withContext(context)
                .withPermission(permission)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // A grant clears any earlier permanent denial of the same permission.
                        permanentlyDenied.remove(response.getPermissionName());
                        if (listener != null) {
                            listener.onSinglePermissionGranted(response);
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // Records whether this denial is permanent before the listener runs, so
                        // isPermanentlyDenied already reflects it inside onPermissionDenied.
                        if (response.isPermanentlyDenied()) {
                            permanentlyDenied.add(response.getPermissionName());
                        } else {
                            permanentlyDenied.remove(response.getPermissionName());
                        }
                        if (listener != null) {
                            listener.onPermissionDenied(response);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                        // Continues straight to the system dialog without showing an explanation.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    /** Whether the last check of this permission was denied with "don't ask again". */
    public boolean isPermanentlyDenied(String permission) {
        return permanentlyDenied.contains(permission);
    }

    public void onRegisterPermissionListener(PermissionsManagerListener listener) {
        this.listener = listener;
    }

    public void checkPermissions(List<String> permissions) {
        Dexter.withContext(context)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // The set is brought up to date for every answered permission before
                        // report() picks what the listener hears.
                        for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                            if (response.isPermanentlyDenied()) {
                                permanentlyDenied.add(response.getPermissionName());
                            } else {
                                permanentlyDenied.remove(response.getPermissionName());
                            }
                        }
                        for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
                            permanentlyDenied.remove(response.getPermissionName());
                        }
                        report(report);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> requests, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    /**
     * Denial wins over grants. Asked for CAMERA and RECORD_AUDIO with only CAMERA denied, the
     * listener gets onPermissionDenied with the CAMERA response alone. With both granted it gets
     * onMultiplePermissionsGranted with two responses, and with exactly one granted and none
     * denied it gets onSinglePermissionGranted.
     */
    private void report(MultiplePermissionsReport report) {
        if (listener == null) {
            return;
        }
        List<PermissionDeniedResponse> denied = report.getDeniedPermissionResponses();
        List<PermissionGrantedResponse> granted = report.getGrantedPermissionResponses();
        if (!denied.isEmpty()) {
            // Only the first denial is passed on; later permanent ones show only through
            // isPermanentlyDenied.
            listener.onPermissionDenied(denied.get(0));
        } else if (granted.size() == 1) {
            listener.onSinglePermissionGranted(granted.get(0));
        } else if (!granted.isEmpty()) {
            listener.onMultiplePermissionsGranted(granted);
        }
    }

    public interface PermissionsManagerListener {
        void onPermissionDenied(PermissionDeniedResponse response);

        void onSinglePermissionGranted(PermissionGrantedResponse response);

        void onMultiplePermissionsGranted(List<PermissionGrantedResponse> responses);
    }

    /**
     * Varargs form that wraps the arguments in a list and runs the list form.
     */
    public void checkPermissions(String... permissions) {
        checkPermissions(java.util.Arrays.asList(permissions));
    }
}
