/*
 * Model for one sponsor row on the home screen: imageUrl is loaded as the logo and openLinkl is
 * opened on tap, matched to database keys through the getter names.
 */
package com.norvivel.spintoearn;

public class item_model {
    private String imageUrl;
    private String openLinkl;

    public item_model() {
    }

    public item_model(String imageUrl, String openLinkl) {
        this.imageUrl = imageUrl;
        this.openLinkl = openLinkl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getOpenLinkl() {
        return openLinkl;
    }

    public void setOpenLinkl(String openLinkl) {
        this.openLinkl = openLinkl;
    }
}
