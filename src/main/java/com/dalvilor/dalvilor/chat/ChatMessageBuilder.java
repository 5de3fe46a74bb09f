/*
 * Builds org.json payloads for chat messages: a group message nests body, receivers and group id
 * under saveData beside a room name, while a single message is returned flat.
 */
package com.dalvilor.dalvilor.chat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageBuilder {

          public static JSONObject getJsonForGroupChat(String message,ArrayList<String> toIds,String fromId,String room){
                    JSONObject data=new JSONObject();
                    JSONObject header=new JSONObject();
                    try {
                              header.put("body",message);
                              // Example: message hi, toIds [a, b], fromId g1 and room r give
                              // {room: r, saveData: {body: hi, mReceivers: [a, b], groupId: g1}}.
                              header.put("mReceivers",new JSONArray(toIds));
                              header.put("groupId",fromId);
                              data.put("room",room);
                              data.put("saveData",header);
                    } catch (JSONException e) {
                              e.printStackTrace();
                    }
                    return data;
          }
          public static JSONObject getJsonForSingleChat(String message,String toId){
                    // A one-element list keeps mReceivers an array, the same shape as in group
                    // payloads.
                    ArrayList<String> receivers=new ArrayList<>();
                    receivers.add(toId);
                    JSONObject header=new JSONObject();
                    try {
                              header.put("body",message);
                              header.put("mReceivers",new JSONArray(receivers));
                    } catch (JSONException e) {
                              e.printStackTrace();
                    }
                    return header;
          }
}
