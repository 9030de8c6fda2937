/*
 * Decides whether to warn that the current watch is disconnected, and shows that warning with a
 * "don't show again" checkbox. needShowDisconnectedDialog combines NodesManager's connection state
 * with a stored flag. When the user presses OK, the flag is written as the inverse of the
 * checkbox, so ticking the box stops later warnings. The nested SPUtils keeps the flag in its own
 * private preferences file, defaulting to true so the warning appears until the user opts out.
 */
package com.teltario.wear.main.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;

public class DisconnectedDialogUtils {

    public static boolean needShowDisconnectedDialog(Context context) {
        NodesManager nodesManager = NodesManager.getInstance(context.getApplicationContext());
        // Both conditions must hold. A connected node gives false whatever the flag says, and a
        // disconnected node with no stored flag gives true through the default.
        return !nodesManager.isCurrentNodeConnected()&& SPUtils.readShowAgain(context);
    }

    public static void showDisconnectedDialog(final Context context, final DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        View view = View.inflate(context, R.layout.main_dialog_disconnected, null);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        builder.setView(view);
        builder.setTitle(R.string.main_dialog_disconnected_title);
        builder.setMessage(R.string.main_dialog_disconnected_message);
        // Only the positive button saves the choice. Closing the dialog any other way leaves the
        // stored flag unchanged.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A ticked checkbox writes false, which makes needShowDisconnectedDialog return
                // false from then on.
                SPUtils.writeShowAgain(context,!checkBox.isChecked());
                // The caller's listener is optional and runs only after the flag has been saved.
                if(onClickListener!=null){
                    onClickListener.onClick(dialog,which);
                }
            }
        });
        builder.create().show();
    }

    public static class SPUtils{
        private static final String TAG = "SPUtils";
        private static final String SP_NAME = "sp_name_disconnected_dialog";
        private static final String SP_KEY_SHOW_AGAIN = "sp_key_show_again";

        public static final boolean DEFAULT_SHOW_AGAIN = true;

        public static boolean readShowAgain(Context context){
            SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean(SP_KEY_SHOW_AGAIN,DEFAULT_SHOW_AGAIN);
        }

        public static void writeShowAgain(Context context,boolean isCheckedShowAgain){
            SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean(SP_KEY_SHOW_AGAIN,isCheckedShowAgain);
            // commit writes synchronously on the calling thread, which is the UI thread when
            // called from the dialog button.
            edit.commit();
        }
    }
}
