package com.ha.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.facebook.login.LoginClient;
import com.ha.activity.HaFacebookLikeActivity;
import com.ha.util.HaUtil;
import com.ha.webkit.HaJavaScript;
import com.kakao.sdk.user.UserApiClient;
import com.kakao.sdk.user.model.Account;
import com.kakao.sdk.user.model.Profile;
import com.kakao.sdk.user.model.User;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import quarovex.comm.gameapp.AppConfig;
import quarovex.comm.gameapp.AppStart;
import quarovex.comm.gameapp.R;
import quarovex.comm.gameapp.activity.MainActivity;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
	private MainActivity main;
	private WebView webView;

	@After
	public void signOut() {
		UserApiClient.signInAccount = null;
	}

	private HaJavaScript startBridge() throws Exception {
		main = AppStart.start(null, MainActivity.class);
		webView = main.findViewById(R.id.haWebViewActivityWebView);
		return (HaJavaScript) shadowOf(webView).getJavascriptInterface("android");
	}

	/** The URL the page was last sent to with location.replace("..."). */
	private Uri replacedUrl() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		String js = shadowOf(webView).getLastEvaluatedJavascript();
		assertTrue(js, js.startsWith("location.replace(") && js.endsWith(");"));
		return Uri.parse(new JSONArray("[" + js.substring(17, js.length() - 2) + "]").getString(0));
	}

	@Test
	public void kakaoLoginFromThePageLoadsTheReturnUrlWithTheAccount() throws Exception {
		HaJavaScript bridge = startBridge();
		UserApiClient.signInAccount = new User(4242L, new Account(new Profile("홍길동 님"), "gil&dong@example.com"));

		bridge.loginKakao(AppConfig.ROOT_URL + "member/sns_login.php?from=app");

		Uri page = replacedUrl();
		assertEquals(AppConfig.ROOT_URL + "member/sns_login.php", page.buildUpon().clearQuery().build().toString());
		assertEquals("app", page.getQueryParameter("from"));
		for (String prefix : new String[]{"sns", "social"}) {
			assertEquals("kakao", page.getQueryParameter(prefix + "_type"));
			assertEquals("홍길동 님", page.getQueryParameter(prefix + "_name"));
			assertEquals("4242", page.getQueryParameter(prefix + "_id"));
			assertEquals("gil&dong@example.com", page.getQueryParameter(prefix + "_email"));
		}
	}

	@Test
	public void encryptLoginEncryptsOnlyTheNamedValuesAndAFailedLoginLeavesThePage() throws Exception {
		HaJavaScript bridge = startBridge();
		// This e-mail's cipher text holds a '+', which a query must carry encoded.
		String email = "kang@example.com";
		assertTrue(HaUtil.encrypt(email).contains("+"));
		UserApiClient.signInAccount = new User(77L, new Account(new Profile("kang"), email));

		bridge.encryptLogin("id", "email");
		bridge.loginSocial("kakao", AppConfig.ROOT_URL + "member/sns_login.php");

		Uri page = replacedUrl();
		assertEquals("kang", page.getQueryParameter("sns_name"));
		assertEquals("77", HaUtil.decrypt(page.getQueryParameter("sns_id")));
		assertEquals(email, HaUtil.decrypt(page.getQueryParameter("social_email")));

		// The Naver stand-in refuses every sign-in: the page stays and a toast tells of it.
		bridge.loginNaver(AppConfig.ROOT_URL + "member/naver.php");
		assertEquals(page, replacedUrl());
		assertEquals("Failed Login : NAVER", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookLoginResultReachesTheFacebookHelper() throws Exception {
		HaJavaScript bridge = startBridge();
		shadowOf(main).getNextStartedActivityForResult(); // the splash's start of MainActivity

		bridge.loginFacebook(AppConfig.ROOT_URL + "member/sns_login.php");
		shadowOf(Looper.getMainLooper()).idle();
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());

		// FacebookActivity's answer when the user backs out: a cancel result for the request it got.
		LoginClient.Request request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
		Intent canceled = new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createCancelResult(request, "canceled"));
		shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, canceled);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Cancel Login : FACEBOOK", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void likeFacebookCallsThePageWithWhatTheServerSaysWhenTheLikeScreenCloses() throws Exception {
		HaJavaScript bridge = startBridge();
		StandInServer server = StandInServer.shared();
		String page = "https://www.facebook.com/gameapp";
		server.likedFacebookPages.add(page);

		bridge.likeFacebook("fb://facewebmodal/f?href=" + page, "_liked", "_failed", "_canceled");
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = AppStart.awaitNextActivity(RuntimeEnvironment.getApplication());
		HaFacebookLikeActivity like = Robolectric.buildActivity(HaFacebookLikeActivity.class, next).setup().get();
		like.onBackPressed();
		AppStart.runUntil(like::isFinishing);

		assertEquals("javascript:_liked(false);", shadowOf(webView).getLastLoadedUrl());
		assertEquals(page, server.requests.stream().filter(r -> "facebook_like".equals(r.get("mode")))
				.reduce((a, b) -> b).get().get("url"));

		// A scheme that names no page fails at once.
		bridge.likeFacebook("fb://page", "_liked", "_failed", "_canceled");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:_failed();", shadowOf(webView).getLastLoadedUrl());
	}
}
