// Stand-in for the Kakao SDK's OAuthToken: a plain holder for the access token, which the stand-in
// UserApiClient hands out when an account login signs in.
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
