package com.ha.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ha.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import quarovex.comm.gameapp.AppStart;
import quarovex.comm.gameapp.activity.MainActivity;
import standin.StandInServer;

/**
 * Back on the main screen asks with the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CloseDialogTest {

	@After
	public void forgetServerData() throws Exception {
		StandInServer server = StandInServer.shared();
		server.closeDialogMessage = null;
		server.closeDialogButtons.clear();
		CloseDialog.clear();
	}

	private static Dialog back(MainActivity main) {
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void backShowsTheServersExitDialogAndItsButtonsAct() throws Exception {
		StandInServer server = StandInServer.shared();
		server.closeDialogMessage = "<b>정말 종료할까요?</b>";
		server.closeDialogButtons.add(new String[]{"취소", "0", "", ""});
		server.closeDialogButtons.add(new String[]{"이벤트", "2", "", "toast://?msg=event"});
		server.closeDialogButtons.add(new String[]{"종료", "1", "#ff0000", ""});
		MainActivity main = AppStart.start(null, MainActivity.class);

		// The splash asked for the config; the answer arrives in the background.
		Dialog[] shown = new Dialog[1];
		AppStart.runUntil(() -> {
			Dialog dialog = back(main);
			if ("정말 종료할까요?".equals(((TextView) dialog.findViewById(R.id.msg)).getText().toString())) {
				shown[0] = dialog;
				return true;
			}
			dialog.dismiss();
			return false;
		});
		Dialog dialog = shown[0];
		ViewGroup buttons = dialog.findViewById(R.id.buttonContainer);
		assertEquals(3, buttons.getChildCount());
		assertEquals("이벤트", ((Button) buttons.getChildAt(1)).getText().toString());
		// The "close" banner is asked of the app's BannerConfig.
		AppStart.runUntil(() -> server.requests.stream().anyMatch(r -> "BANNER".equals(r.get("load")) && "close".equals(r.get("table"))));

		buttons.getChildAt(1).performClick();
		assertEquals("event", ShadowToast.getTextOfLatestToast());
		buttons.getChildAt(0).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		dialog = back(main);
		((ViewGroup) dialog.findViewById(R.id.buttonContainer)).getChildAt(2).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void withoutServerDataTheDefaultButtonsCancelOrExit() throws Exception {
		MainActivity main = AppStart.start(null, MainActivity.class);
		CloseDialog.clear();

		Dialog dialog = back(main);
		assertEquals("앱을 종료하시겠습니까?", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
		dialog.findViewById(R.id.no).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		back(main).findViewById(R.id.yes).performClick();
		assertTrue(main.isFinishing());
	}
}
