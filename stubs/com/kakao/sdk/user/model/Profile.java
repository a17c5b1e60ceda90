// Stand-in for the Kakao SDK's user Profile: a plain holder for the nickname.
package com.kakao.sdk.user.model;

public class Profile {
    private final String nickname;

    public Profile(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
