package quarovex.comm.gameapp.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import com.ha.util.HaUtil;
import com.ha.webkit.HaWebView;
import com.ha.webkit.HaWebViewClient;

import quarovex.comm.gameapp.AppConfig;
import quarovex.comm.gameapp.HAApplication;
import quarovex.comm.gameapp.activity.MainActivity;

public class HAWebViewClient extends HaWebViewClient {

	public HAWebViewClient(Activity context, View progressBar) {
		super(context, progressBar);
	}
	/**
	 * While true, the next matching memo or index page is broadcast or consumed; a non-matching
	 * page start sets it back to true.
	 */
	private boolean first = true;
	/**
	 * Reset to false at the end of every onPageStarted.
	 */
	private boolean historyBack = false;
	/**
	 * Lets the memo_friend page be broadcast once even after first has been cleared.
	 */
	private boolean gNeedLoadAddress = true;

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		String urlStr = request.getUrl().toString();
        String host = Uri.parse(urlStr).getHost();
        // Non-http schemes are passed to HaUtil.open, and returning true keeps the WebView from
        // loading them.
        if(!urlStr.startsWith("http")) {
            HaUtil.open(getContext(), urlStr);
            return true;
        }

		String rootHost = Uri.parse(AppConfig.ROOT_URL).getHost().replace("m.", "");
		if (!host.equals(rootHost) && !host.endsWith("." + rootHost)) {
			// Clears the loading state because this page will open elsewhere.
			if(view instanceof HaWebView) {
				((HaWebView)view).setLoading(false);
			}

			// Host name changed -> Open external page
			Intent intent = new Intent(Intent.ACTION_VIEW );
			try {
				intent.setData(Uri.parse(urlStr)) ;
				getContext().startActivity(intent) ;
			} catch (Exception e) {
				e.printStackTrace() ;
				// If no activity can open the link, the URL is shown in a toast instead.
				Toast.makeText(getContext(), urlStr, Toast.LENGTH_LONG).show();
			}
			return true ;
		}

        // In-site http(s) links are decided by the String overload below.
        return shouldOverrideUrlLoading(view, urlStr);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// In chat mode the progress view is hidden again after the base class has handled the page
		// start.
		if(HAApplication.ChatID != null && getProgress() != null) {
			getProgress().setVisibility(View.GONE);
		}

		// 반드시 실행되는 곳에 있어야 한다.
		if (first && !historyBack && (url.contains("/memo_friend/index.php") || url.contains("/memo/memo_list.php"))) {
			// The friend or memo list page is broadcast with its URL only while first is set;
			// clearing first keeps a later matching load from being sent again.
			Intent intent = new Intent(getContext(), MainActivity.MainActivityReceiver.class);
			intent.setAction("quarovex.comm.gameapp.action.POST");
			intent.putExtra("url", url);
			HaUtil.sendLocalBroadcast(getContext(), intent);
			first = false;
		} else if (first && !historyBack && (url.contains("/index.php") || url.equals(AppConfig.ROOT_URL) || url.contains("/memo/memo_send.php"))) {
			// The home and memo-send pages use up the first flag without a broadcast.
			first = false;
		}else{
			// Any other page re-arms first, so the next list page that loads is broadcast again.
			first = true;
		}
		
		historyBack = false;

	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean isOverrideUrlLoading = false;

		// .apk links go to the system in a new task, and the WebView does not load them.
		if(url.endsWith(".apk")) {
			 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 getContext().startActivity(intent) ;
			 isOverrideUrlLoading = true;
			
		} else if(url.startsWith("http")) {
			// The receiver intent is prepared here but is sent only if one of the branches below
			// claims the URL.
			Intent intent = new Intent(getContext(), MainActivity.MainActivityReceiver.class);
			intent.setAction("quarovex.comm.gameapp.action.POST");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			if(first && (url.contains("/memo_friend/index.php") || url.contains("/memo/memo_list.php")
					|| url.contains("/index.php") || url.equals(AppConfig.ROOT_URL) || url.contains("/memo/memo_send.php"))) {
				// On a first visit to one of these pages, loading is intercepted and the URL is
				// broadcast instead.
				intent.putExtra("url", url);
				first = false;
				isOverrideUrlLoading = true;
			} else if(gNeedLoadAddress && url.contains("/memo_friend/index.php")) {
				// Broadcasts the memo_friend page once, whatever first is, then disables this
				// branch for the client's lifetime.
				intent.putExtra("url", url);
				first = false;
				gNeedLoadAddress = false;
				isOverrideUrlLoading = true;
			}
			if(isOverrideUrlLoading)
				HaUtil.sendLocalBroadcast(getContext(), intent);

		} else if (url.startsWith("tstore://")) {
		        // After handing off the link, the WebView moves five steps back in its history;
		        // goTstore's return value is not used.
		        goTstore(url);
				view.goBackOrForward(-5);
				isOverrideUrlLoading = true;
	    }
		
		// Unclaimed URLs fall through to the base client.
		return isOverrideUrlLoading ? true : super.shouldOverrideUrlLoading(view, url);
	}

	public boolean goTstore(String url){
		
		StringBuilder schemeBuilder = new StringBuilder(url);
		String secondUrl = null;
		  schemeBuilder.delete(6, schemeBuilder.length());
		  secondUrl = String.valueOf(schemeBuilder);
		  if(secondUrl.equals("tstore")){
		      // "tstore://" 이후의 값을 T store 에 넘긴다
		      StringBuilder dataBuilder = new StringBuilder(url);
		      dataBuilder.delete(0,9);
		      String deleteData = String.valueOf(dataBuilder);
		      Intent tIntent = new Intent();        
		      tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);        
		      // Starts the explicit component and action given here, with the clear-top and
		      // new-task flags.
		      tIntent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");        
		      tIntent.setAction("COLLAB_ACTION");       
		      tIntent.putExtra("com.skt.skaf.COL.URI", deleteData.getBytes());        
		      tIntent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
		      
		      getContext().startActivity(tIntent);
		      
		      return true;
		      
		  }	
		 
		  // Returns false for any URL whose first six characters are not "tstore".
		  return false;
		
	}
}
