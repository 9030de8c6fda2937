/*
 * Keeps an in-memory list of Contact objects and converts it to and from a JSON object. That
 * object holds one array, under the key "contacts" or "sub_contacts" as chosen by TYPE. add and
 * remove set a changed flag, and initFromJSON clears the list and refills it through add. Two
 * static helpers build a single Contact from the contacts provider, by a phone data Uri or by its
 * row id, and return null when nothing is found.
 */
package com.teltario.wear.datalayer.sos;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manage all the logic related to contact in SOS
 * Maintain a List of contacts, handle adding, remove, get contact(s)
 *
 */
public class ContactManager {
    public static final String M_PHONE_NUMBER = "mPhoneNumber";
    public static final String M_PHONE_NAME = "mPhoneName";
    public static final String M_ID = "mId";
    public static final String CONTACTS = "contacts";
    public static final String SUB_CONTACTS = "sub_contacts";
    private static final String PRF_EMERGENCY_CONTACT = "emergency_contact";
    static final String TAG = "ContactManager";
    /**
     * Keeps insertion order and allows duplicates, since add does no check.
     */
    ArrayList<Contact> contacts;
    /**
     * add and remove set this to true, and only setIsChange resets it; clear leaves it unchanged.
     */
    boolean isChanged;
    public enum TYPE {
        MAJOR,
        SUB
    }
    public ContactManager() {
        isChanged = false;
        contacts = new ArrayList<Contact>();
    }
    public void add (Contact contact) {
        contacts.add(contact);
        setIsChange(true);
    }
    public Contact getContact(int i) {
        if(i < 0 || i >= contacts.size()) {
            return null;
        }
        return contacts.get(i);
    }
    /**
     * Returns the list itself, so changes made through it bypass the changed flag.
     */
    public ArrayList<Contact> getContacts() { return this.contacts; }
    /**
     * Contact does not override equals, so only the same instance is removed; the flag is set even
     * when nothing matched.
     */
    public void remove (Contact contact) {
        contacts.remove(contact);
        setIsChange(true);
    }

    public boolean getIsChanged() { return isChanged; }

    public int getSize() {
        return this.contacts.size();
    }

    public List<String> getListString() {
        List<String> list = new ArrayList<String>();
        for(Contact contact : contacts) {
            // Each entry is the name and the number on two lines, in list order.
            list.add(contact.mPhoneName + "\n" + contact.mPhoneNumber);
        }
        return list;
    }

    public List<String> getPhoneNumberNumbers() {
        List<String> numbers = new ArrayList<>();
        for (Contact contact : contacts) {
            numbers.add(contact.mPhoneNumber);
        }
        return numbers;
    }

    public void setIsChange(boolean temp) { this.isChanged = temp; }
    public String toJSON() {
        return toJSON(TYPE.MAJOR);
    }
    /**
     * Writes mId, mPhoneNumber and mPhoneName for each contact, but not phoneType. A contact whose
     * put fails is skipped and the rest are still written. With an empty list and MAJOR, the
     * result is {"contacts":[]}.
     */
    public String toJSON(TYPE type) {
        JSONObject json = new JSONObject();
        JSONArray jcontactsMain = new JSONArray();
        for(Contact contact : contacts) {
            JSONObject obj = new JSONObject();
            try {
                obj.put(M_ID, contact.mId);
                obj.put(M_PHONE_NUMBER, contact.mPhoneNumber);
                obj.put(M_PHONE_NAME, contact.mPhoneName);
                jcontactsMain.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String contactTag;
        if (type.equals(TYPE.MAJOR)) {
            contactTag = CONTACTS;
        } else {
            contactTag = SUB_CONTACTS;
        }

        try {
            json.put(contactTag, jcontactsMain);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void initFromJSON(String jsonString) {
        initFromJSON(jsonString, TYPE.MAJOR);
    }

    public void initFromJSON(String jsonString, TYPE type) {
        // Clearing first means the call replaces the list; on bad JSON the list ends up empty or
        // partly filled.
        this.clear();

        String contactsStr;
        if (type.equals(TYPE.MAJOR)) {
            contactsStr = CONTACTS;
        } else {
            contactsStr = SUB_CONTACTS;
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            // A missing key or a JSON null leaves the list empty.
            if(!jsonObj.isNull(contactsStr)) {
                // Reading the value as a string and parsing it again accepts either a nested array
                // or a string holding array text.
                JSONArray array = new JSONArray(jsonObj.getString(contactsStr));
                int size = array.length();
                for(int j=0; j<size; j++) {
                    JSONObject obj = array.getJSONObject(j);
                    Contact contact  = new Contact();
                    // A missing or mistyped field throws, which ends the loop. Contacts added
                    // before it stay, and their phoneType stays null, so they count as mobile.
                    contact.mId = obj.getInt(M_ID);
                    contact.mPhoneName = obj.getString(M_PHONE_NAME);
                    contact.mPhoneNumber = obj.getString(M_PHONE_NUMBER);
                    this.add(contact);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        contacts.clear();
    }

    public static Contact getContactFromUri(ContentResolver contentResolver, Uri uri) {
        Contact contact = null;
        if(uri != null) {
            // The last path segment must be a decimal phone row id. Otherwise the parse throws,
            // the exception is caught and null is returned.
            String phoneIdStr = uri.getLastPathSegment();
            try {
                contact = getContactFromId(contentResolver, Integer.valueOf(phoneIdStr));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return contact;
    }

    public static Contact getContactFromId(ContentResolver contentResolver, int id) {
        Contact contact = null;

        // Get the contact from contact data by the given id
        Cursor phones = contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone._ID + " = ? ",
                new String[] {""+id},
                null
        );
        int phoneNumberColumn = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int nameColumn = phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        int phoneTypeColumn = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
        // Only the first row is read; when no row matches, null is returned.
        if (phones.moveToFirst()) {
            String phoneNumber = phones.getString(phoneNumberColumn);
            String name = phones.getString(nameColumn);

            // The contacts type is used to check if it is a mobile phone contact
            String type = phones.getString(phoneTypeColumn);
            contact = new Contact(id, phoneNumber, name);
            contact.phoneType = type;
        }

        if (phones != null) {
            phones.close();
        }

        return contact;
    }
}
