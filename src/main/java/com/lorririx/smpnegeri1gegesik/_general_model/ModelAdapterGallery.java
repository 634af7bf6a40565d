/*
 * Holds one gallery entry as four strings (id, title, description and url_img), all set once in
 * the constructor and exposed only through getters, so an instance never changes after creation.
 */
package com.lorririx.smpnegeri1gegesik._general_model;

public class ModelAdapterGallery {

  private String id;

  private String title;

  private String description;

  private String url_img;

  public ModelAdapterGallery(String id, String title, String description, String url_img) {
    this.id = id;
    this.title = title;
    this.description = description;
    this.url_img = url_img;
  }

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getUrl_img() {
    return url_img;
  }
}
