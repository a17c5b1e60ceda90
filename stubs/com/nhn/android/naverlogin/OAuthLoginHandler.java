// Stand-in for the Naver login SDK's OAuthLoginHandler: the callback the stand-in OAuthLogin
// answers through. run(false) means the login failed.
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
