/*
 * Body of the conversation read response: one boolean result.
 */
package com.milavan.wireless.im.gg.conversation.read;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ConversationReadResponseData implements IMTOPDataObject {

    public boolean result;

}
