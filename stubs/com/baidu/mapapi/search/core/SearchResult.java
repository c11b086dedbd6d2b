/*
 * Stand-in for SearchResult of the Baidu search SDK, which no registry here serves: a plain stand-
 * in, the error state shared by the search answers.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
    }

    public ERRORNO error;
}
