/*
 * Request for the delete-phrase call: the API name and version, two flags that start true, and the
 * usualId of the phrase to remove. usualId starts at 0 until MtopPhraseDeleteRPC.delete sets it
 * from the FavoritePhrase it was given.
 */
package com.milavan.wireless.im.gg.phrase.remove;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 删除常用语
 */
public class DelRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.nbfriend.im.usual.del";

    private String VERSION = "1.0";

    /**
     * Each field, defaults included, can be replaced through its public setter.
     */
    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    //常用语id
    private long usualId = 0L;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public long getUsualId() {
        return usualId;
    }

    public void setUsualId(long usualId) {
        this.usualId = usualId;
    }
}
