/*
 * One template label from the template list: a "text" label sends its content, a "select" label
 * fills the ${variable} in its content with one value of params.
 */
package com.milavan.wireless.im.gg.label;

public class TemplateInfo {
    public String name;
    public String type;
    public String content;
    public TemplateInfoParam params;
}
