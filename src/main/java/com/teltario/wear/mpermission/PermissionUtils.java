/*
 * Static helpers that check runtime permissions and launch RequrestPermissionActivity with one or
 * more MRequestedPermission groups packed into the intent. Callers first test
 * shouldLauncherRequestPermissionActivity and then pick a launcher. The String[] launchers wrap
 * the names into a single group and delegate to the list versions. A tag given at launch comes
 * back in the ACTION_REQUEST_PERMISSIONS_FINISHED broadcast sent by
 * sendRequestPermissionFinishedBoradcast. Below API level M, both Context-taking verifyPermissions
 * overloads report everything as granted.
 */
package com.teltario.wear.mpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    public static final String ACTION_REQUEST_PERMISSIONS_FINISHED = "watchmanager.intent.action.requestpemissions.finished";

    public static final String EXTRA_KEY_REQUESTED_PERMISSIONS = "extra_key_requested_permissions";

    public static final String EXTRA_KEY_REQUESTED_TAG = "extra_key_requested_tag";

    /**
     * check Permission
     *
     * @param context
     * @param permission
     * @return true，表示有权限
     */

    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        // Unlike verifyPermissions, this has no API-level shortcut. It goes through
        // checkCallingOrSelfPermission, which accepts a permission held either by the IPC caller
        // or by this app.
        if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        return result;
    }

    /**
     * containMyPermissions
     *
     * @param list        请求的权限列表
     * @param permissions 要检查的权限
     * @return 全部权限都含有，返回true
     */

    public static boolean containMyPermissions(ArrayList<MRequestedPermission> list, String[] permissions) {

        // A null or empty list gives false before the permissions are examined. With a non-empty
        // list, a null or empty permissions array gives true.
        if (list == null || list.size() <= 0) {

            return false;
        }

        if (permissions != null && permissions.length > 0) {

            // Flattens every group's names into one list, then requires each requested name to
            // appear in it. For example, groups {A,B} and {C} contain {A,C} but not {A,D}. Only
            // membership is tested, so duplicates make no difference.
            List<String> all = new ArrayList<String>();

            for (MRequestedPermission mRequestedPermission : list) {

                String[] mps = mRequestedPermission.getPermissions();

                for (String s : mps) {
                    all.add(s);
                }
            }

            for (String s : permissions) {
                if (!all.contains(s)) {
                    return false;
                }
            }

            return true;

        } else {
            return true;
        }

    }

    public static MRequestedPermission createMRequestedPermission(String[] permission, String title, String des) {
        MRequestedPermission mRequestedPermission = new MRequestedPermission();
        mRequestedPermission.setPermissions(permission);
        mRequestedPermission.setTitle(title);
        mRequestedPermission.setDes(des);

        return mRequestedPermission;
    }

    /**
     * A null or empty list does nothing. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such
     * as the application or a receiver, start the screen.
     */
    public static void launcherRequestPermissionActivity(Context context, ArrayList<MRequestedPermission> list, String tag) {

        if (list == null || list.size() <= 0) {

            return;
        }

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, RequrestPermissionActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_KEY_REQUESTED_PERMISSIONS, list);
        intent.putExtra(EXTRA_KEY_REQUESTED_TAG, tag);
        context.startActivity(intent);
    }

    public static void launcherRequestPermissionActivity(Context context, String[] permissions, String title, String des) {

        // An untagged request still produces a finished broadcast, whose tag is the empty string
        // passed here.
        launcherRequestPermissionActivity(context, permissions, title, des, "");

    }

    /**
     * A null array returns silently. An empty array still launches the screen, with one group that
     * holds no names.
     */
    public static void launcherRequestPermissionActivity(Context context, String[] permissions, String title, String des, String tag) {

        if (permissions == null) {

            return;
        }

        MRequestedPermission mRequestedPermission = createMRequestedPermission(permissions, title, des);

        ArrayList<MRequestedPermission> list = new ArrayList<MRequestedPermission>();

        list.add(mRequestedPermission);

        launcherRequestPermissionActivity(context, list, tag);
    }

    /**
     * Builds the same intent as the Context version but adds no tag. The caller relies on the
     * request code and result instead of the broadcast.
     */
    public static void launcherRequestPermissionActivityForResult(Activity from, int requestCode, ArrayList<MRequestedPermission> list) {

        if (list == null || list.size() <= 0) {

            return;
        }

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(from, RequrestPermissionActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_KEY_REQUESTED_PERMISSIONS, list);
        from.startActivityForResult(intent, requestCode);
    }

    public static void launcherRequestPermissionActivityForResult(Activity from, int requestCode, String[] manifestPermissions, String title, String des) {

        if (manifestPermissions == null) {

            return;
        }

        MRequestedPermission mRequestedPermission = createMRequestedPermission(manifestPermissions, title, des);
        ArrayList<MRequestedPermission> list = new ArrayList<MRequestedPermission>();
        list.add(mRequestedPermission);
        launcherRequestPermissionActivityForResult(from, requestCode, list);
    }

    /**
     * An implicit broadcast carrying only the action and the tag, so every receiver registered for
     * that action gets it. RequrestPermissionActivity sends it from onDestroy.
     */
    public static void sendRequestPermissionFinishedBoradcast(Context context, String tag) {

        Intent intent = new Intent(ACTION_REQUEST_PERMISSIONS_FINISHED);
        intent.putExtra(EXTRA_KEY_REQUESTED_TAG, tag);
        context.sendBroadcast(intent);
        Log.d(TAG, "tag = " + tag);
        Log.d(TAG, "sendRequestPermissionFinishedBoradcast");
    }

    /**
     * True only on API level M or later when at least one listed permission is not granted. For
     * example, CALL_PHONE granted and READ_PHONE_STATE denied gives true.
     */
    public static boolean shouldLauncherRequestPermissionActivity(Context context, String[] manifestPermission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !verifyPermissions(context, manifestPermission);
    }

    /**
     * True only when the platform would show a rationale for every name in every group. An empty
     * list gives false, while a list whose groups hold no names gives true.
     */
    public static boolean shouldShowRequestPermissiosnRationale(Activity activity, List<MRequestedPermission> list) {

        if (list.size() >= 1) {
            for (MRequestedPermission mRequestedPermission : list) {
                String[] permisions = mRequestedPermission.getPermissions();
                for (String perm : permisions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                        return false;
                    }
                }
            }

            return true;

        } else {

            return false;
        }

    }

    /**
     * Returns false at the first name in any group that is not granted. An empty list, or groups
     * with empty arrays, count as granted.
     */
    public static boolean verifyPermissions(Context context, List<MRequestedPermission> list) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            return true;
        }

        if (list.size() >= 1) {
            for (MRequestedPermission mRequestedPermission : list) {
                String[] permisions = mRequestedPermission.getPermissions();
                for (String perm : permisions) {
                    if (ActivityCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }

            return true;

        } else {

            return true;
        }

    }

    /**
     * Same rule for a flat array: the first ungranted name returns false, and an empty array
     * counts as granted.
     */
    public static boolean verifyPermissions(Context context, String[] manifestPermission) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            return true;
        }

        if (manifestPermission.length >= 1) {

            for (String permission : manifestPermission) {

                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            return true;

        } else {

            return true;
        }

    }

    /**
     * Unlike the Context overloads, an empty result array returns false. Empty results, as the
     * platform delivers when a request is cancelled, are therefore treated as not granted.
     */
    public static boolean verifyPermissions(int[] grantResults) {

        if (grantResults.length >= 1) {
            for (int result : grantResults) {
                // Check if all permissions are granted
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            return true;

        } else {

            return false;
        }

    }

}
