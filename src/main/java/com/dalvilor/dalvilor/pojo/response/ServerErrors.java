/*
 * Parses a JSON error body: its errors field becomes the message and its message field becomes the
 * title, both converted with toString.
 */
package com.dalvilor.dalvilor.pojo.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerErrors {
    private final String MESSAGE = "message";
    private final String ERROR = "errors";
    String title = "Error";
    String message = "";

    public ServerErrors() {
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public void setErrorFromString(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            message = jsonObject.get(ERROR).toString();
            // If errors is absent, nothing changes. If only message is absent, the message has
            // already been set from errors but the title stays "Error".
            title = jsonObject.get(MESSAGE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
