/*
 * Runs one social sign-in through a provider SDK (Google via GoogleHelper, Facebook, Naver or
 * Kakao) and hands the resulting name, id and email to a caller's listener, or forwards them into
 * a WebView as query parameters. A caller gets the shared instance with with(activity), may chain
 * setters such as webParamName, encryptLogin or naverOld, then calls login or loginInWebView.
 * login rebuilds every provider's setup before it dispatches on the chosen type. Each provider
 * callback ends in loginMsg for a toast and, on success, loginComplete, which calls the stored
 * listener. Static fields hold the activity, the chosen type, the Google helper and the
 * in-progress flag, so the static onActivityResult, which the hosting activity must forward, can
 * route results to the Google or Facebook helper.
 */
package com.ha.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ha.R;
import com.ha.util.HaLog;
import com.ha.util.HaUtil;
import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.user.UserApiClient;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SocialLoginManager {
    /**
     * The one shared instance; with() replaces it whenever it is called with a different activity.
     */
    private static SocialLoginManager instance;

    /**
     * Static so the static onActivityResult and the instance use the same activity; clear() nulls
     * it before a replacement instance stores the new one.
     */
    private static Activity mActivity;
    private OnSocialLoginCompleteListener mListener;
    /**
     * The type passed to the last login call; onActivityResult does nothing while it is still
     * null.
     */
    private static SocialType loginType;
    /**
     * Set true when a Facebook, Naver or Kakao flow starts, and reset by the provider callbacks
     * and by onActivityResult; read through isLoginning().
     */
    private static boolean isLoginning = false;
    private static boolean isKakaoInit = false;
    /**
     * Static so the static onActivityResult can forward Google results to it.
     */
    private static GoogleHelper googleHelper;
    private FacebookHelper facebookHelper;
    private boolean isNaverOld = false;
    private OAuthLoginHandler mOAuthLoginHandler;
    private OAuthLogin mNaverLoginModule;
    /**
     * Pending Graph /me request; while it is non-null, further Facebook successes are ignored.
     */
    private GraphRequest requestFacebook;
    /**
     * Field names among name, id and email whose values loginInWebView passes through
     * HaUtil.encrypt before it builds the redirect query.
     */
    private String[] encryptParam;
    private String lineChId;
    private Dialog dialog;
    /**
     * Query-parameter prefixes; each prefix gives four keys, for example sns_type, sns_name,
     * sns_id and sns_email.
     */
    private String[] webParamNames;

    private Handler handler = new Handler(Looper.getMainLooper());

    private SocialLoginManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Reuses the instance only for the same activity. For a new one, for example after the
     * activity was recreated, clear() first drops the old helpers, flags and chained settings such
     * as webParamNames and lineChId.
     */
    public static SocialLoginManager with(Activity activity) {
        if (instance != null && mActivity != activity) {
            instance.clear();
            instance = null;
        }
        if (instance == null) {
            instance = new SocialLoginManager(activity);
        }
        return instance;
    }

    /**
     * Runs just before the instance is discarded; because mActivity and the flags are static, the
     * replacement instance would otherwise inherit them.
     */
    private void clear() {
        googleHelper = null;
        facebookHelper = null;
        requestFacebook = null;
        mActivity = null;
        isLoginning = false;
        isNaverOld = false;
        webParamNames = null;
        lineChId = null;
    }

    /**
     * Called at the start of every login, so the Google helper and Naver handler are rebuilt each
     * time and Kakao setup is retried; Facebook and Kakao are set up only when their SDK or app
     * key is available.
     */
    private void init() {
        initGoogle();
        initFacebook();
        initNaver();
        initKakao();
    }

    public void loginInWebView(SocialType socialType, WebView webView, String redirectUrl) {
        loginInWebView(socialType, webView, redirectUrl, null);
    }

    /**
     * Starts a login and, when it completes, turns the profile into query parameters and replaces
     * the WebView's page with redirectUrl plus those parameters. A listener returning true claims
     * the result, and no redirect happens.
     */
    public void loginInWebView(SocialType socialType, WebView webView, String redirectUrl, OnSocialWebLoginCompleteListener listener) {
        login(socialType, (context, snsType, name, id, email) -> {
            // The callback can arrive after the activity has started finishing; nothing is shown
            // or loaded then.
            if (mActivity.isFinishing()) {
                return;
            }
            if (webView == null) {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.social_login_error), Toast.LENGTH_SHORT).show();
                return;
            }
            // Null or empty values become empty strings, so the listener, HaUtil.encrypt and
            // appendQueryParameter never receive null.
            if (TextUtils.isEmpty(name)) name = "";
            if (TextUtils.isEmpty(id)) id = "";
            if (TextUtils.isEmpty(email)) email = "";
            if (listener != null && listener.onWebLoginComplete(context, redirectUrl, snsType, name, id, email)) {
                return;
            }

            Uri.Builder builder = new Uri.Builder();
            boolean isEncrypt = false;

            // Each listed name encrypts its matching value once; unknown names are ignored, and a
            // name listed twice is encrypted twice.
            if (encryptParam != null && encryptParam.length > 0) {
                for (String param : encryptParam) {
                    isEncrypt = true;
                    switch (param) {
                        case "name":
                            name = HaUtil.encrypt(name);
                            break;
                        case "id":
                            id = HaUtil.encrypt(id);
                            break;
                        case "email":
                            email = HaUtil.encrypt(email);
                            break;
                    }
                }
            }

            // The default gives two prefixes, so every value appears twice, under sns_ and social_
            // keys; the default is also kept in the field for later calls.
            if (webParamNames == null || webParamNames.length == 0) {
                webParamNames = new String[]{"sns", "social"};
            }

            for (String webParamName : webParamNames) {
                builder.appendQueryParameter(webParamName + "_type", snsType == null ? "" : snsType.toString());
                builder.appendQueryParameter(webParamName + "_name", name);
                builder.appendQueryParameter(webParamName + "_id", id);
                builder.appendQueryParameter(webParamName + "_email", email);
            }

            // Without a redirect URL the parameters are built but nothing is loaded.
            if (redirectUrl == null) {
                return;
            }
            String url = redirectUrl;
            // Continues an existing query with & or starts one with ?; for example page?x=1
            // becomes page?x=1&sns_type=google&sns_name=... with the values URL-encoded.
            if (url.contains("?")) {
                url += "&";
                url += builder.build().getEncodedQuery();
            } else {
                url += "?";
                url += builder.build().getEncodedQuery();
            }

            // pass the url as a quoted JavaScript string literal
            webView.evaluateJavascript("location.replace(" + JSONObject.quote(url) + ");", null);
        });
    }

    /**
     * Re-initialises the providers, stores the listener and the static type that onActivityResult
     * reads, then starts the chosen flow; line and twitter fall to default and start nothing, so
     * the listener is not called for them.
     */
    public void login(SocialType loginType, OnSocialLoginCompleteListener listener) {
        init();
        mListener = listener;
        SocialLoginManager.loginType = loginType;
        switch (loginType) {
            case google:
                loginGoogle();
                break;
            case facebook:
                loginFacebook();
                break;
            case naver:
                loginNaver();
                break;
            case kakao:
                loginKakao();
                break;
            default:
                break;
        }
    }

    /**
     * Facebook needs an initialised SDK, Kakao needs initKakao to have found an app key, and Naver
     * needs both client id and secret in manifest meta-data; Google and every other type report
     * true.
     */
    private boolean isLoginAble(SocialType loginType) {
        boolean isLoginAble = true;
        switch (loginType) {
            case facebook: {
                if (!FacebookSdk.isInitialized()) {
                    isLoginAble = false;
                }
                break;
            }
            case kakao:
                if (!isKakaoInit) {
                    isLoginAble = false;
                }
                break;
            case naver: {
                String clientId = HaUtil.getMetaData(mActivity, "naver_client_id");
                String clientSecret = HaUtil.getMetaData(mActivity, "naver_client_secret");
                if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientSecret)) {
                    isLoginAble = false;
                }
            }
            break;
        }
        return isLoginAble;
    }

    /**
     * googleHelper is set here because login always runs initGoogle first.
     */
    private void loginGoogle() {
        googleHelper.login();
    }

    /**
     * When Facebook is unavailable, only a toast is shown and the listener is never called.
     */
    private void loginFacebook() {
        if (!isLoginAble(SocialType.facebook)) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.facebook_sign_in_not_available), Toast.LENGTH_SHORT).show();
            return;
        }
        isLoginning = true;
        facebookHelper.login();
    }

    /**
     * Missing Naver credentials throw instead of showing a toast. The module is initialised with
     * the manifest id, secret and app name before the OAuth activity starts; its result arrives in
     * the handler built by initNaver.
     */
    private void loginNaver() {
        if (!isLoginAble(SocialType.naver)) {
            throw new IllegalArgumentException("meta-data에 naver_client_id 와 naver_client_secret을 정의해주세요.");
        }
        isLoginning = true;
        mNaverLoginModule = OAuthLogin.getInstance();
        String clientId = HaUtil.getMetaData(mActivity, "naver_client_id");
        String clientSecret = HaUtil.getMetaData(mActivity, "naver_client_secret");
        mNaverLoginModule.init(mActivity, clientId, clientSecret, HaUtil.getAppName(mActivity));
        mNaverLoginModule.startOauthLoginActivity(mActivity, mOAuthLoginHandler);
    }

    /**
     * A missing Kakao app key throws. Login through the installed Kakao app is preferred when the
     * SDK reports it available; otherwise account login is used.
     */
    private void loginKakao() {
        if (!isKakaoInit) {
            throw new IllegalStateException("카카오 로그인 기능을 사용하려면 Manifest에 <meta-data" +
                    "    android:name=\"com.kakao.sdk.AppKey\"" +
                    "    android:value=\"@string/kakao_app_key\" /> 를 추가해주세요.");
        }
        isLoginning = true;
        if (!isLoginAble(SocialType.kakao)) {
            return;
        }
        if (UserApiClient.getInstance().isKakaoTalkLoginAvailable(mActivity)) {
            login();
        } else {
            accountLogin();
        }
    }

    /**
     * The callback clears the flag and any progress dialog; an empty id counts as failure,
     * otherwise the success toast comes before loginComplete.
     */
    private void initGoogle() {
        googleHelper = new GoogleHelper(mActivity, (id, email, name) -> {
            isLoginning = false;
            closeLoginProgressDialog();
            if (TextUtils.isEmpty(id)) {
                loginMsg(SocialType.google, false);
                return;
            }
            loginMsg(SocialType.google, true);
            loginComplete(SocialType.google, name, id, email);
        });
    }

    /**
     * Chainable setter; clear() resets the stored value.
     */
    public SocialLoginManager line(String lineChId) {
        this.lineChId = lineChId;
        return this;
    }

    /**
     * Reads the app key from manifest meta-data; when it is absent, Kakao stays uninitialised and
     * loginKakao throws.
     */
    private void initKakao() {
        String nativeAppKey = HaUtil.getMetaData(mActivity, "com.kakao.sdk.AppKey");
        if (TextUtils.isEmpty(nativeAppKey)) {
            return;
        }

        KakaoSdk.init(mActivity, nativeAppKey);

        isKakaoInit = true;
    }

    /**
     * An error whose text contains statusCode=302 falls back to account login; other errors show a
     * Cancel toast, because loginMsg gets null. With a token, requestMeKakao fetches the profile.
     * Returning null satisfies the SDK's Kotlin function-typed callback.
     */
    public void login() {
        UserApiClient.getInstance().loginWithKakaoTalk(mActivity, (oAuthToken, error) -> {
            if (error != null) {
                if (error.toString().contains("statusCode=302")) {
                    accountLogin();
                } else {
                    HaLog.e("login()" + "로그인 실패" + error);
                    instance.loginMsg(SocialType.kakao, null);
                }
            } else if (oAuthToken != null) {
                HaLog.i("login()" + "로그인 성공");
                requestMeKakao(oAuthToken.getAccessToken().toString());
            }
            return null;
        });

    }

    /**
     * Any error here is reported as Cancel rather than Failed; a token leads to requestMeKakao, as
     * in login().
     */
    public void accountLogin() {
        UserApiClient.getInstance().loginWithKakaoAccount(mActivity, (oAuthToken, error) -> {
            if (error != null) {
                HaLog.e("accountLogin()" + "로그인 실패" + error);
                instance.loginMsg(SocialType.kakao, null);
            } else if (oAuthToken != null) {
                HaLog.i("accountLogin()" + "로그인 성공");
                requestMeKakao(oAuthToken.getAccessToken().toString());
            }
            return null;
        });
    }

    /**
     * Clears the in-progress flag before the profile call returns. On success the nickname and
     * email default to empty, the numeric user id becomes a string, and loginComplete runs before
     * the success toast, the reverse of the other providers.
     */
    private void requestMeKakao(String accessToken) {
        isLoginning = false;
        UserApiClient.getInstance().me((user, error) -> {
            if (error != null) {
                HaLog.e("false : " + error);
                loginMsg(SocialType.kakao, false);
            } else {
                String nick = user.getKakaoAccount().getProfile().getNickname() != null ? user.getKakaoAccount().getProfile().getNickname() : "";
                String name = nick;
                String id = "" + user.getId();
                String email = user.getKakaoAccount() == null ? "" : user.getKakaoAccount().getEmail();
                String token = "" + accessToken;

                if (TextUtils.isEmpty(name)) name = "";
                if (TextUtils.isEmpty(email)) email = "";

                if (TextUtils.isEmpty(token)) {

                }

                loginComplete(SocialType.kakao, name, id, email);
                loginMsg(SocialType.kakao, true);
            }
            return null;
        });
    }


    /**
     * Skipped when the Facebook SDK is not initialised; loginFacebook checks the same condition
     * before it uses facebookHelper.
     */
    private void initFacebook() {
        if (!isLoginAble(SocialType.facebook)) {
            return;
        }

        facebookHelper = new FacebookHelper(mActivity);
        facebookHelper.setLoginCallback(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                isLoginning = false;
                // A /me request is already in flight, so this success is dropped.
                if (requestFacebook != null) {
                    return;
                }

                // Asks Graph /me for only the id, name and email fields.
                Bundle profileParam = new Bundle();
                profileParam.putString("fields", "id,name,email");

                // A missing response, missing JSON or empty id counts as Failed; name and email
                // may be empty strings.
                GraphRequest.Callback requestCallback = response -> {
                    if (response == null) {
                        loginMsg(SocialType.facebook, false);
                        return;
                    }
                    JSONObject json = response.getJSONObject();
                    if (json == null) {
                        loginMsg(SocialType.facebook, false);
                        return;
                    }


                    String id = json.optString("id", "");
                    String name = json.optString("name", "");
                    String email = json.optString("email", "");

                    if (TextUtils.isEmpty(id)) {
                        loginMsg(SocialType.facebook, false);
                    } else {
                        loginMsg(SocialType.facebook, true);
                        loginComplete(SocialType.facebook, name, id, email);
                    }

                    // Releases the guard so a later successful login can issue a new /me request.
                    requestFacebook = null;
                };

                requestFacebook = new GraphRequest(
                        loginResult.getAccessToken(),
                        "/me",
                        profileParam,
                        HttpMethod.GET,
                        requestCallback
                );

                // Sends the request asynchronously; the callback above handles the result.
                requestFacebook.executeAsync();
            }

            @Override
            public void onCancel() {
                isLoginning = false;
                loginMsg(SocialType.facebook, null);
            }

            // After an error, any current Facebook token is logged out.
            @Override
            public void onError(FacebookException e) {
                isLoginning = false;
                loginMsg(SocialType.facebook, false);
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
            }
        });
    }

    /**
     * Makes the Naver profile parser read the enc_id tag instead of id; clear() resets it.
     */
    public SocialLoginManager naverOld() {
        isNaverOld = true;
        return this;
    }

    /**
     * Builds the handler that the Naver OAuth activity reports to. On success, requestApi fetches
     * the profile XML in doInBackground, away from the main thread, and onPostExecute parses it on
     * the main thread.
     */
    private void initNaver() {
        mOAuthLoginHandler = new OAuthLoginHandler() {
            @Override
            public void run(boolean success) {
                isLoginning = false;
                if (!success) {
                    loginMsg(SocialType.naver, false);
                    return;
                }
                AsyncTask<Object, Void, String> asyncTask = new AsyncTask<Object, Void, String>() {
                    @Override
                    protected String doInBackground(Object[] params) {
                        String url = "https://apis.naver.com/nidlogin/nid/getUserProfile.xml";
                        String at = mNaverLoginModule.getAccessToken(mActivity);
                        return mNaverLoginModule.requestApi(mActivity, at, url);
                    }

                    @Override
                    protected void onPostExecute(String data) {
                        super.onPostExecute(data);

                        if (TextUtils.isEmpty(data)) {
                            loginMsg(SocialType.naver, false);
                            return;
                        }

                        try {
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            DocumentBuilder db = dbf.newDocumentBuilder();
                            InputSource is = new InputSource();
                            is.setCharacterStream(new StringReader(data));
                            Document doc = db.parse(is);
                            // Uses the first response element. A nickname or email tag that is
                            // absent becomes an empty string, but a missing id tag or response
                            // element throws into the catch below.
                            NodeList nodes = doc.getElementsByTagName("response");
                            Element element = (Element) nodes.item(0);
                            String id;
                            if (isNaverOld) {
                                id = element.getElementsByTagName("enc_id").item(0).getTextContent();
                            } else {
                                id = element.getElementsByTagName("id").item(0).getTextContent();
                            }
                            String name = element.getElementsByTagName("nickname").item(0) != null ? element.getElementsByTagName("nickname").item(0).getTextContent() : "";
                            String email = element.getElementsByTagName("email").item(0) != null ? element.getElementsByTagName("email").item(0).getTextContent() : "";

                            if (TextUtils.isEmpty(id)) {
                                loginMsg(SocialType.naver, false);
                            } else {
                                loginMsg(SocialType.naver, true);
                                loginComplete(SocialType.naver, name, id, email);
                            }

                            // Ends the Naver session after each parsed profile, whether or not the
                            // id was empty.
                            if (mNaverLoginModule != null) {
                                mNaverLoginModule.logout(mActivity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                HaUtil.parallelExecuteAsyncTask(asyncTask);
            }
        };
    }

    public static boolean isLoginning() {
        return isLoginning;
    }

    /**
     * login dispatches only the first four constants; line and twitter start no flow.
     */
    public enum SocialType {
        google, facebook, naver, kakao, line, twitter
    }

    /**
     * Returning true means the listener has handled the result, and loginInWebView loads no
     * redirect.
     */
    public interface OnSocialWebLoginCompleteListener {
        boolean onWebLoginComplete(Context context, String redirectUrl, SocialType socialType, String name, String id, String email);
    }

    public interface OnSocialLoginCompleteListener {
        void onLoginComplete(Context context, SocialType socialType, String name, String id, String email);
    }

    //facebook, google을 호출한 activity.java에 필수로 추가
    private static final int LOGIN_LINE_REQUEST_CODE = 987654321;

    /**
     * Must be forwarded from the hosting activity. It returns early when there is no data or no
     * login type. Otherwise it logs every extra, clears isLoginning and ignores the line request
     * code. It then passes the result to the Google helper or the static Facebook handler,
     * according to the last login type; Naver and Kakao results are not forwarded.
     */
    public static void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (data == null || loginType == null) return;

        Bundle bundle = data.getExtras();
        if (bundle != null && bundle.keySet() != null) {
            for (String k : bundle.keySet()) {
                HaLog.e(k + " : " + bundle.get(k).toString());
            }
        } else {
            HaLog.e("null");
        }

        isLoginning = false;
        switch (requestCode) {
            case LOGIN_LINE_REQUEST_CODE:
                return;
        }

        switch (loginType) {
            case google:
                if (googleHelper != null) {
                    googleHelper.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case facebook:
                FacebookHelper.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void showLoginProgressDialog() {
        showLoginProgressDialog(false);
    }

    /**
     * Keeps the dialog so closeLoginProgressDialog can dismiss it later.
     */
    private void showLoginProgressDialog(boolean isCancelable) {
        dialog = HaUtil.showProgressDialog(mActivity, mActivity.getResources().getString(R.string.sign_in_wait), null, isCancelable);
    }

    /**
     * Does nothing when no dialog is stored; otherwise dismisses it if it is still showing and
     * drops the reference.
     */
    private void closeLoginProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Replaces the query prefixes; calling with no arguments stores an empty array, which
     * loginInWebView replaces with the defaults.
     */
    public SocialLoginManager webParamName(String... paramNames) {
        this.webParamNames = paramNames;
        return this;
    }

    /**
     * The names given here select which of name, id and email loginInWebView encrypts; login alone
     * does not use them.
     */
    public SocialLoginManager encryptLogin(String... param) {
        this.encryptParam = param;
        return this;
    }

    /**
     * Null means cancelled; for example loginMsg(kakao, false) shows "Failed Login : KAKAO".
     */
    private void loginMsg(SocialType socialType, Boolean success) {
        Toast.makeText(mActivity, (success == null ? "Cancel" : success ? "Success" : "Failed") + " Login : " + socialType.toString().toUpperCase(), Toast.LENGTH_SHORT).show();
    }

    public SocialLoginManager kakao() {
        return this;
    }

    /**
     * Throws when login was started without a listener; loginInWebView always supplies one.
     */
    private void loginComplete(SocialType snsType, String name, String id, String email) {
        if (mListener == null) {
            throw new IllegalStateException("OnSNSLoginCompleteListener가 정의되지 않았습니다.");
        }

        mListener.onLoginComplete(mActivity, snsType, name, id, email);
    }
}
