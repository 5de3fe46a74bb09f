/*
 * Reply body that carries the list of countries under data.
 */
package com.dalvilor.dalvilor.pojo.response.country;

import java.util.List;

public class ResponseCountries {
    private List<Country> data;

    public List<Country> getData() {
        return data;
    }
}
