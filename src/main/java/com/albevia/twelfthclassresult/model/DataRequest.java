/*
 * Request body with setters only, so only serialization reads the fields. SaplashScreenActivity
 * sets just the two tags, so courseId goes out as its default 0.
 */
package com.albevia.twelfthclassresult.model;

/**
 * Body of the course and province requests.
 */
public class DataRequest {
    private String ownerTagOne;
    private String ownerTagTwo;
    private int courseId;

    public void setOwnerTagOne(String ownerTagOne) {
        this.ownerTagOne = ownerTagOne;
    }

    public void setOwnerTagTwo(String ownerTagTwo) {
        this.ownerTagTwo = ownerTagTwo;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }
}
