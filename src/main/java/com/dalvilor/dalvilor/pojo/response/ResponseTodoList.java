package com.dalvilor.dalvilor.pojo.response;

import com.dalvilor.dalvilor.pojo.response.to_do.ToDo;

import java.util.List;

public class ResponseTodoList {

    private String message;
    private List<ToDo> data;

    public String getMessage() {
        return message;
    }


    public List<ToDo> getData() {
        return data;
    }


}
