/*
 * Passes the User whose chat is being opened to the receiver.
 */
package com.dalvilor.dalvilor.listener;

import com.dalvilor.dalvilor.pojo.response.user.User;

public interface OnMessageButtonClickListener {
    void onChat(User user);
}
