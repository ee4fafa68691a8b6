/*
 * Holds a position and a bannerUrl as strings, the same fields as KeyValue but in a separate type.
 */
package com.almeza.model2;

public class LabelValue {

    private String position;
    private String bannerUrl;

    public void setPosition(String position) {
        this.position = position;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}
