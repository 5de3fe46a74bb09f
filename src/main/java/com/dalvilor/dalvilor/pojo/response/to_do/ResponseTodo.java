package com.dalvilor.dalvilor.pojo.response.to_do;

/**
 * One to-do wrapped under data; also posted empty on the EventBus to ask for a reload.
 */
public class ResponseTodo {
    private ToDo data;

    public ToDo getData() {
        return data;
    }
}
