package com.ha.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void serverAnswersReadOnlyPrefixedKeys() {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_msg", "update");
        bundle.putString("url", "market://details?id=x");
        DialogData dialog = DialogData.valueOf(context, bundle, true);
        assertEquals("update", dialog.message);
        assertNull(dialog.link);
        assertEquals(context.getString(quarovex.comm.gameapp.R.string.app_name), dialog.title);
        assertEquals("확인", dialog.button);

        // dialog:// links use the plain keys too.
        assertEquals("market://details?id=x", DialogData.valueOf(context, bundle).link);
    }

    @Test
    public void confirmDataReadsItsButtonsAndLinks() {
        Bundle bundle = new Bundle();
        bundle.putString("confirm_msg", "go?");
        bundle.putString("confirm_yes_link", "https://a");
        ConfirmData confirm = ConfirmData.valueOf(context, bundle, true);
        assertEquals("go?", confirm.message);
        assertEquals("https://a", confirm.yesLink);
        assertEquals("취소", confirm.no);
        assertNull(ConfirmData.valueOf(context, null, true));
    }
}
