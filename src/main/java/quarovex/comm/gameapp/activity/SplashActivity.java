package quarovex.comm.gameapp.activity;

import com.ha.template.HaSplashActivity;

import quarovex.comm.gameapp.R;

/**
 * The launcher. HaSplashActivity checks the network and the SDK server's update answer, then
 * opens MainActivity with this intent's extras (a "__SETURL__" url is handed on).
 */
public class SplashActivity extends HaSplashActivity {

	@Override
	protected Class getMainActivityClass() {
		return MainActivity.class;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_splash;
	}
}
