package com.albevia.twelfthclassresult.model;

import java.util.List;

/**
 * Reply of CoursesGetAll: every course the service has results for.
 */
public class ClassListResponse {
    /**
     * Set by Gson from the courses key. It stays null when the key is absent.
     */
    private List<Course> courses;

    public List<Course> getCourses() {
        return courses;
    }
}
