/*
 * Variant of the sent screen that names the emergency contacts. It reads the contacts JSON stored
 * for the current node under m_sos / sos_key_contacts, collects each contact's phone name, and
 * joins the names into the state line. On dismiss it reports its own setup3 URI instead of setup2.
 */
package com.teltario.wear.sos;

import android.text.TextUtils;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datalayer.sos.Contact;
import com.teltario.wear.datalayer.sos.ContactManager;
import com.teltario.wear.datamanager.WearDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Step of EmergencyMain after the countdown when show_conctacts is on: names the emergency
 * contacts the phone is texting, as synced from the phone for the current node.
 */
public class EmergencySetup3 extends EmergencySetup2Preload {
    // Intent Uri
    public static final String SetupUri = "content://com.teltario.wear.emergency/setup3";

    public EmergencySetup3() {
    }

    @Override
    protected String getSetupUri() {
        return SetupUri;
    }

    /**
     * With no stored contacts the plain sent text is shown.
     */
    @Override
    protected String getStateText() {
        // Called from onCreateView, so getActivity() is set; the contacts are read again each time
        // the view is built.
        String nodeId = NodesManager.getInstance(getActivity()).getCurrentNodeId();
        String json = WearDataManager.getInstance(getActivity()).getSetting(nodeId,
                "m_sos", "sos_key_contacts", "");
        ContactManager contactManager = new ContactManager();
        contactManager.initFromJSON(json);
        List<String> names = new ArrayList<>();
        for (Contact contact : contactManager.getContacts()) {
            names.add(contact.mPhoneName);
        }
        if (names.isEmpty()) {
            return super.getStateText();
        }
        // Example: two contacts named A and B give the em_setup3_texting string with "A, B"
        // substituted.
        return getString(R.string.em_setup3_texting, TextUtils.join(", ", names));
    }

    /**
     * Extends the preload listener, so the inherited onAttach accepts EmergencyMain.
     */
    public interface OnFragmentInteractionListener extends EmergencySetup2Preload.OnFragmentInteractionListener {
    }
}
