package com.dalvilor.dalvilor.data_container;

/*
 * This container will have the group id that is being used in the chat.
 * */

public class ChatInfoContainer {
    /**
     * Static and null until assigned.
     */
    public static String groupId;
}
