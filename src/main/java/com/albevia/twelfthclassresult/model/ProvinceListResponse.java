package com.albevia.twelfthclassresult.model;

import java.util.List;

/**
 * Reply of ProvincesGetAll: the provinces of a course, and whether the screen may show ads.
 */
public class ProvinceListResponse {
    /**
     * Gson leaves this false when the key is absent, which keeps ads off.
     */
    private boolean showAds;
    private List<Province> provinces;

    public boolean shouldShowAds() {
        return showAds;
    }

    public List<Province> getProvinces() {
        return provinces;
    }
}
