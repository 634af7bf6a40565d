/*
 * Pairs a tgl_template string with a template_materi string. tgl_template is fixed at
 * construction, while template_materi alone can be replaced later through its setter.
 */
package com.lorririx.smpnegeri1gegesik._general_model;

public class ModelAdapterTemplate {

  private String tgl_template;

  private String template_materi;

  public ModelAdapterTemplate(String tgl_template, String template_materi) {
    this.tgl_template = tgl_template;
    this.template_materi = template_materi;
  }

  public String getTgl_template() {
    return tgl_template;
  }

  public String getTemplate_materi() {
    return template_materi;
  }

  public void setTemplate_materi(String template_materi) {
    this.template_materi = template_materi;
  }

}
