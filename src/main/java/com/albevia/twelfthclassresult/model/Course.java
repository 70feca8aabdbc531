package com.albevia.twelfthclassresult.model;

/**
 * One course (class) offered, as the result service sends it.
 */
public class Course {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
