/*
 * Groups search results by kind: courses, notes, people and institutes, each as its own list of
 * hit objects. Every list has its own getter and setter, so one category can be replaced without
 * touching the others, and each getter returns the stored list itself rather than a copy.
 */
package com.dalvilor.dalvilor.pojo.response.search;

import com.dalvilor.dalvilor.pojo.response.institution.InstituteSearch;

import java.util.List;

public class SearchData {
    private List<CourseSearch> course;
    private List<NotesSearch> notes;
    private List<UsersSearch> people;
    private List<InstituteSearch> institutesSearch;

    public List<CourseSearch> getCourse() {
        return course;
    }

    public void setCourse(List<CourseSearch> course) {
        this.course = course;
    }

    public List<NotesSearch> getNotes() {
        return notes;
    }

    public void setNotes(List<NotesSearch> notes) {
        this.notes = notes;
    }

    public List<UsersSearch> getPeople() {
        return people;
    }

    public void setPeople(List<UsersSearch> people) {
        this.people = people;
    }

    public List<InstituteSearch> getInstitutesSearch() {
        return institutesSearch;
    }

    public void setInstitutesSearch(List<InstituteSearch> institutesSearch) {
        this.institutesSearch = institutesSearch;
    }
}
