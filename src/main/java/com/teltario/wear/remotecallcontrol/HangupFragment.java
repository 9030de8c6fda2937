/*
 * Hang-up page of the call pager: tapping its button opens ConfirmActivity for a result, and only
 * a RESULT_OK answer sends the hang-up message to the current node and closes the host activity. A
 * cancel, a dropped node or an end-phone broadcast in ConfirmActivity comes back as something
 * other than RESULT_OK and changes nothing. It also tags its indicator so the host can find it and
 * hide it.
 */
package com.teltario.wear.remotecallcontrol;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;

public class HangupFragment extends Fragment {
    /**
     * onActivityResult checks this code to pick out the confirm screen's answer from other
     * results.
     */
    private static final int REQUEST_CODE_CONFIRM = 1001;

    private View mHangUpButton;
    private ImageView indicator;

    private void initViews() {
        mHangUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ConfirmActivity.class);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_CONFIRM);
            }
        });
    }

    public static void sendHungUpPhoneMsg(Context context) {
        String nodeId = NodesManager.getInstance(context).getCurrentNodeId();
        // An empty current node id sends no message.
        if (!nodeId.isEmpty()) {
            TransHelper.sendMessage(context.getApplicationContext(), nodeId, "/remote_call_control/message/hung_up_phone");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CONFIRM && resultCode == Activity.RESULT_OK) {
            // The message is sent before finish, while getActivity still returns the host.
            sendHungUpPhoneMsg(getActivity().getApplicationContext());
            if (!getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.remotecallcontrol_handlecall_fragment_hangup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHangUpButton = view.findViewById(R.id.hangupButton);
        indicator = (ImageView) view.findViewById(R.id.remotecc_hangup_indicator);
        if (indicator != null) {
            // HandleCallActivity.notifyHideSpeakerFragment looks up this exact tag, so both places
            // must change together.
            indicator.setTag("hangup_indicator");
        }
        initViews();
    }
}
