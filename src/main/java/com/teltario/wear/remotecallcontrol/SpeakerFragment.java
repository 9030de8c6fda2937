/*
 * Shows a speaker checkbox inside HandleCallActivity and sends the checkbox state to the phone.
 * onViewCreated finds the checkbox and then calls initViews, which sets the initial state from the
 * activity's MCallingConfig. Each later toggle sends a speaker-on or speaker-off message to the
 * current node through TransHelper. Turning the speaker on also asks the activity to hide this
 * fragment.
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

import com.teltario.watchmanager.R;
import com.teltario.wear.Utils.SystemBuildUtils;
import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datalayer.remotecallcontrol.MCallingConfig;

public class SpeakerFragment extends Fragment {

    private CheckBox mSpeakerCheckBox;

    private void initViews() {
        // The config is applied before the listener is attached, so the initial setChecked sends
        // nothing. Any later updateFromConfig call that changes the state does fire the listener
        // and sends a message.
        updateFromConfig();
        mSpeakerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sendMessage(getActivity().getApplicationContext(), "/remote_call_control/message/msg_speaker_on");
                    SystemBuildUtils.getProduct().toLowerCase();
                    // The cast assumes the host is HandleCallActivity; any other host throws
                    // ClassCastException.
                    HandleCallActivity activity = (HandleCallActivity) getActivity();
                    activity.notifyHideSpeakerFragment();
                } else {
                    sendMessage(getActivity().getApplicationContext(),
                            "/remote_call_control/message/msg_speaker_off");
                }
            }
        });
    }

    /**
     * Sends nothing when the action is empty or when NodesManager reports an empty current node
     * id.
     */
    public static void sendMessage(Context context, String action) {
        if (!action.isEmpty()) {
            String currentNodeId = NodesManager.getInstance(context).getCurrentNodeId();
            if (!currentNodeId.isEmpty()) {
                TransHelper.sendMessage(context.getApplicationContext(), currentNodeId, action);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.remotecallcontrol_handlecall_fragment_speaker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSpeakerCheckBox = (CheckBox) view.findViewById(R.id.speakerCheckBox);
        initViews();
    }

    /**
     * The null check makes calls before onViewCreated a no-op, because the checkbox does not exist
     * yet.
     */
    public void updateFromConfig() {
        if (mSpeakerCheckBox != null) {
            MCallingConfig mCallingConfig = ((HandleCallActivity) getActivity()).getMCallingConfig();
            mSpeakerCheckBox.setChecked(mCallingConfig.isSpeakerOn());
        }
    }
}
