/*
 * Wraps Android runtime permission checks for one Activity. A check collects the requested
 * permissions that are not granted. It turns those for which the system suggests a rationale into
 * readable names, and either shows a dialog listing them or requests the permissions directly. The
 * two public entry points share this flow. The second makes the dialog non-cancelable and reports
 * Cancel to a callback. Results arrive through the activity's permission result callback under
 * REQUEST_PERMISSIONS_REQUEST_CODE.
 */
package com.belsavik.telecom.zawajcom.managers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.interfaces.OnCancelPermissionClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyPermissionsHandler {

    /**
     * Every request from this class uses this code. The activity's result handler tells these
     * requests apart from its own by this value.
     */
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 223;
    private Activity mActivity;
    private Resources mResources;

    public MyPermissionsHandler(Activity activity) {
        this.mActivity = activity;
        mResources = activity.getResources();
    }

    /**
     * Both lists are replaced at the start of each check. permissionsToRequest holds every denied
     * permission, and permissionsNeeded holds readable names of only those that need a rationale.
     */
    List<String> permissionsToRequest;
    List<String> permissionsNeeded;

    //Get the required Permissions
    //in order to determine which one of them are granted & which one are not.
    public boolean isPermissionCheckNeeded(String... permissions) {

        ArrayList<String> needed_Permissions = generateRequiredPermissions(permissions);

        // Below API 23 permissions are granted at install, so the method returns false and shows
        // nothing.
        if (!arePermissionsNeeded())
            return false;
        else {

            permissionsToRequest = new ArrayList<>();
            permissionsNeeded = new ArrayList<>();

            // A permission granted already is skipped. One that is denied goes into
            // permissionsToRequest. If it also needs a rationale, its readable name goes into
            // permissionsNeeded.
            for (int i = 0; i < needed_Permissions.size(); i++) {
                if (!addPermission(permissionsToRequest, needed_Permissions.get(i)))
                    permissionsNeeded.add(getReadablePermissionString(needed_Permissions.get(i)));
            }

            // Everything granted means nothing to show or request, so the method falls through to
            // false.
            if (permissionsToRequest.size() > 0) {
                // Need Rationale
                if (permissionsNeeded.size() > 0) {
                    // With two rationale names, such as the camera and microphone strings, the
                    // message is the dialog text, a space, then "camera, microphone". Names after
                    // the first are joined with ", ".
                    String message = mResources.getString(R.string.permission_dialog_msg) + " " + permissionsNeeded.get(0);
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 1; i < permissionsNeeded.size(); i++)
                        stringBuilder.append((", " + permissionsNeeded.get(i)));

                    showWhyDialogToUser(message + stringBuilder.toString(), new DialogInterface.OnClickListener() {
                        // The listener keeps its own reference to the list made in this call, so a
                        // later check that assigns new lists does not change what this dialog will
                        // request. The request covers every denied permission, not just the ones
                        // named.
                        List<String> innerList = permissionsToRequest;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(innerList);
                        }
                    });
                    // True means a dialog or request is pending, not that permissions are granted.
                    // The answer comes later through the activity's result callback.
                    return true;
                }

                // No permission needs a rationale, so all denied ones are requested at once
                // without a dialog.
                requestPermissions(permissionsToRequest);
                return true;
            }
        }
        return false;
    }

    //Collect the given permissions into a list
    private ArrayList<String> generateRequiredPermissions(String... perm) {
        ArrayList<String> permissions = new ArrayList<String>();
        Collections.addAll(permissions, perm);
        return permissions;
    }

    //runtime permissions exist on Android 6.0 (API 23) or above
    private boolean arePermissionsNeeded() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    //Adds a denied permission to the list; returns false when a rationale should be shown
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        // A permission is added whenever it is denied. The return value only tells whether the
        // system suggests explaining it, so false means denied and needing a rationale.
        if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (mActivity.shouldShowRequestPermissionRationale(permission))
                return false;
        }
        // True covers both a granted permission and a denied one that needs no explanation.
        return true;
    }

    //Map a permission to its readable name
    private String getReadablePermissionString(String permission) {
        // A permission not listed below yields its own name.
        String readable_permission = permission;
        switch (permission) {
            // Strings can serve as case labels here because the ManifestPermissions fields are
            // compile-time constants.
            case ManifestPermissions.READ_CALENDAR:
                readable_permission = mResources.getString(R.string.permission_read_calendar);
                break;
            case ManifestPermissions.WRITE_CALENDAR:
                readable_permission = mResources.getString(R.string.permission_write_calender);
                break;
            case ManifestPermissions.CAMERA:
                readable_permission = mResources.getString(R.string.permission_camera);
                break;
            case ManifestPermissions.READ_CONTACTS:
                readable_permission = mResources.getString(R.string.permission_read_contacts);
                break;
            case ManifestPermissions.WRITE_CONTACTS:
                readable_permission = mResources.getString(R.string.permission_write_contacts);
                break;
            case ManifestPermissions.GET_ACCOUNTS:
                readable_permission = mResources.getString(R.string.permission_get_accounts);
                break;
            case ManifestPermissions.ACCESS_FINE_LOCATION:
                readable_permission = mResources.getString(R.string.permission_fine_location);
                break;
            case ManifestPermissions.ACCESS_COARSE_LOCATION:
                readable_permission = mResources.getString(R.string.permission_coarse_location);
                break;
            case ManifestPermissions.RECORD_AUDIO:
                readable_permission = mResources.getString(R.string.permission_microphone);
                break;
            case ManifestPermissions.CALL_PHONE:
                readable_permission = mResources.getString(R.string.permission_call_phone);
                break;
            case ManifestPermissions.READ_PHONE_STATE:
                readable_permission = mResources.getString(R.string.permission_phone_state);
                break;
            case ManifestPermissions.READ_CALL_LOG:
                readable_permission = mResources.getString(R.string.permission_read_call_log);
                break;
            case ManifestPermissions.WRITE_CALL_LOG:
                readable_permission = mResources.getString(R.string.permission_write_call_log);
                break;
            case ManifestPermissions.ADD_VOICEMAIL:
                readable_permission = mResources.getString(R.string.permission_add_voice_mail);
                break;
            case ManifestPermissions.USE_SIP:
                readable_permission = mResources.getString(R.string.permission_use_sip);
                break;
            case ManifestPermissions.PROCESS_OUTGOING_CALLS:
                readable_permission = mResources.getString(R.string.permission_outgoing_calls);
                break;
            case ManifestPermissions.BODY_SENSORS:
                readable_permission = mResources.getString(R.string.permission_sensors);
                break;
            case ManifestPermissions.SEND_SMS:
                readable_permission = mResources.getString(R.string.permission_send_sms);
                break;
            case ManifestPermissions.RECEIVE_SMS:
                readable_permission = mResources.getString(R.string.permission_receive_sms);
                break;
            case ManifestPermissions.RECEIVE_WAP_PUSH:
                readable_permission = mResources.getString(R.string.permission_wap_push);
                break;
            case ManifestPermissions.RECEIVE_MMS:
                readable_permission = mResources.getString(R.string.permission_receive_mms);
                break;
            case ManifestPermissions.READ_EXTERNAL_STORAGE:
                readable_permission = mResources.getString(R.string.permission_read_storage);
                break;
            case ManifestPermissions.WRITE_EXTERNAL_STORAGE:
                readable_permission = mResources.getString(R.string.permission_write_storage);
                break;

        }
        return readable_permission;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions(List<String> permissionsList) {
        // The list is turned into an array for the framework call. The annotation lets this
        // compile against API 23, and callers reach it only after the API-level check.
        mActivity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_PERMISSIONS_REQUEST_CODE );
    }

    private void showWhyDialogToUser(String reasons, DialogInterface.OnClickListener onRequestListener) {
        // Cancel has no listener, so cancelling or dismissing the dialog requests nothing and
        // tells nobody.
        new AlertDialog.Builder(mActivity)
                .setMessage(reasons)
                .setPositiveButton(mResources.getString(R.string.general_OK), onRequestListener)
                .setNegativeButton(mResources.getString(R.string.general_Cancel), null)
                .create()
                .show();
    }

    /**
     * Android permission names written out as string constants, for use in calls to the check
     * methods and as case labels in the readable-name switch.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public interface ManifestPermissions {
        //Android 6.0 (API 23) or above
        String READ_CALENDAR = "android.permission.READ_CALENDAR";
        String WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";
        String CAMERA = "android.permission.CAMERA";
        String READ_CONTACTS = "android.permission.READ_CONTACTS";
        String WRITE_CONTACTS = "android.permission.WRITE_CONTACTS";
        String GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";
        String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
        String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
        String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
        String CALL_PHONE = "android.permission.CALL_PHONE";
        String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
        String READ_CALL_LOG = "android.permission.READ_CALL_LOG";
        String WRITE_CALL_LOG = "android.permission.WRITE_CALL_LOG";
        String ADD_VOICEMAIL = "com.android.voicemail.permission.ADD_VOICEMAIL";
        String USE_SIP = "android.permission.USE_SIP";
        String PROCESS_OUTGOING_CALLS = "android.permission.PROCESS_OUTGOING_CALLS";
        String BODY_SENSORS = "android.permission.BODY_SENSORS";
        String SEND_SMS = "android.permission.SEND_SMS";
        String RECEIVE_SMS = "android.permission.RECEIVE_SMS";
        String RECEIVE_WAP_PUSH = "android.permission.RECEIVE_WAP_PUSH";
        String RECEIVE_MMS = "android.permission.RECEIVE_MMS";
        String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
        String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    }


    /**
     * Same flow and return values as isPermissionCheckNeeded. The difference is that the rationale
     * dialog can't be dismissed by back or outside touch, and its Cancel button calls the given
     * callback. The callback is not called when no dialog is shown.
     */
    public boolean isPermissionCheckNeeded2(final OnCancelPermissionClick onCancelPermissionClick, String... permissions) {

        ArrayList<String> needed_Permissions = generateRequiredPermissions(permissions);

        if (!arePermissionsNeeded())
            return false;
        else {

            permissionsToRequest = new ArrayList<>();
            permissionsNeeded = new ArrayList<>();

            for (int i = 0; i < needed_Permissions.size(); i++) {
                if (!addPermission(permissionsToRequest, needed_Permissions.get(i)))
                    permissionsNeeded.add(getReadablePermissionString(needed_Permissions.get(i)));
            }

            if (permissionsToRequest.size() > 0) {
                // Need Rationale
                if (permissionsNeeded.size() > 0) {
                    String message = mResources.getString(R.string.permission_dialog_msg) + " " + permissionsNeeded.get(0);
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 1; i < permissionsNeeded.size(); i++)
                        stringBuilder.append((", " + permissionsNeeded.get(i)));

                    // Same message format as the first entry point.
                    showWhyDialogToUser2(message + stringBuilder.toString(), new DialogInterface.OnClickListener() {
                        List<String> innerList = permissionsToRequest;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(innerList);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only when Cancel is pressed in the rationale dialog.
                            onCancelPermissionClick.cancelPermission();
                        }
                    });
                    return true;
                }

                requestPermissions(permissionsToRequest);
                return true;
            }
        }
        return false;
    }

    private void showWhyDialogToUser2(String reasons, DialogInterface.OnClickListener onRequestListener, DialogInterface.OnClickListener cancelListener) {
        // Being non-cancelable makes the user choose OK or Cancel, so the cancel listener always
        // hears about a refusal.
        new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setMessage(reasons)
                .setPositiveButton(mResources.getString(R.string.general_OK), onRequestListener)
                .setNegativeButton(mResources.getString(R.string.general_Cancel), cancelListener)
                .create()
                .show();
    }
}
