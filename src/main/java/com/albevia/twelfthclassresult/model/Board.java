package com.albevia.twelfthclassresult.model;

/**
 * One board or university of a province, as the result service sends it.
 */
public class Board {
    /**
     * Gson fills these from the JSON keys id and name, so renaming them breaks parsing.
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
