/*
 * Shows one URL in a WebView set up by HAUtil.initWebView together with the layout's progress
 * view. The URL comes from the constructor, or from the "url" argument after the fragment is
 * recreated.
 */
package quarovex.comm.gameapp.fragment;

import android.os.Bundle;
import android.webkit.WebView;

import com.ha.template.HaFragment;

import quarovex.comm.gameapp.R;
import quarovex.comm.gameapp.util.HAUtil;

public class WebviewFragment extends HaFragment {
    private String mUrl = null;

    /**
     * The framework recreates fragments through the public no-arg constructor and restores their
     * arguments, which hold the URL.
     */
    public WebviewFragment() {

    }

    /**
     * The URL is kept both in the field and in the arguments, so it survives recreation through
     * the no-arg constructor.
     */
    public WebviewFragment(String url) {
        this.mUrl = url;
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    @Override
    protected void onCreateView() {
        // After recreation the field is null, so the URL is read from the arguments. If neither
        // holds it, loadUrl receives null.
        if (mUrl == null && getArguments() != null) mUrl = getArguments().getString("url");
        WebView webView = (WebView) findViewById(R.id.webview);
        // The URL is loaded into the view returned by initWebView.
        webView = HAUtil.initWebView(getAttachedActivity(), webView, findViewById(R.id.progress));
        webView.loadUrl(mUrl);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_webview;
    }

}
