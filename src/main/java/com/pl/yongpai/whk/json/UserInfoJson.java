/*
 * Read-only holder of the user's nickname, which is null until filled.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

public class UserInfoJson implements Serializable {

    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
