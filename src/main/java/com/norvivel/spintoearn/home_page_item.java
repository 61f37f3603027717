/*
 * Holds a post's title, post_decepticons text, image and open URL as plain strings, with an empty
 * constructor and a getter and setter for each field, the form that bean-style mappers such as
 * Firebase's getValue need.
 */
package com.norvivel.spintoearn;

public class home_page_item {
    private String post_title;
    private String post_decepticons;
    private String post_image;
    private String post_open_url;

    public home_page_item() {
    }

    /**
     * Sets all four fields at once in title, decepticons, image, URL order; getters return null
     * for any field never set.
     */
    public home_page_item(String post_title, String post_decepticons, String post_image, String post_open_url) {
        this.post_title = post_title;
        this.post_decepticons = post_decepticons;
        this.post_image = post_image;
        this.post_open_url = post_open_url;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_decepticons() {
        return post_decepticons;
    }

    public void setPost_decepticons(String post_decepticons) {
        this.post_decepticons = post_decepticons;
    }

    public String getPost_image() {
        return post_image;
    }

    public void setPost_image(String post_image) {
        this.post_image = post_image;
    }

    public String getPost_open_url() {
        return post_open_url;
    }

    public void setPost_open_url(String post_open_url) {
        this.post_open_url = post_open_url;
    }
}
