/*
 * Read-only paging details for a search: the total result count, the results per page and the next
 * page number, each defaulting to zero.
 */
package com.dalvilor.dalvilor.pojo.response.institution;

public class SearchInfo {

    private int totalResultsCount;
    private int resultsPerPage;
    private int nextPage;

    public int getTotalResultsCount() {
        return totalResultsCount;
    }

    public int getResultsPerPage() {
        return resultsPerPage;
    }

    public int getNextPage() {
        return nextPage;
    }

}
