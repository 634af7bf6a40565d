/*
 * Holds one menu entry: two strings, menu_id and menu_name, plus an Integer menu_img, all set in
 * the constructor and read back through getters, with no setters.
 */
package com.lorririx.smpnegeri1gegesik._general_model;

public class ModelAdapterMenu {

  private String menu_id;

  private String menu_name;

  private Integer menu_img;

  public ModelAdapterMenu(String menu_id, String menu_name, Integer menu_img) {
    this.menu_id = menu_id;
    this.menu_name = menu_name;
    this.menu_img = menu_img;
  }

  public String getMenu_id() {
    return menu_id;
  }

  public String getMenu_name() {
    return menu_name;
  }

  public Integer getMenu_img() {
    return menu_img;
  }
}
