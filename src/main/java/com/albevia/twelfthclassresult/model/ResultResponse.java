package com.albevia.twelfthclassresult.model;

/**
 * Reply of GetResult: where the result is published, and whether it is annual (1) or supply (2).
 */
public class ResultResponse {
    private String resultUrl;
    /**
     * Gson leaves 0 when the key is absent, which is neither annual nor supply.
     */
    private int resultType;

    public String getResultUrl() {
        return resultUrl;
    }

    public int getResultType() {
        return resultType;
    }
}
