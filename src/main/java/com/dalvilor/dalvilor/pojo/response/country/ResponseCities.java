/*
 * Reply body that carries the list of cities under data.
 */
package com.dalvilor.dalvilor.pojo.response.country;

import java.util.List;

public class ResponseCities {
    private List<City> data;

    public List<City> getData() {
        return data;
    }
}
