/*
 * Holds one phone contact as a plain serializable record with public fields. isMobilePhone checks
 * its phone type, and toString prints the id, number and name.
 */
package com.teltario.wear.datalayer.sos;

import android.provider.ContactsContract;

import java.io.Serializable;

public class Contact implements Serializable {
    public int mId;
    public String mPhoneNumber;
    public String mPhoneName;
    public String phoneType;
    public Contact() {}

    public Contact(int id, String phoneNumber, String phoneName) {
        mId = id;
        mPhoneNumber = phoneNumber;
        mPhoneName = phoneName;
    }

    // A contact without a type is treated as a mobile phone
    public boolean isMobilePhone() {
        // phoneType holds the decimal string of a Phone type code, so it is compared with the
        // string form of TYPE_MOBILE.
        return (this.phoneType == null || this.phoneType.equals(String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)));
    }

    public String toString() {
        return "Contact{" +
                "mId=" + mId +
                ", mPhoneNumber='" + mPhoneNumber + '\'' +
                ", mPhoneName='" + mPhoneName + '\'' +
                '}';
    }
}
