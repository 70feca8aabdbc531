/*
 * Request body for a single result, set through setters and read only by serialization. The three
 * ids go as strings, so course 1, province 1 and board 11 become "1", "1" and "11"; any field
 * never set stays null.
 */
package com.albevia.twelfthclassresult.model;

/**
 * Body of the result request; the ids go as strings.
 */
public class DataRequestForResult {
    private String ownerTagOne;
    private String ownerTagTwo;
    private String courseId;
    private String provinceId;
    private String boardId;

    public void setOwnerTagOne(String ownerTagOne) {
        this.ownerTagOne = ownerTagOne;
    }

    public void setOwnerTagTwo(String ownerTagTwo) {
        this.ownerTagTwo = ownerTagTwo;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }
}
