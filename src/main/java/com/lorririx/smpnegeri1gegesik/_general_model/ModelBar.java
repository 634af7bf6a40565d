/*
 * Pairs a label string with an Integer count. The nested urutkan comparator orders instances by
 * that count in ascending order.
 */
package com.lorririx.smpnegeri1gegesik._general_model;

import java.util.Comparator;

public class ModelBar {

  private String str_bar;

  private Integer cnt_bar;

  public ModelBar(String str_bar, Integer cnt_bar) {
    this.str_bar = str_bar;
    this.cnt_bar = cnt_bar;
  }

  public String getStr_bar() {
    return str_bar;
  }

  public Integer getCnt_bar() {
    return cnt_bar;
  }

  public static class urutkan implements Comparator<ModelBar> {
    @Override
    public int compare(ModelBar a, ModelBar b) {
      // Unboxes both counts and compares with < and >, so equal counts give 0. For example, counts
      // 3 and 7 give -1 and put the 3 first. A null count throws NullPointerException on unboxing.
      return a.getCnt_bar() < b.getCnt_bar() ? -1 : a.getCnt_bar() > b.getCnt_bar() ? +1 : 0;
    }
  }
}
