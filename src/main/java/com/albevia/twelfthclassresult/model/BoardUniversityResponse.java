package com.albevia.twelfthclassresult.model;

import java.util.List;

/**
 * Reply of BoardUniversityGetByCourse: the boards of a course and province, and whether to load an
 * interstitial.
 */
public class BoardUniversityResponse {
    /**
     * Gson leaves this false when the key is absent, so no interstitial is loaded then.
     */
    private boolean loadAd;
    private List<Board> boards;

    public boolean shouldLoadAd() {
        return loadAd;
    }

    public List<Board> getBoards() {
        return boards;
    }
}
