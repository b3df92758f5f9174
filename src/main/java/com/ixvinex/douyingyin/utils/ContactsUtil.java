/*
 * Reads every phone row from the device contacts provider and returns each row as a PhoneDto name
 * and number pair. A contact with two numbers therefore gives two entries. The Context passed to
 * the constructor is kept and used for the content resolver.
 */
package com.ixvinex.douyingyin.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ixvinex.douyingyin.model.PhoneDto;

import java.util.ArrayList;
import java.util.List;

public class ContactsUtil {
    public static final String NAME = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;//联系人名字的字段
    public static final String NUM = ContactsContract.CommonDataKinds.Phone.NUMBER;
    private Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;//联系人数据库的URI
    private Context context;

    public ContactsUtil(Context context) {
        this.context = context;
    }

    public List<PhoneDto> getPhone() {
        List<PhoneDto> list = new ArrayList<PhoneDto>();
        ContentResolver cr = context.getContentResolver();
        // Only the number and display name columns are requested, which is all the loop below
        // reads.
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.NUMBER, NAME};
        // The cursor is closed once the rows have been read.
        Cursor cursor = cr.query(phoneUri, projection, null, null, null);
        try {
        // A null cursor skips the loop, so the method returns an empty list instead of throwing.
        while (cursor != null && cursor.moveToNext()) {
            // PhoneDto receives the display name first and the number second; the column indexes
            // are looked up again for every row.
            PhoneDto n = new PhoneDto(cursor.getString(cursor.getColumnIndex(NAME)), cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            list.add(n);
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The result is never null; it is empty when there are no phone rows.
        return list;
    }
}
