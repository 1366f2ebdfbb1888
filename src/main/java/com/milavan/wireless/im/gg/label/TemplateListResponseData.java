/*
 * Body of the template list response: a list of TemplateInfo entries.
 */
package com.milavan.wireless.im.gg.label;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TemplateListResponseData implements IMTOPDataObject {

    public ArrayList<TemplateInfo> result;
}
