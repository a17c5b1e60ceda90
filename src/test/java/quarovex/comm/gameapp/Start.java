package quarovex.comm.gameapp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import quarovex.comm.gameapp.activity.MainActivity;

/**
 * The start command (README): runs the app in Robolectric from its launcher to MainActivity,
 * prints the screen's texts and the web view's URL, and writes target/start.png.
 */
public class Start {
	public static void main(String[] args) {
		run(Run.class);
	}

	/**
	 * Runs the Robolectric class's tests, prints each failure and exits with their result.
	 */
	public static void run(Class<?> robolectricClass) {
		Result result = JUnitCore.runClasses(robolectricClass);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {
		@Test
		public void start() throws Exception {
			MainActivity main = AppStart.start(null, MainActivity.class);
			View root = main.getWindow().getDecorView();

			System.out.println("Screen: " + main.getClass().getName());
			printTexts(root);
			WebView webView = main.findViewById(R.id.haWebViewActivityWebView);
			System.out.println("Web view URL: " + shadowOf(webView).getLastLoadedUrl());

			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (OutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/start.png");
		}

		private static void printTexts(View view) {
			if (view.getVisibility() != View.VISIBLE) return;
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				System.out.println("Text: " + ((TextView) view).getText());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					printTexts(((ViewGroup) view).getChildAt(i));
				}
			}
		}
	}
}
