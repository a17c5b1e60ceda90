package quarovex.comm.gameapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.ha.template.HaSplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the app as Android does: the manifest's application is already created, then the
 * launcher activity runs, and each activity it starts is run in turn until stopAt is reached.
 */
public final class AppStart {
	private AppStart() {
	}

	public static <T extends Activity> T start(Intent extras, Class<T> stopAt) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = launchIntent();
		if (extras != null) intent.putExtras(extras);

		for (int step = 0; step < 5; step++) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			if (stopAt.isInstance(activity)) return stopAt.cast(activity);
			intent = awaitNextActivity(app);
		}
		throw new AssertionError("no " + stopAt.getSimpleName());
	}

	/**
	 * The launcher's intent, in a fresh process: the stand-in server runs and no splash has run yet.
	 * As Android does at process start, the main process is named after the package and the
	 * manifest's content providers are created.
	 */
	public static Intent launchIntent() throws Exception {
		StandInServer.shared();
		HaSplashActivity.skipSplash = false;
		Application app = RuntimeEnvironment.getApplication();
		app.getApplicationInfo().processName = app.getPackageName();
		for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
			Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
		}
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/**
	 * Runs the main looper while background work (server calls) goes on, until an activity is
	 * started.
	 */
	public static Intent awaitNextActivity(Application app) throws InterruptedException {
		Intent[] next = new Intent[1];
		runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		if (next[0] == null) throw new AssertionError("no activity was started");
		return next[0];
	}

	/**
	 * Runs the main looper, giving background threads real time, until done is true or a minute
	 * has passed.
	 */
	public static void runUntil(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) return;
			Thread.sleep(20);
		}
	}
}
