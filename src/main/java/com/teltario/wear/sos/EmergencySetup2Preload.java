/*
 * Shows the sent-help screen and reports a URI to the host when it is dismissed. onAttach casts
 * the host to the nested listener and fails at once if the host does not implement it.
 * onButtonPressed forwards a URI only while the fragment is attached, and onDetach clears the
 * listener. Subclasses change the text and the reported URI by overriding getStateText and
 * getSetupUri, which onCreateView and the click handler call.
 */
package com.teltario.wear.sos;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltario.watchmanager.R;

/**
 * Step shown after the countdown: the help request has gone to the phone. Tapping dismiss reports
 * the setup URI, on which the host activity finishes.
 */
public class EmergencySetup2Preload extends Fragment {
    // Intent Uri
    public static final String SetupUri = "content://com.teltario.wear.emergency/setup2";
    /**
     * Set in onAttach and cleared in onDetach; while it is null, presses are dropped.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The framework recreates fragments by reflection, so a public no-argument constructor is
     * required.
     */
    public EmergencySetup2Preload() {
    }

    /**
     * The line under the heading. EmergencySetup3 names the contacts here instead.
     */
    protected String getStateText() {
        return getString(R.string.em_setup2_sent);
    }

    /**
     * Read when the click happens, so an override such as the one in EmergencySetup3 decides which
     * URI the host receives.
     */
    protected String getSetupUri() {
        return SetupUri;
    }

    /**
     * Both onAttach overloads are kept because older platforms call only the Activity variant; on
     * newer ones both may run, and each assigns the same listener.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the host's name, so a host that lacks the interface is identified when
            // the fragment attaches rather than later.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.emergency_setup2_preload, container, false);
        TextView textView = (TextView) layout.findViewById(R.id.em_text_state);
        // EmergencyMainPreload.formatText combines the state line with the em_abc_emergent_help
        // string before it is shown in em_text_state.
        textView.setText(EmergencyMainPreload.formatText(getStateText(),
                getString(R.string.em_abc_emergent_help)));
        layout.findViewById(R.id.em_text_state_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonPressed(Uri.parse(getSetupUri()));
            }
        });
        return layout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference, so a detached fragment neither reaches nor holds the activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
