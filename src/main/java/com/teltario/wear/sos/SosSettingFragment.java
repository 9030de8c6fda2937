/*
 * Lets the user set up SOS behaviour for the watch node that is currently selected. It reads
 * settings stored in DataManager under the "m_sos" group and shows them as checkboxes, a five-step
 * sensitivity seek bar, an editable message and two rows of contact buttons. Most of these
 * controls write each change back straight away. Contacts picked from the phone's address book
 * arrive in onActivityResult, where they are checked for duplicates and mobile type, added to one
 * of two ContactManager lists, written as JSON, and the matching row is rebuilt.
 * setSyncItemEnabled turns off the synced controls when the node is not connected, onPause saves
 * the alarm, GPS and message values locally on a background task, and updateUI shows or hides
 * checkBox_ZenBo and the setup layout from a reported connection-id result.
 */
package com.teltario.wear.sos;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.datalayer.nodesmanager.MyNode;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datalayer.sos.Contact;
import com.teltario.wear.datalayer.sos.ContactManager;
import com.teltario.wear.main.utils.ZenBoUtils;
import com.teltario.wear.mpermission.PermissionUtils;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchface.utils.WearInformation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class SosSettingFragment extends Fragment {
    /**
     * Labels for the five sensitivity steps, indexed 0 to 4 in step order; getActiveStringId picks
     * one from a seek bar progress band.
     */
    private static final int[] ACTIVE_STRINGS_IDS = {R.string.activity_target_low_sensitive,
            R.string.activity_target_somewhat_sensitive, R.string.activity_target_medium_sensitive,
            R.string.activity_target_more_sensitive, R.string.activity_target_highly_sensitive};
    /**
     * Number of per-step label views that initView collects; it equals the length of
     * ACTIVE_STRINGS_IDS.
     */
    private static final int ACTIVE_TEXT_VIEW_COUNT = 5;
    /**
     * Request codes given to startActivityForResult; onActivityResult uses them to decide which
     * list a picked contact goes into.
     */
    private static final int SETUP_MAJOR_CONTACT_RESULT = 1002;
    private static final int SETUP_SUB_CONTACT_RESULT = 1003;
    /**
     * List caps: when a list reaches its cap, its row is rebuilt without the add button, so the UI
     * allows one primary contact and up to nine secondary ones.
     */
    private static final int MAX_MAJOR_CONTACT = 1;
    private static final int MAX_SUB_CONTACT = 9;
    /**
     * Request code handed to the permission helper; a RESULT_OK with this code reopens whichever
     * picker mPendingPickRequest names.
     */
    private static final int REQUEST_CODE_REQUEST_PERMISSIONS_CONTACTS = 100003;
    /**
     * Setup layout that updateUI shows when the connection-id sets differ; initView hides it at
     * start.
     */
    RelativeLayout mRelativeLayout;
    Button mSetupButton;
    EditText mMsgEdit;
    CheckBox checkBox_Alarm;
    CheckBox checkBox_Gps;
    CheckBox checkBox_Contacts;
    CheckBox checkBox_WearAlarm;
    CheckBox checkBox_WearCountdown;
    CheckBox checkBox_Fall;
    CheckBox checkBox_ZenBo;
    /**
     * Maps each rendered contact button to the Contact it shows, so a click can remove the right
     * entry; each map is cleared and refilled whenever its row is rebuilt.
     */
    Map<View, Contact> contactMap = new HashMap<>();
    Map<View, Contact> contactMap2 = new HashMap<>();

    /**
     * Primary and secondary contact lists; initView loads them from stored JSON, and they are
     * written back as JSON after every add or remove.
     */
    ContactManager mContactManager;
    ContactManager mContactManagerSub;
    private SeekBar mSeekBar = null;
    private TextView mActiveText = null;
    private TextView[] mActiveTextViews = null;

    private ContactViewGroup mContactMajor;
    private ContactViewGroup mContactSub;
    /**
     * Which picker to open once the permission flow returns; each add listener sets it before
     * checking permission, and it defaults to the primary picker.
     */
    private int mPendingPickRequest = SETUP_MAJOR_CONTACT_RESULT;


    /**
     * Removes the clicked primary contact, but only while the current node is connected; when it
     * is not, the click does nothing at all.
     */
    View.OnClickListener normalListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean connected = false;
            MyNode disconnectedNode = NodesManager.getInstance(getActivity()).getCurrentMyNode();
            if (disconnectedNode != null && disconnectedNode.isConnected()) {
                connected = true;
            }
            if (connected) {
                mContactMajor.removeView(v);
                Contact c = contactMap.remove(v);
                mContactManager.remove(c);
                v.setOnClickListener(null);

                // The rebuild clears contactMap and binds fresh buttons, and since the list is now
                // below its cap the add button comes back.
                initContentViewGroup(getActivity(), mContactMajor);
                String nodeId = NodesManager.getInstance(getActivity()).getCurrentNodeId();
                String jsonStr = mContactManager.toJSON();
                DataManager.getInstance(getActivity()).writeSetting(nodeId, "m_sos",
                        "sos_key_contacts", jsonStr);
            }
        }
    };
    /**
     * Secondary counterpart of normalListener: it has no connection check, serialises with the SUB
     * type and writes under sos_key_sub_contacts.
     */
    View.OnClickListener normalListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mContactSub.removeView(v);
            Contact c = contactMap2.remove(v);
            mContactManagerSub.remove(c);
            v.setOnClickListener(null);

            initContentViewGroup2(getActivity(), mContactSub);
            String nodeId = NodesManager.getInstance(getActivity()).getCurrentNodeId();
            String jsonStr = mContactManagerSub.toJSON(ContactManager.TYPE.SUB);
            DataManager.getInstance(getActivity()).writeSetting(nodeId, "m_sos",
                    "sos_key_sub_contacts", jsonStr);
        }
    };
    /**
     * The pending request is recorded before the permission check so that, if the permission
     * activity is launched, the later result reopens the primary picker. The picker opens here
     * only when permission is already held and the node is connected.
     */
    View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean connected = false;
            MyNode disconnectedNode = NodesManager.getInstance(getActivity()).getCurrentMyNode();
            if (disconnectedNode != null && disconnectedNode.isConnected()) {
                connected = true;
            }
            mPendingPickRequest = SETUP_MAJOR_CONTACT_RESULT;
            if (checkContactPermission() && connected) {
                callContactPicker();
            }
        }
    };
    View.OnClickListener addListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Recorded first so that a permission round trip ends in the secondary picker; the
            // secondary add does not depend on the connection state.
            mPendingPickRequest = SETUP_SUB_CONTACT_RESULT;
            if (checkContactPermission()) {
                callContactPicker2();
            }
        }
    };

    /**
     * Asks PackageManager for the package's info; only NameNotFoundException counts as "not
     * installed", and any call that returns normally counts as installed.
     */
    private boolean isPackageInstalled(String url) {
        boolean bIsPackageInstalled = true;
        try {
            getActivity().getPackageManager().getPackageInfo(url, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            bIsPackageInstalled = false;
        }

        return bIsPackageInstalled;
    }

    /**
     * Picks from phone-number rows, so the returned URI points to one number, which
     * getContactFromUri turns into a Contact.
     */
    private void callContactPicker() {
        Intent pickContact = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(pickContact, SETUP_MAJOR_CONTACT_RESULT);
    }

    private void callContactPicker2() {
        Intent pickContact = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(pickContact, SETUP_SUB_CONTACT_RESULT);
    }

    /**
     * When GET_ACCOUNTS still has to be requested, starts the permission activity and returns
     * false, so callers wait for onActivityResult. Otherwise it returns true. The local flag is
     * true exactly when no permission activity was launched.
     */
    private boolean checkContactPermission() {
        String[] permission = {Manifest.permission.GET_ACCOUNTS};
        boolean launcherPermissionActivity = false;
        if (PermissionUtils.shouldLauncherRequestPermissionActivity(getActivity(), permission)) {
            PermissionUtils.launcherRequestPermissionActivityForResult(getActivity(),
                    REQUEST_CODE_REQUEST_PERMISSIONS_CONTACTS, permission,
                    getResources().getString(R.string.permissions_title_contacts_1),
                    getResources().getString(R.string.permissions_des_contacts_2));
        } else {
            launcherPermissionActivity = true;
        }
        return launcherPermissionActivity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers, or results with any other code, fall through every branch and change
        // nothing.
        if (requestCode == SETUP_MAJOR_CONTACT_RESULT && resultCode == Activity.RESULT_OK) {
            final Activity act = getActivity();
            // If the fragment is already detached, getActivity is null and the picked contact is
            // dropped.
            if (act != null) {
                Uri contactData = data.getData();
                ContentResolver contactRes = act.getContentResolver();
                // A null Contact means the URI could not be resolved; then there is no dialog, no
                // event and no row rebuild.
                Contact contact = ContactManager.getContactFromUri(contactRes, contactData);
                if (contact != null) {
                    boolean isSameNumber = false;
                    // Duplicates are found by exact string equality on the phone number.
                    for (Contact c : mContactManager.getContacts()) {
                        if (c.mPhoneNumber.equals(contact.mPhoneNumber)) {
                            isSameNumber = true;
                            break;
                        }
                    }
                    if (isSameNumber) {
                        Dialog dialog = createContactDialog(act, R.string.emergency_abc_same_phone_number);
                        dialog.show();
                    } else {
                        // Only mobile numbers are stored; anything else shows an explanatory
                        // dialog and leaves the list and the stored JSON unchanged.
                        if (contact.isMobilePhone()) {
                            String nodeId = NodesManager.getInstance(getActivity()).getCurrentNodeId();
                            mContactManager.add(contact);
                            String jsonStr = mContactManager.toJSON();
                            DataManager.getInstance(getActivity()).writeSetting(nodeId, "m_sos",
                                    "sos_key_contacts", jsonStr);
                        } else {
                            Dialog dialog = createContactDialog(act, R.string.emergency_abc_dialog_contact);
                            dialog.show();
                        }
                    }
                    // The event and the rebuild run for every resolved pick, even a rejected one,
                    // so the count shows the list size after this pick, e.g. "contact:1" after the
                    // first successful add.
                    String key = "contact:" + mContactManager.getSize();
                    AsusTracker.sendEvent(getActivity(), "event_sos_contact", key);
                    initContentViewGroup(act, mContactMajor);
                }
            }
        } else if (requestCode == SETUP_SUB_CONTACT_RESULT && resultCode == Activity.RESULT_OK) {
            final Activity act2 = getActivity();
            if (act2 != null) {
                Uri contactData = data.getData();
                ContentResolver contactRes = act2.getContentResolver();
                Contact contact = ContactManager.getContactFromUri(contactRes, contactData);
                if (contact != null) {
                    boolean isSameNumber = false;
                    // The duplicate check covers only the secondary list, so a number already in
                    // the primary list can still be added here.
                    for (Contact c : mContactManagerSub.getContacts()) {
                        if (c.mPhoneNumber.equals(contact.mPhoneNumber)) {
                            isSameNumber = true;
                            break;
                        }
                    }
                    if (isSameNumber) {
                        Dialog dialog = createContactDialog(act2, R.string.emergency_abc_same_phone_number);
                        dialog.show();
                    } else {
                        if (contact.isMobilePhone()) {
                            String nodeId = NodesManager.getInstance(getActivity()).getCurrentNodeId();
                            mContactManagerSub.add(contact);
                            String jsonStr = mContactManagerSub.toJSON(ContactManager.TYPE.SUB);
                            DataManager.getInstance(getActivity()).writeSetting(nodeId, "m_sos",
                                    "sos_key_sub_contacts", jsonStr);
                        } else {
                            Dialog dialog = createContactDialog(act2, R.string.emergency_abc_dialog_contact);
                            dialog.show();
                        }
                    }
                    // As in the primary branch, the size event and the row rebuild run whether or
                    // not the pick was accepted.
                    String key = "contact:" + mContactManagerSub.getSize();
                    AsusTracker.sendEvent(getActivity(), "event_sos_contact", key);
                    initContentViewGroup2(act2, mContactSub);
                }
            }
        } else if (requestCode == REQUEST_CODE_REQUEST_PERMISSIONS_CONTACTS && resultCode == Activity.RESULT_OK) {
            // The permission was granted, so the picker the user asked for before the permission
            // flow is opened now.
            if (mPendingPickRequest == SETUP_SUB_CONTACT_RESULT) {
                callContactPicker2();
            } else {
                callContactPicker();
            }
        }
    }

    /**
     * Builds a dialog with one button that shows the given string resource, but does not show it,
     * so callers must call show(). The OK handler is empty, so the button only closes the dialog.
     */
    public static Dialog createContactDialog(Context context, int id) {
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.emergency_dialog_contact, null);
        ((TextView) layout.findViewById(R.id.textView)).setText(context.getResources().getString(id));

        Dialog dialog = new AlertDialog.Builder(context, R.style.DialogTheme)
                .setTitle(R.string.covertomute_nocie_checkbox_title)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only when that package is present is the state query through ZenBoUtils started; either
        // way the layout is inflated and bound.
        if (isPackageInstalled("com.teltario.robot.avatar")) {
            ZenBoUtils.getZenBoState((HandsetApplication) getActivity().getApplication(), false);
            Log.i("DataMap", "[onCreateView] ZenBo package exist");
        } else {
            Log.i("DataMap", "[onCreateView] ZenBo package does not exist");
        }

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sos_setting, container, false);
        // initView needs the inflated view, because it looks up every control and sets all fields
        // from it.
        initView(view);
        return view;
    }

    /**
     * Reads each setting for the current node with its default, binds the views and installs
     * listeners, loads both contact lists, fills the message, then enables or disables the synced
     * controls by connection state. The contact managers must be loaded before the row builders
     * run, and every control must be bound before setSyncItemEnabled touches it.
     */
    public void initView(View view) {
        final String nodeId = NodesManager.getInstance(getActivity()).getCurrentNodeId();
        DataManager dm = DataManager.getInstance(getActivity());
        // The fall layout and the countdown checkbox become visible only when the node reports a
        // falling sensor; otherwise they keep the visibility the layout file gives them.
        boolean fallingAvailable = WearInformation.getFallingSensor(getActivity(), nodeId);
        Log.i("DataMap", "[initView] fallingAvailable: " + fallingAvailable);
        RelativeLayout fallingLayout = (RelativeLayout) view.findViewById(R.id.falliing_down_layout);
        if (fallingAvailable) {
            fallingLayout.setVisibility(View.VISIBLE);
        }

        // Both this layout and checkBox_ZenBo start hidden; only updateUI makes one of them
        // visible.
        mRelativeLayout = (RelativeLayout) view.findViewById(R.id.target_zenbo_setup_layout);
        mRelativeLayout.setVisibility(View.GONE);

        final boolean showAlarm = dm.getBooleanSetting(nodeId, "m_sos",
                "show_alarm", true);
        // This key string is used exactly as written both here and in the contacts checkbox
        // listener; the two must stay identical or the stored value will not be found.
        boolean showContacts = dm.getBooleanSetting(nodeId, "m_sos",
                "show_conctacts", false);
        final boolean showGps = dm.getBooleanSetting(nodeId, "m_sos",
                "show_gps", true);
        boolean showFall = dm.getBooleanSetting(nodeId, "m_sos",
                "show_fall", false);
        final boolean showZenBo = dm.getBooleanSetting(nodeId, "m_sos",
                "show_zenbo", false);

        // Stored as a step index from 0 to 4, default 2, which is the middle step; the switch
        // below turns it into seek bar progress.
        int sensitivity = dm.getIntSetting(nodeId, "m_sos",
                "sensitivity", 2);

        boolean showWearAlarm = dm.getBooleanSetting(nodeId, "m_sos",
                "show_wear_alarm", true);
        boolean showWearCountdown = dm.getBooleanSetting(nodeId, "m_sos",
                "show_wear_countdown", false);

        checkBox_Gps = (CheckBox) view.findViewById(R.id.cb_gps);
        checkBox_Alarm = (CheckBox) view.findViewById(R.id.cb_alarm);
        checkBox_Contacts = (CheckBox) view.findViewById(R.id.cb_contacts);
        checkBox_Fall = (CheckBox) view.findViewById(R.id.cb_fall);
        checkBox_ZenBo = (CheckBox) view.findViewById(R.id.cb_zenbo);
        checkBox_ZenBo.setVisibility(View.GONE);
        checkBox_WearAlarm = (CheckBox) view.findViewById(R.id.cb_wear_alarm);
        checkBox_WearCountdown = (CheckBox) view.findViewById(R.id.cb_wear_countdown_alarm);
        if (fallingAvailable) {
            checkBox_WearCountdown.setVisibility(View.VISIBLE);
        }

        checkBox_Gps.setChecked(showGps);
        checkBox_Alarm.setChecked(showAlarm);
        checkBox_Contacts.setChecked(showContacts);
        checkBox_WearAlarm.setChecked(showWearAlarm);
        checkBox_WearCountdown.setChecked(showWearCountdown);
        checkBox_Fall.setChecked(showFall);
        checkBox_ZenBo.setChecked(showZenBo);

        // The setup button sends the showZenBo value captured when the view was built, not the
        // checkbox's current state.
        mSetupButton = (Button) view.findViewById(R.id.cb_zenbo_setup);
        mSetupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("DataMap", "[initView] Setup Button clicked!");
                ZenBoUtils.notifyConnectionId(getActivity(), showZenBo);
            }
        });

        // Each synced checkbox writes its new state as soon as it is clicked; these are the
        // controls setSyncItemEnabled turns off while disconnected.
        checkBox_Contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = checkBox_Contacts.isChecked();
                final String nodeId = NodesManager.getInstance(getActivity()).getCurrentNodeId();
                DataManager.getInstance(getActivity()).writeSetting(nodeId,
                        "m_sos", "show_conctacts", isChecked);
            }
        });

        checkBox_WearAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = checkBox_WearAlarm.isChecked();
                final String nodeId = NodesManager.getInstance(getActivity()).getCurrentNodeId();
                DataManager.getInstance(getActivity()).writeSetting(nodeId,
                        "m_sos", "show_wear_alarm", isChecked);
            }
        });

        //[START] checkbox_countdown check changed listener
        checkBox_WearCountdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = checkBox_WearCountdown.isChecked();
                final String nodeId = NodesManager.getInstance(getActivity()).getCurrentNodeId();
                DataManager.getInstance(getActivity()).writeSetting(nodeId,
                        "m_sos", "show_wear_countdown", isChecked);
            }
        });
        //[END] checkbox_countdown check changed listener

        // [START] checkbox_falling down check changed listener
        checkBox_Fall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = checkBox_Fall.isChecked();
                String nodeId = NodesManager.getInstance(getActivity()).getCurrentNodeId();
                // Turning fall detection on shows the notice dialog unless its "don't show again"
                // flag was stored. The node is sent a fall_on or fall_off message before the
                // setting is written.
                if (isChecked) {
                    if (!PhoneSettingDataStore.getInstance(getActivity()).getEventFired("fallingDown_show_again")) {
                        createFallingDownDialog();
                    }
                    TransHelper.sendMessage(getActivity(), nodeId, "/emergency/message/fall_on");
                } else {
                    TransHelper.sendMessage(getActivity(), nodeId, "/emergency/message/fall_off");
                }
                DataManager.getInstance(getActivity()).writeSetting(nodeId,
                        "m_sos", "show_fall", isChecked);
            }
        });
        //[END] checkbox_falling down check changed listener

        checkBox_ZenBo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = checkBox_ZenBo.isChecked();
                String nodeId = NodesManager.getInstance(getActivity()).getCurrentNodeId();
                // The stored value is written first, then the new checked state is passed to
                // notifyConnectionId.
                DataManager.getInstance(getActivity()).writeSetting(nodeId,
                        "m_sos", "show_zenbo", isChecked);
                ZenBoUtils.notifyConnectionId(getActivity(), isChecked);
            }
        });

        mActiveTextViews = new TextView[ACTIVE_TEXT_VIEW_COUNT];
        mActiveTextViews[0] = (TextView) view.findViewById(R.id.low_active_value);
        mActiveTextViews[1] = (TextView) view.findViewById(R.id.somewhat_active_value);
        mActiveTextViews[2] = (TextView) view.findViewById(R.id.medium_value);
        mActiveTextViews[3] = (TextView) view.findViewById(R.id.active_value);
        mActiveTextViews[4] = (TextView) view.findViewById(R.id.highly_active_value);

        mActiveText = (TextView) view.findViewById(R.id.active_text);

        mSeekBar = (SeekBar) view.findViewById(R.id.target_seek_bar);
        mSeekBar.setOnSeekBarChangeListener(new MyOnSeekBarChangeListener());
        // Maps each step index to progress at step times 50, so 0 to 0, 1 to 50, up to 4 to 200.
        // setProgress fires onProgressChanged when the value changes, which also updates the
        // label. Any stored value outside 0 to 4 leaves the bar where it was.
        switch (sensitivity) {
            case 0:
                mSeekBar.setProgress(0);
                updateActiveStringView(0);
                break;
            case 1:
                mSeekBar.setProgress(50);
                updateActiveStringView(50);
                break;
            case 2:
                mSeekBar.setProgress(100);
                updateActiveStringView(100);
                break;
            case 3:
                mSeekBar.setProgress(150);
                updateActiveStringView(150);
                break;
            case 4:
                mSeekBar.setProgress(200);
                break;
        }

        //Contact
        mContactMajor = (ContactViewGroup) view.findViewById(R.id.em_text_contacts);
        mContactSub = (ContactViewGroup) view.findViewById(R.id.em_text_contacts_secondary);

        // An empty string is the default when nothing is stored, and initFromJSON receives it as
        // is.
        mContactManager = new ContactManager();
        String contactsJson = DataManager.getInstance(getActivity()).getSetting(nodeId,
                "m_sos", "sos_key_contacts", "");
        mContactManager.initFromJSON(contactsJson);

        mContactManagerSub = new ContactManager();
        String subContactsJson = DataManager.getInstance(getActivity()).getSetting(nodeId,
                "m_sos", "sos_key_sub_contacts", "");
        mContactManagerSub.initFromJSON(subContactsJson, ContactManager.TYPE.SUB);


        //Message
        String message = DataManager.getInstance(getActivity()).getSetting(nodeId,
                "m_sos", "message", "");
        mMsgEdit = (EditText) view.findViewById(R.id.editText);

        // An empty stored message is replaced with the account-based default; that default is
        // saved only when onPause writes the edit text.
        if (message.length() == 0) {
            mMsgEdit.setText(getDefaultMsg());
        } else {
            mMsgEdit.setText(message);
        }

        // Built after both managers are loaded, because each builder iterates its manager's
        // contacts.
        initContentViewGroup(getActivity(), mContactMajor);
        initContentViewGroup2(getActivity(), mContactSub);

        // Controls start enabled or disabled from the connection state at build time; nothing in
        // this class re-runs this after a later connection change.
        MyNode connectedNode = NodesManager.getInstance(getActivity()).getCurrentMyNode();
        boolean connected = false;
        if (connectedNode != null && connectedNode.isConnected()) {
            connected = true;
        }
        setSyncItemEnabled(connected);
    }

    /**
     * Fills the default-message template with either the account phrase built from getAccontName
     * or the no-account string when that name is empty.
     */
    private String getDefaultMsg() {
        String accountName = getAccontName();
        String finalMsg = null;
        if (accountName.length() == 0) {
            finalMsg = getString(R.string.emergency_abc_default_msg, getString(R.string.emergency_abc_noaccount));
        } else {
            String account = getString(R.string.emergency_abc_account, accountName);
            finalMsg = getString(R.string.emergency_abc_default_msg, account);
        }
        return finalMsg;
    }

    // Returns the user part of the last Gmail account on the device, or an empty string.
    private String getAccontName() {
        String resultAccount;
        final Activity activity = getActivity();
        if (activity == null) {
            resultAccount = "";
        } else {
            resultAccount = "";
            // Every account whose name matches the email pattern and ends with the suffix
            // overwrites the result, so the last match in getAccounts order wins. The suffix is
            // cut off by length: for a 16-character name, index = 16 - 10 = 6, and the first six
            // characters are kept.
            final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            final Account[] accounts = AccountManager.get(activity).getAccounts();
            for (final Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    final String mail = account.name;
                    if (mail.endsWith("@gmail.com")) {
                        int index = mail.length() - "@gmail.com".length();
                        resultAccount = mail.substring(0, index);
                    }
                }
            }
        }
        return resultAccount;
    }

    /**
     * Rebuilds the primary row from scratch: one button per contact with normalListener, then an
     * add button while below MAX_MAJOR_CONTACT. The add button is attached to mContactMajor
     * directly, and every caller passes mContactMajor as viewGroup.
     */
    private void initContentViewGroup(Context context, ContactViewGroup viewGroup) {
        viewGroup.removeAllViews();

        contactMap.clear();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int height = (int) context.getResources().getDimension(R.dimen.emergency_contact_hight);
        // Each button gets a width of 5 and the height from the emergency_contact_hight dimension,
        // truncated to int.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(5, height);
        for (Contact c : mContactManager.getContacts()) {
            Button cBtn = (Button) layoutInflater.inflate(
                    R.layout.emergency_btn_contact, viewGroup, false);
            cBtn.setText(c.mPhoneName);
            cBtn.setOnClickListener(normalListener);
            viewGroup.addView(cBtn, params);
            contactMap.put(cBtn, c);
        }

        // With a cap of one, the add button appears only while the primary list is empty.
        if (mContactManager.getSize() < MAX_MAJOR_CONTACT) {
            Button addButton = (Button) layoutInflater.inflate(
                    R.layout.emergency_btn_contact_add, viewGroup, false);
            addButton.setOnClickListener(addListener);
            mContactMajor.addView(addButton, params);
        }
    }

    /**
     * Secondary counterpart of initContentViewGroup, using contactMap2, normalListener2 and
     * addListener2; the add button stays while fewer than nine contacts are stored.
     */
    private void initContentViewGroup2(Context context, ContactViewGroup viewGroup) {
        viewGroup.removeAllViews();
        contactMap2.clear();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int height = (int) context.getResources().getDimension(R.dimen.emergency_contact_hight);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(5, height);
        for (Contact c : mContactManagerSub.getContacts()) {
            Button cBtn = (Button) layoutInflater.inflate(
                    R.layout.emergency_btn_contact, viewGroup, false);
            cBtn.setText(c.mPhoneName);
            cBtn.setOnClickListener(normalListener2);
            viewGroup.addView(cBtn, params);
            contactMap2.put(cBtn, c);
        }

        if (mContactManagerSub.getSize() < MAX_SUB_CONTACT) {
            Button addButton = (Button) layoutInflater.inflate(
                    R.layout.emergency_btn_contact_add, viewGroup, false);
            addButton.setOnClickListener(addListener2);
            mContactSub.addView(addButton, params);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on a background thread after onPause returns, reading the checkboxes and message
        // text there. show_alarm and show_gps are saved only here, with writeLocalSetting rather
        // than writeSetting, because those checkboxes have no click listener.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final Activity activity = getActivity();

                final boolean showAlarm = checkBox_Alarm.isChecked();
                final boolean showGps = checkBox_Gps.isChecked();
                final boolean showContacts = checkBox_Contacts.isChecked();
                final boolean showFall = checkBox_Fall.isChecked();
                final boolean showZenBo = checkBox_ZenBo.isChecked();

                final String nodeId = NodesManager.getInstance(activity).getCurrentNodeId();
                DataManager.getInstance(activity).writeLocalSetting(nodeId, "m_sos",
                        "show_alarm", showAlarm);
                DataManager.getInstance(activity).writeLocalSetting(nodeId, "m_sos",
                        "show_gps", showGps);
                String msg = mMsgEdit.getText().toString();
                DataManager.getInstance(activity).writeLocalSetting(nodeId, "m_sos",
                        "message", msg);

                // Tracker events report the current primary contact count and the on or off state
                // of each checkbox; show_contacts, show_fall and show_zenbo were already written
                // when they were clicked.
                AsusTracker.sendEvent(activity, "event_sos_contacts_count",
                        String.valueOf(mContactManager.getSize()));
                AsusTracker.sendEvent(activity, "event_sos_alarm",
                        showAlarm ? "event-on" : "event-off");
                AsusTracker.sendEvent(activity, "event_sos_location",
                        showGps ? "event-on" : "event-off");
                AsusTracker.sendEvent(activity, "event_sos_show_contact",
                        showContacts ? "event-on" : "event-off");
                AsusTracker.sendEvent(activity, "event_sos_show_fall",
                        showFall ? "event-on" : "event-off");
                AsusTracker.sendEvent(activity, "event_sos_show_zenbo",
                        showZenBo ? "event-on" : "event-off");
            }
        });
    }

    /**
     * Turns on or off only the controls whose changes are written or sent to the node right away.
     * The alarm and GPS checkboxes and the message box stay usable, and the contact listeners run
     * their own connection checks.
     */
    public void setSyncItemEnabled(boolean enabled) {
        Log.i("DataMap", "[setSyncItemEnabled] enabled: " + enabled);
        checkBox_Contacts.setEnabled(enabled);
        checkBox_Fall.setEnabled(enabled);
        checkBox_WearAlarm.setEnabled(enabled);
        checkBox_ZenBo.setEnabled(enabled);
        mSeekBar.setEnabled(enabled);
        checkBox_WearCountdown.setEnabled(enabled);
    }

    /**
     * Bands are 50 wide and centred on the step positions: below 25 is step 0, 25 to 74 is step 1,
     * 75 to 124 is step 2, 125 to 174 is step 3, and 175 or more is step 4. For example, 130 gives
     * index 3.
     */
    private static int getActiveStringId(int i) {
        if (i < 25) {
            return ACTIVE_STRINGS_IDS[0];
        } else if (i < 75) {
            return ACTIVE_STRINGS_IDS[1];
        } else if (i < 125) {
            return ACTIVE_STRINGS_IDS[2];
        } else if (i < 175) {
            return ACTIVE_STRINGS_IDS[3];
        } else {
            return ACTIVE_STRINGS_IDS[4];
        }
    }

    private void updateActiveStringView(int i) {
        final int activeId = getActiveStringId(i);
        mActiveText.setText(activeId);
    }

    // Snaps the seek bar progress to the nearest of the five sensitivity steps.
    private static int getNewProgress(int i) {
        // Uses the same band edges as getActiveStringId, so the label and the snapped position
        // always agree; for example, 74 snaps to 50 and 75 snaps to 100.
        if (i < 25) {
            return 0;
        } else if (i < 75) {
            return 50;
        } else if (i < 125) {
            return 100;
        } else if (i < 175) {
            return 150;
        } else {
            return 200;
        }
    }

    public interface IOnClick {
        public void onApplyClick();

        public void onCancleClick();
    }

    /**
     * Shows the notice with a checkbox. Only when the user confirms with the box ticked is the
     * flag stored that stops the fall listener from showing this notice again; closing the dialog
     * any other way stores nothing.
     */
    private void createFallingDownDialog() {
        View view = View.inflate(getActivity(), R.layout.fallingdown_turnon_notify_dialog, null);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.fall_dialog_CheckBox);
        new  AlertDialog.Builder(getActivity())
                .setTitle(R.string.uf_sdk_notice)
                .setView(view)
                .setPositiveButton(getResources().getString(R.string.local_mode_first_fired_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (checkBox.isChecked()) {
                                    PhoneSettingDataStore.getInstance(getActivity())
                                            .setEventFired("fallingDown_show_again");
                                }
                                dialog.dismiss();
                            }
                        }
                ).show();
    }

    /**
     * onProgressChanged sets the label from the raw progress, then snaps the bar to a step
     * position. Snapping to a new value calls onProgressChanged again: dragging to 130 sets step
     * 3's label, snaps to 150, and the second call leaves the label alone and sets 150 again,
     * which changes nothing. Only onStopTrackingTouch saves the value.
     */
    private class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updateActiveStringView(progress);
            seekBar.setProgress(getNewProgress(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Log.i("DataMap", "[onStartTrackingTouch]");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.i("DataMap", "[onStopTrackingTouch]");
            final int progress = seekBar.getProgress();
            // The snapped progress is mapped back to a step index, e.g. 150 becomes 3. A value
            // that is not exactly on a step keeps the default of 2, and the result is written to
            // the node at once.
            int sensitivity = 2;
            switch (progress) {
                case 0:
                    sensitivity = 0;
                    break;
                case 50:
                    sensitivity = 1;
                    break;
                case 100:
                    sensitivity = 2;
                    break;
                case 150:
                    sensitivity = 3;
                    break;
                case 200:
                    sensitivity = 4;
                    break;
            }

            final String nodeId = NodesManager.getInstance(getActivity()).getCurrentNodeId();
            DataManager.getInstance(getActivity()).writeSetting(nodeId,
                    "m_sos", "sensitivity", sensitivity);
            Log.i("DataMap", "[onStopTrackingTouch] progress: " + progress);
        }
    }

    /**
     * A "success" result with BIND_RESPONSE compares the current connection ids with the stored
     * set: if they are equal, the checkbox is shown and the setup layout hidden, and if not, the
     * reverse. A success with any other action stores the current ids as the new set and shows the
     * checkbox. Any non-success result shows the setup layout.
     */
    public void updateUI(String method, String action) {
        if ("success".equals(method)) {
            String[] currentConnectionId = ZenBoUtils.getConnectionId(getActivity());
            // The HashSet drops duplicate ids and ignores order, so the two containsAll checks
            // below test plain set equality.
            Set<String> currentConnectionIdSet = new HashSet<>(Arrays.asList(currentConnectionId));

            Set<String> spconnectionIdSet = ZenBoUtils.getSpConnectionId(getActivity());

            for (String id : currentConnectionIdSet) {
                Log.i("DataMap", "[updateUI] currentConnectionIdSet: " + id);
            }

            for (String id : spconnectionIdSet) {
                Log.i("DataMap", "[updateUI] spconnectionIdSet: " + id);
            }

            if ("com.teltario.wear.action.BIND_RESPONSE".equals(action)) {
                if (currentConnectionIdSet.containsAll(spconnectionIdSet)
                        && spconnectionIdSet.containsAll(currentConnectionIdSet)) {
                    checkBox_ZenBo.setVisibility(View.VISIBLE);
                    mRelativeLayout.setVisibility(View.GONE);
                } else {
                    mRelativeLayout.setVisibility(View.VISIBLE);
                    checkBox_ZenBo.setVisibility(View.GONE);
                }
            } else {
                ZenBoUtils.setSpConnectionId(getActivity(), currentConnectionIdSet);
                checkBox_ZenBo.setVisibility(View.VISIBLE);
                mRelativeLayout.setVisibility(View.GONE);
            }
        } else {
            mRelativeLayout.setVisibility(View.VISIBLE);
            checkBox_ZenBo.setVisibility(View.GONE);
        }

    }

}
