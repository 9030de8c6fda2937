// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uservoice.uservoicesdk.util.LogUtils;

import java.io.File;

/**
 * The contact form. A bug report opens it with the attachment the app configured. The help desk is
 * not reachable here: sending fails and the form keeps its text.
 */
public class ContactFragment extends Fragment {
    private static final String TAG = "ContactFragment";

    public static void startContactFragment(FragmentActivity activity, int containerId) {
        String tag = ContactFragment.class.getName();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, new ContactFragment(), tag)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String attachment = getActivity().getIntent().getStringExtra(UserVoiceActivity.EXTRA_ATTACHMENT);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        final EditText message = new EditText(getActivity());
        message.setHint("Message");
        message.setMinLines(5);
        message.setGravity(Gravity.TOP);
        layout.addView(message);

        if (attachment != null) {
            File file = new File(attachment);
            TextView attached = new TextView(getActivity());
            attached.setText("Attachment: " + file.getName()
                    + (file.exists() ? " (" + file.length() + " bytes)" : " (missing)"));
            layout.addView(attached);
        }

        Button send = new Button(getActivity());
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.w(TAG, "help desk not reachable, message not sent; attachment:", attachment);
                Toast.makeText(getActivity(), "Not sent: the help desk is not reachable", Toast.LENGTH_LONG).show();
            }
        });
        layout.addView(send);
        return layout;
    }
}
