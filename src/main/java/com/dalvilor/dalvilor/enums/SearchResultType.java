/*
 * Categories a search result can fall into: people, notes or institutions.
 */
package com.dalvilor.dalvilor.enums;

public enum SearchResultType {
    PEOPLE,
    NOTES,
    INSTITUTION
}
