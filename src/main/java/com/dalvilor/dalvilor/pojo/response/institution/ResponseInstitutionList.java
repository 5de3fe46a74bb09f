/*
 * Read-only search response that bundles paging info, a list of institution results and a message;
 * it has getters only, and data starts null.
 */
package com.dalvilor.dalvilor.pojo.response.institution;

import java.util.List;

public class ResponseInstitutionList {

    public SearchInfo getInfo() {
        return info;
    }

    public List<InstituteSearch> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    private SearchInfo info;

    private List<InstituteSearch> data = null;
    private String message;

}
