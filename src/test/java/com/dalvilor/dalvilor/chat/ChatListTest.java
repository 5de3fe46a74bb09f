/*
 * Checks what Ben sees after Ana has messaged him and he signs in on the same device. The chats
 * page of HomeActivity should list Ana's personal chat with its last message and a badge of 1, and
 * a group Ben was added to. Opening Ana's row should start ChatActivity with Ana as the recipient.
 */
package com.dalvilor.dalvilor.chat;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.SignedIn;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.dalvilor.dalvilor.chat.ChatActivity;
import com.dalvilor.dalvilor.enums.GroupType;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ChatListTest extends ChatCase {

    @Test
    public void theFriendSignedInAfterwardsSeesTheChatAndItsMessages() {
        ChatActivity chat = start(ChatActivity.class, ChatTest.personal(id(ben), "Ben Okafor"));
        settle();
        send(chat, "Hi Ben");
        waitFor(() -> texts(chat).contains("Hi Ben"));
        // Ana is not a member of this group, so it can only show up once the device is signed in
        // as Ben.
        group("Left behind", GroupType.GROUP_CHAT, cy, ben);

        SignedIn.as(app, ben);
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(2);
        // "1" is the unread badge for Ana's single message.
        waitFor(() -> texts(home).containsAll(Arrays.asList("Ana Ruiz", "Hi Ben", "1", "Left behind")));
        assertFalse(texts(home).contains("No chats yet"));

        clickRow(home, "Ana Ruiz");
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(id(me), open.getStringExtra(ChatActivity.RECIPIENT_ID));
        ChatActivity bens = start(ChatActivity.class, open);
        waitFor(() -> texts(bens).contains("Hi Ben"));
    }
}
