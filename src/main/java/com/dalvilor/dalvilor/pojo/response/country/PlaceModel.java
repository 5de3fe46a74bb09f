package com.dalvilor.dalvilor.pojo.response.country;

/**
 * A named place of the address catalogue (country, state or city), as the spinners list them.
 */
public class PlaceModel {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
