/*
 * Passes page-load progress to the base chrome client's progress bar, except while
 * HAApplication.ChatID is set, when updates are dropped.
 */
package quarovex.comm.gameapp.util;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ha.webkit.HaWebChromeClient;

import quarovex.comm.gameapp.HAApplication;

public class HAWebChromeClient extends HaWebChromeClient {
	public HAWebChromeClient(Activity context, ProgressBar progress) {
		super(context, progress);
	}

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if(HAApplication.ChatID != null) return;

        super.onProgressChanged(view, newProgress);
    }
}
