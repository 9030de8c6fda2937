/*
 * Mute page of the call pager: a check box shows the call config's mute flag and, when it changes,
 * sends a mute-on or mute-off message to the current node. The box is set from the config before
 * its listener is attached, and later config updates arrive through updateFromConfig from the
 * pager adapter. It also tags its indicator so the host activity can hide it.
 */
package com.teltario.wear.remotecallcontrol;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datalayer.remotecallcontrol.MCallingConfig;

public class MuteFragment extends Fragment {
    private CheckBox mMuteCheckBox;
    private ImageView indicator;

    private void initViews() {
        // This runs before the listener is attached, so showing the initial state sends no
        // message.
        updateFromConfig();
        // The listener fires on every change, including setChecked from later updateFromConfig
        // calls, so an update that flips the box also sends the matching message.
        mMuteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sendMessage(getActivity().getApplicationContext(), "/remote_call_control/message/msg_mute_yes");
                } else {
                    sendMessage(getActivity().getApplicationContext(), "/remote_call_control/message/msg_mute_no");
                }
            }
        });
    }

    public static void sendMessage(Context context, String message) {
        // Nothing is sent for an empty message or when there is no current node id.
        if (!message.isEmpty()) {
            String currentNodeId = NodesManager.getInstance(context).getCurrentNodeId();
            if (!currentNodeId.isEmpty()) {
                TransHelper.sendMessage(context.getApplicationContext(), currentNodeId, message);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.remotecallcontrol_handlecall_fragment_mute, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMuteCheckBox = (CheckBox) view.findViewById(R.id.muteCheckBox);
        indicator = (ImageView) view.findViewById(R.id.remotecc_mute_indicator);
        if (indicator != null) {
            indicator.setTag("mute_indicator");
        }
        initViews();
    }

    public void updateFromConfig() {
        // The check box is null until onViewCreated, so updates that arrive earlier are skipped;
        // initViews applies the config at that point.
        if (mMuteCheckBox != null) {
            // This casts the host to HandleCallActivity, so the fragment works only inside that
            // activity.
            MCallingConfig mCallingConfig = ((HandleCallActivity) getActivity()).getMCallingConfig();
            mMuteCheckBox.setChecked(mCallingConfig.isMute());
        }
    }
}
