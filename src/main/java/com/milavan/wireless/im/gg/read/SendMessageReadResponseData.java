/*
 * Empty payload: the mark-read reply carries no fields this code reads.
 */
package com.milavan.wireless.im.gg.read;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SendMessageReadResponseData implements IMTOPDataObject {
}
