/*
 * Extracts a display message from a JSON error body. The title stays the fixed "Error", and the
 * message stays empty until parsing succeeds.
 */
package com.dalvilor.dalvilor.pojo.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerErrorResponse {
    private final String MESSAGE = "resMessage";
    private final String ERROR = "errors";
    String title = "Error";
    String message = "";

    public ServerErrorResponse() {
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public void setErrorFromString(String string) {
        try {
            // Unparseable text or a missing resMessage key throws JSONException. The exception is
            // printed and the message is left unchanged.
            JSONObject jsonObject = new JSONObject(string);
            message = jsonObject.get(MESSAGE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
