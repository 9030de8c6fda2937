/*
 * Decides whether to show a system-limitation notice after remote call control, and shows it with
 * a "don't show again" checkbox. needShowDialog is true only when all of these hold: the name is
 * the RemoteCallControlActivity class name, the API level is KITKAT or KITKAT_WATCH, the operation
 * succeeded, and the stored flag allows it. The dialog reuses the disconnected dialog's layout and
 * title with a different message, and its OK handler stores the inverse of the checkbox. The
 * nested SPUtils uses a different preferences file from DisconnectedDialogUtils, so opting out of
 * one dialog never silences the other.
 */
package com.teltario.wear.main.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;

import com.teltario.watchmanager.R;
import com.teltario.wear.remotecallcontrol.RemoteCallControlActivity;

public class RemoteCallControlDialogUtils {

    public static boolean needShowDialog(Context context,boolean isSuccess,String fragmentName) {
        // A null name returns false before equals is called, so a null fragmentName is accepted.
        if(fragmentName == null||fragmentName.equals("")||!fragmentName.equals(RemoteCallControlActivity.class.getName())){
            return false;
        }
        // This limits the notice to API levels 19 and 20; every other level returns false whatever
        // the flag says.
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH)
                && isSuccess && SPUtils.readShowAgain(context);
    }

    public static void showDialog(final Context context, final DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        View view = View.inflate(context, R.layout.main_dialog_disconnected, null);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        // The box is cleared each time, so pressing OK without ticking it keeps the notice
        // enabled.
        checkBox.setChecked(false);
        builder.setView(view);
        builder.setTitle(R.string.main_dialog_disconnected_title);
        builder.setMessage(R.string.remote_call_control_system_limitation_message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A ticked checkbox stores false, and needShowDialog returns false from then on.
                SPUtils.writeShowAgain(context,!checkBox.isChecked());
                if(onClickListener!=null){
                    onClickListener.onClick(dialog,which);
                }
            }
        });
        builder.create().show();
    }

    public static class SPUtils{
        private static final String TAG = "SPUtils";
        private static final String SP_NAME = "sp_name_remote_call_control_dialog";
        private static final String SP_KEY_SHOW_AGAIN = "sp_key_show_again";

        /**
         * The default of true shows the notice until the user opts out.
         */
        public static final boolean DEFAULT_SHOW_AGAIN = true;

        public static boolean readShowAgain(Context context){
            SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean(SP_KEY_SHOW_AGAIN,DEFAULT_SHOW_AGAIN);
        }

        public static void writeShowAgain(Context context,boolean isCheckedShowAgain){
            SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean(SP_KEY_SHOW_AGAIN,isCheckedShowAgain);
            // commit blocks until the preferences file is written.
            edit.commit();
        }
    }

}
