/*
 * Request body for the board list, with setters only, so only serialization reads its fields. Ids
 * are strings, so callers convert them; province 2, for example, becomes "2", and any field never
 * set stays null.
 */
package com.albevia.twelfthclassresult.model;

/**
 * Body of the board request; the ids go as strings.
 */
public class DataRequestForBoards {
    private String folder;
    private String className;
    private String courseId;
    private String provinceId;

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }
}
