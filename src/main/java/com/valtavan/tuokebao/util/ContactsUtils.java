/*
 * Reads phone-number entries from the device contacts provider into beans, joins their numbers,
 * starts call and SMS intents, and keeps one contact with a fixed name by deleting every existing
 * copy and then inserting a new one. When the provider's sort key is not used, getContacts relies
 * on PinyinHelper to build sort letters and waits for its loading flag first. saveTkbPhone calls
 * deleteContact and then addContact, and getContacts skips the same fixed name that addContact
 * writes. getPermisson stands apart and lists this package's requested permissions with their
 * labels.
 */
package com.valtavan.tuokebao.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.valtavan.tuokebao.bean.ContactsBeanModel;

import java.util.ArrayList;
import java.util.List;

public class ContactsUtils {
    /**
     * Queries name, phone and email rows ordered by display name, but only phone rows with a
     * non-empty number become list entries, one entity per number, so a contact with two numbers
     * appears twice. Returns an empty list if the cursor is null, and null if any exception occurs
     * during the query or loop.
     */
    public static List<ContactsBeanModel> getContacts(Context c) {
        List<ContactsBeanModel> list = new ArrayList<ContactsBeanModel>();
        ContentResolver reslover = c.getContentResolver();
        String[] cols = {ContactsContract.Data._ID, ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.DATA1,
                ContactsContract.Data.MIMETYPE, ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.LOOKUP_KEY, ContactsContract.Data.SORT_KEY_PRIMARY,
                ContactsContract.RawContacts.ACCOUNT_TYPE, ContactsContract.RawContacts.ACCOUNT_NAME
        };

        // The three placeholders match the three MIME types in params. Rows of one excluded
        // account type are dropped, and rows with no account type are kept through the explicit
        // null test, because != alone never matches NULL in SQL.
        String whereStr = ContactsContract.Data.MIMETYPE + " in (?,?,?) " +
                "and (" + ContactsContract.RawContacts.ACCOUNT_TYPE + "!='com.tencent.mm.account' or " + ContactsContract.RawContacts.ACCOUNT_TYPE + " is null)";


        Cursor cursor = null;
        try {
            String[] params = new String[]{
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
            };
            cursor = reslover.query(ContactsContract.Data.CONTENT_URI, cols, whereStr, params,
                    ContactsContract.Data.DISPLAY_NAME + " COLLATE LOCALIZED ASC");


            while (cursor != null && cursor.moveToNext()) {
                int raw_contact_id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));

                // Skips rows without a name, and rows of the fixed contact that addContact
                // creates.
                if (TextUtils.isEmpty(displayName) || "拓客宝免费电话".equals(displayName)) {
                    continue;
                }

                ContactsBeanModel entity = new ContactsBeanModel();
                entity.setContact_id(cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)));
                entity.setRaw_contact_id(raw_contact_id);

                entity.lookup = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                // Spaces are removed only from the stored display name; the pinyin below is still
                // built from the original name.
                entity.setDisplay_name(displayName.replace(" ", ""));

                // Index 7 is SORT_KEY_PRIMARY in cols. The provider's sort key is used only on API
                // 17 and below; otherwise the pinyin is generated locally.
                String name_pinyin = cursor.getString(7);
                // 处理联系人名字
                if (!TextUtils.isEmpty(name_pinyin) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    entity.setName_pinyin(name_pinyin);
                } else {
                    // wait until the pinyin dictionary has finished loading
                    if (PinyinHelper.getInstance().isIniting) {
                        // Spins on the calling thread until PinyinHelper clears isIniting, so
                        // getFullPinyin runs against the loaded dictionary.
                        while (PinyinHelper.getInstance().isIniting) {
                        }
                    }
                    String name = PinyinHelper.getInstance().getFullPinyin(displayName);
                    entity.setName_pinyin(name);
                }
                // Takes the first character in upper case, e.g. pinyin zhangsan gives sort key Z;
                // the pinyin must be non-empty for substring to return a character.
                entity.setSort_key(entity.getName_pinyin().substring(0, 1).toUpperCase());

                String mimetype = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                String data1 = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));

                // 手机
                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    if (!TextUtils.isEmpty(data1)) {
                        entity.getPhoneNum().add(data1);
                        list.add(entity);
                    }
                }
            }
        } catch (Exception e) {
            list = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return list;
    }

    /**
     * Joins every non-empty number of every bean with commas and no trailing separator, e.g.
     * numbers 138, empty and 139 give 138,139; an empty list gives an empty string.
     */
    public static String getContactsPhone(List<ContactsBeanModel> models) {
        StringBuffer sb = new StringBuffer();
        for (ContactsBeanModel bean : models) {
            for (String key : bean.getPhoneNum()) {
                if (!TextUtils.isEmpty(key)) {
                    // The buffer is empty only before the first kept number, so only later numbers
                    // get a leading comma.
                    if (TextUtils.isEmpty(sb.toString())) {
                        sb.append(key);
                    } else {
                        sb.append("," + key);
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Places the call directly instead of opening the dialer, after stripping spaces from the
     * number. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it, and any failure, such
     * as a missing call permission, is only printed.
     */
    public static void callNumber(Context c, String number) {
        try {
            Uri uri = Uri.parse("tel:" + number.replace(" ", ""));
            Intent it = new Intent(Intent.ACTION_CALL, uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens an SMS app addressed to number, with smsBody prefilled through the sms_body extra.
     * Unlike callNumber, a failure to start the activity is not caught.
     */
    public static void sendSmsWithBody(Context context, String number, String smsBody) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:" + number));
        sendIntent.putExtra("sms_body", smsBody);
        context.startActivity(sendIntent);
    }

    /**
     * 保存联系人且更新
     *
     * @param context
     * @param list
     */
    public static void saveTkbPhone(Context context, ArrayList<String> list) {
        // Null or empty input leaves the contacts untouched, including any existing fixed-name
        // contact.
        if (list == null || list.size() == 0) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        // Matches every aggregate contact whose display name equals the fixed name that addContact
        // writes.
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Data.DISPLAY_NAME + " like '拓客宝免费电话' ", null, null);
        // 拿到该联系人的ID
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String contactsId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                MyLog.i("contactID", contactsId);
                Cursor rawContactCur = cr.query(ContactsContract.RawContacts.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + "=?", new String[]{contactsId}, null);
                // Only the first raw contact of each matched contact is deleted before the fresh
                // contact is added.
                if (rawContactCur.moveToFirst()) {
                    long rawContactID = rawContactCur.getLong(rawContactCur.getColumnIndex(ContactsContract.Data._ID));
                    MyLog.i("rawContactID", String.valueOf(rawContactID));
                    // 根据联系人的ID删除该联系人
                    deleteContact(context, rawContactID);
                }
                rawContactCur.close();
            }
        }
        cursor.close();
        // 在添加联系人
        addContact(context, list);
    }

    /**
     * 根据ID删除联系人
     *
     * @param context
     * @param contactId
     */
    public static void deleteContact(Context context, long contactId) {
        // The id is treated as a raw contact id, matching what saveTkbPhone passes. It is appended
        // to the RawContacts URI, so only that raw contact is removed.
        Uri uri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, contactId);
        int rows = context.getContentResolver().delete(uri, null, null);
        MyLog.i("del", "delete rows " + rows);
    }

    /**
     * Inserts one raw contact with empty values, gives it the fixed given name, and adds each
     * non-empty number as a mobile phone row. One ContentValues object is cleared and reused for
     * every insert.
     */
    public static void addContact(Context context, ArrayList<String> list) {
        ContentValues values = new ContentValues();
        // insert a raw_contact and get the id
        Uri rawContactUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        // parseId reads the new raw contact id from the returned URI; every later Data row is
        // linked to that id.
        long rawContactId = ContentUris.parseId(rawContactUri);
        // Insert Name
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, "拓客宝免费电话");
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

        for (String phoneNum : list) {
            if (!"".equals(phoneNum)) {
                // Insert Phone
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNum);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
        }
    }

    /**
     * Builds text with four lines per permission this package requests: the permission name, its
     * group label, its label and its description, each prefixed with the permission's index, e.g.
     * 0-android.permission.CALL_PHONE first. The text is logged and returned; null is returned if
     * the package lookup throws NameNotFoundException.
     */
    public static String getPermisson(Context context) {
        String s = null;
        try {
            // Get application's package name
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String pkgName = info.packageName;
            // Get package info with its permissions
            PackageInfo sharedPkgList = manager.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
            // List the requested permissions
            String[] prmList = sharedPkgList.requestedPermissions;
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < prmList.length; i++) {
                String tmpPrm = prmList[i];
                PermissionInfo tmpPermInfo = manager.getPermissionInfo(tmpPrm, 0);
                PermissionGroupInfo tmpGroup = manager.getPermissionGroupInfo(tmpPermInfo.group, 0);
                stringBuffer.append(i + "-" + tmpPrm
                        + "\n");

                stringBuffer.append(i + "-" + tmpGroup.loadLabel(manager)
                        .toString() + "\n");
                stringBuffer.append(i + "-" + tmpPermInfo.loadLabel(manager)
                        .toString() + "\n");
                stringBuffer.append(i + "-" + tmpPermInfo.loadDescription(manager)
                        .toString() + "\n");
            }
            Log.e("##ddd", stringBuffer.toString());
            s = stringBuffer.toString();
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e("##ddd", "Could'nt retrieve permissions for package");
        }
        return s;
    }
}
