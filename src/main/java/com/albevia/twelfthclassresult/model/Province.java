package com.albevia.twelfthclassresult.model;

/**
 * One province of a course, as the result service sends it.
 */
public class Province {
    /**
     * Gson fills these from the JSON keys id and name. Keep the names unchanged.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
