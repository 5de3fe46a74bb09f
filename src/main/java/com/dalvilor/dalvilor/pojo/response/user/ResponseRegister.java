/*
 * Reply that carries only an id, read from the key _id.
 */
package com.dalvilor.dalvilor.pojo.response.user;

public class ResponseRegister {
    private String _id;

    public String get_id() {
        return _id;
    }
}
