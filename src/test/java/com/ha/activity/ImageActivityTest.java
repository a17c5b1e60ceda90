package com.ha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.ha.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import quarovex.comm.gameapp.AppStart;

/**
 * The image viewer opened from a screen, paging images and handing back the page shown last.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
	private static final String IMAGE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAgAAAAECAIAAAA8r+mnAAAAEklEQVR4nGP4z8CAFWEXJUsCAFpeH+EeQoQoAAAAAElFTkSuQmCC";

	@Test
	public void viewerPagesTheImagesAndReturnsThePosition() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		ImageActivity.start(caller, "[\"" + IMAGE + "\",\"" + IMAGE + "\",\"" + IMAGE + "\"]", 1);
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();

		ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, started.intent).setup().get();
		ViewPager pager = viewer.findViewById(R.id.imageViewPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		AppStart.runUntil(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());

		pager.setCurrentItem(2);
		viewer.finish();
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
		Intent result = shadowOf(viewer).getResultIntent();
		assertEquals(2, result.getIntExtra("position", -1));

		// The caller's own pager follows.
		ViewPager callerPager = new ViewPager(caller);
		callerPager.setAdapter(pager.getAdapter());
		assertTrue(ImageActivity.onActivityResult(started.requestCode, Activity.RESULT_OK, result, callerPager));
		assertEquals(2, callerPager.getCurrentItem());
		assertFalse(ImageActivity.onActivityResult(1, Activity.RESULT_OK, result, callerPager));

		// Nothing to show: nothing starts.
		ImageActivity.start(caller, "not json", 0);
		assertEquals(null, shadowOf(caller).getNextStartedActivityForResult());
	}
}
