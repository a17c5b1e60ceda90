/*
 * Tracks page loading for a WebView. Page start marks the view loading, shows the progress view
 * and resets the error flag; an error either finishes the Activity or sets that flag; page finish
 * adds or removes a full-size error overlay and hides the progress view. URLs starting with http,
 * and about:blank, load in the view, while other schemes and Play store addresses go to
 * HaUtil.open. SSL errors and form resubmissions ask the user through confirm dialogs.
 */
package com.ha.adbox.sdk.webkit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ha.util.HaLog;
import com.ha.adbox.sdk.util.HaUtil;
import com.ha.view.HaWebErrorView;

public class HaWebViewClient extends WebViewClient {
	public Activity mActivity;
	public View mProgress;
	public boolean mEnableErrorPage;
	public boolean isError = false;

	public HaWebViewClient(Activity _activity, View _progress, boolean _enableErrorPage){
		mActivity = _activity;
		mProgress = _progress;
		mEnableErrorPage = _enableErrorPage;
	}

	/**
	 * Shared end-of-load step: hides the progress view, shows the WebView and clears its loading
	 * flag.
	 */
	private void loadComplete(WebView _webView) {
		if (mProgress != null) mProgress.setVisibility(View.GONE);
		if (_webView != null) {
            _webView.setVisibility(View.VISIBLE);
            if (_webView instanceof HaWebView) {
                ((HaWebView) _webView).setLoading(false);
            }
        }
	}

	public Activity getActivity() {
		return mActivity;
	}


	// 양식 재제출을 취소한 경우 loadComplete로 로딩 상태를 완료로 되돌린다.
	@Override
	public void onFormResubmission(final WebView view, final Message dontResend, final Message resend) {
		// Continue resends the form data; cancel answers with dontResend.
		HaUtil.showConfirm(mActivity, "해당 페이지로 이동하면 기존 작업을 반복할 수 있습니다.\n계속하시겠습니까?", "양식 다시 제출 확인", "계속", "취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				resend.sendToTarget();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dontResend.sendToTarget();

				loadComplete(view);
			}
		});
	}

	@Override
	public void onPageFinished(WebView _webView, String _url) {
		HaLog.d(_url);
		super.onPageFinished(_webView, _url);

		if(!isError) {
			// Removes every child tagged error. i steps back after each removal because the
			// following children shift down one index.
			for(int i = 0; i < _webView.getChildCount(); i++) {
				if(_webView.getChildAt(i).getTag() != null &&
						_webView.getChildAt(i).getTag().equals("error")) {
					HaLog.d("errorview removed");
					_webView.removeView(_webView.getChildAt(i));
					i--;
				}
			}
		} else {
			HaWebErrorView errorView = new HaWebErrorView(mActivity);
			errorView.setTag("error");
			// The -1, -1 sizes are MATCH_PARENT, so the error view covers the whole WebView.
			_webView.addView(errorView, -1, -1);
		}

		loadComplete(_webView);
	}

	@Override
	public void onPageStarted(WebView _webView, String _url, Bitmap _favicon) {
		HaLog.d(_url);
		super.onPageStarted(_webView, _url, _favicon);

		// Reset here so only errors raised during this load decide what onPageFinished shows.
		isError = false;

		if (_webView != null) {
		    if (_webView instanceof HaWebView) {
                HaWebView haWebView = (HaWebView) _webView;
                haWebView.setLoading(true);
                haWebView.clearParentSwipeRefreshLayoutData();
            }
		}
		if (mProgress != null) mProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onReceivedError(WebView _webView, int errorCode, String description, String failingUrl) {
		HaLog.e("WebView view, int errorCode, String description, String failingUrl");
		// This older callback treats every failure as a page error. The newer overload below
		// reacts only to main-frame requests, so a failed image or script there does not trigger
		// error handling.
		onError();
	}

	@Override
	@SuppressLint("NewApi")
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		HaLog.e("WebView view, WebResourceRequest request, WebResourceError error");
		if (request != null && request.isForMainFrame()) onError();
	}

	private void onError() {
		// With the error page disabled, the hosting Activity is closed at once; otherwise
		// onPageFinished adds the overlay.
		if(mEnableErrorPage == false) mActivity.finish();
		else isError = true;
	}

	@Override
	@SuppressLint("NewApi")
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		// HTTP Error code... 400 or 500.
		HaLog.e("");
		super.onReceivedHttpError(view, request, errorResponse);
	}




	@Override
	public void onReceivedSslError(final WebView _webView, final SslErrorHandler _handler, final SslError _error) {
		HaLog.e("");

		// The user decides whether to proceed past the certificate error. The dismiss listener
		// calls cancel so the handler is answered even when the dialog closes without a button.
		Dialog dialog = HaUtil.showConfirm(mActivity, "사이트의 보안 인증서가 유효하지 않습니다.\n계속하시겠습니까?", "보안 경고", "계속", "취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				_handler.proceed();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_handler.cancel();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				_handler.cancel();
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		Uri uri = request.getUrl();
		String url = uri.toString();

		if (!url.startsWith("https://play.google.com/store") && (url.startsWith("http") || url.equals("about:blank"))) {
			return super.shouldOverrideUrlLoading(view, request);
		}

		// The loading flag is cleared because this URL will not load in the view.
		if (view != null && view instanceof HaWebView) {
			((HaWebView) view).setLoading(false);
		}
		HaUtil.open(mActivity, url);
		return true;
	}

	/**
	 * <p>URL Redirection에 대한 처리</p>
	 * <p>http, https, about:blank 가 아닌 기타 스키마와 Play 스토어 주소는 WebView로 로딩 하지 않고, HaUtil.open으로 연다.</p>
	 * */
	@Override
	public boolean shouldOverrideUrlLoading(WebView _webView, String _url) {
		HaLog.d(_url);

		// 즉, _url에 market://나 sms:// 등이 들어가도 오류 안나도록.
		if (!_url.startsWith("https://play.google.com/store") && (_url.startsWith("http") || _url.equals("about:blank"))) {
			return super.shouldOverrideUrlLoading(_webView, _url);
		}

		if (_webView != null && _webView instanceof HaWebView) {
			((HaWebView) _webView).setLoading(false);
		}
		HaUtil.open(mActivity, _url);
		return true;
	}
}
