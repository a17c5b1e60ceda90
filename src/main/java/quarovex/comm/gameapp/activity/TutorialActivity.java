package quarovex.comm.gameapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import quarovex.comm.gameapp.R;

/**
 * One-page guide to the lock-screen launcher, opened by AndroidBridge.tutorial. No tutorial page of
 * the site is known, so the text is in the layout.
 */
public class TutorialActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_activity);

		findViewById(R.id.tutorialClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
