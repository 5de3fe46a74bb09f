/*
 * Reply body that wraps a single Institution under data.
 */
package com.dalvilor.dalvilor.pojo.response.institution;

public class ResponseInstitute {
    private Institution data;

    public Institution getData() {
        return data;
    }
}
