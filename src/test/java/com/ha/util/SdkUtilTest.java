package com.ha.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferenceUtilSharesTheAppFileAndKeepsNamedFilesApart() {
        // The app writes "__ID__" with plain SharedPreferences; the SDK's default file must see it.
        context.getSharedPreferences("__HUNGRY_APP__", Context.MODE_PRIVATE).edit().putString("__ID__", "user1").commit();
        assertEquals("user1", PreferenceUtil.with(context).get("__ID__"));

        PreferenceUtil sdk = PreferenceUtil.with(context, "hungryapp-sdk");
        assertTrue(sdk.put("flag", true));
        assertTrue(sdk.get("flag", false));
        assertFalse(PreferenceUtil.with(context).get("flag", false));

        // A missing value gives "", never null.
        assertEquals("", PreferenceUtil.with(context).get("missing"));
    }

    @Test
    public void bundleUtilParsesJsonAndQueries() {
        Bundle json = BundleUtil.valueOf("{\"result\":true,\"id\":3,\"list\":[\"a\",\"b\"],\"push\":{\"notification_msg\":\"hi\"},\"gone\":null}");
        assertTrue(BundleUtil.getBoolean(json, "result", false));
        assertEquals(3, BundleUtil.getInt(json, "id", 0));
        assertEquals(Arrays.asList("a", "b"), BundleUtil.getStringArrayList(json, "list"));
        assertEquals("hi", json.getBundle("push").getString("notification_msg"));
        assertFalse(json.containsKey("gone"));

        // An empty or non-JSON answer is "no answer".
        assertNull(BundleUtil.valueOf(""));
        assertNull(BundleUtil.valueOf("<html>error</html>"));

        Bundle query = BundleUtil.valueOf(Uri.parse("dialog://?msg=a%20b&k[]=1&k[]=2&result=1"));
        assertEquals("a b", query.getString("msg"));
        assertEquals(Arrays.asList("1", "2"), query.getStringArrayList("k"));
        assertTrue(BundleUtil.getBoolean(query, "result", false));
        assertEquals(5, BundleUtil.getInt(query, "msg", 5));
    }

    @Test
    public void dateUtilFormatsParsesAndAdds() {
        Date date = DateUtil.toDate("2024-02-28 23:30:00", "yyyy-MM-dd HH:mm:ss");
        assertEquals("2024-02-29", DateUtil.toString(DateUtil.addDate(date, 1), "yyyy-MM-dd"));
        assertEquals("2024-03-28", DateUtil.toString(DateUtil.add(date, Calendar.MONTH, 1), "yyyy-MM-dd"));
        assertNull(DateUtil.toDate("not a date", "yyyy-MM-dd"));
        assertNull(DateUtil.addDate(null, 1));
    }

    @Test
    public void permissionHelperChecksGrantedPermissions() {
        assertFalse(PermissionHelper.isGranted(context, Manifest.permission.READ_PHONE_STATE));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(PermissionHelper.isGranted(context, Manifest.permission.READ_PHONE_STATE));
        assertFalse(PermissionHelper.hasPermission(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION));
    }
}
