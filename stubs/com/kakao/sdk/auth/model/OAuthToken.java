// Stand-in for the Kakao SDK's OAuthToken: a plain holder for the access token. The stand-in
// UserApiClient never hands one out, because no sign-in takes place.
package com.kakao.sdk.auth.model;

public class OAuthToken {
    private final String accessToken;

    public OAuthToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
