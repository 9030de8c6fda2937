/*
 * Introduction screen whose only action is the next button. The host activity must implement the
 * nested OnClick interface, because the click handler casts getActivity() to it.
 */
package com.teltario.wear.sos;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltario.watchmanager.R;

/**
 * Introduction shown by SOSActivity while no emergency contact is stored. Its next button hands
 * over to the host, which shows the settings.
 */
public class SosIntroduceFragment extends Fragment {

    /**
     * Implemented by the host activity. A host that does not implement it fails with a
     * ClassCastException on the first click, not when the fragment attaches.
     */
    public interface OnClick {
        void onNextClick();
    }

    /**
     * The framework recreates fragments by reflection, so a public no-argument constructor is
     * required.
     */
    public SosIntroduceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sos_introduce_fragment, container, false);
        view.findViewById(R.id.sos_introduce_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is read at click time, so a click on a detached fragment does nothing.
                OnClick host = (OnClick) getActivity();
                if (host != null) {
                    host.onNextClick();
                }
            }
        });
        return view;
    }
}
