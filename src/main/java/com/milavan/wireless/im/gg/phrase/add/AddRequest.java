/*
 * Holds the request for the add-phrase call: the API name and version it targets, two flags that
 * start true, and the source and content strings, both null until set. MtopPhraseAddRpc.add sets
 * only content and source, so the other four fields go out with these defaults.
 */
package com.milavan.wireless.im.gg.phrase.add;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 加入常用语
 */
public class AddRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.nbfriend.im.usual.add";

    private String VERSION = "1.0";

    /**
     * Every field here, defaults included, has a public setter, so a caller holding the object can
     * replace any of them before sending.
     */
    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    //参数
    private String source = null;

    //content
    private String content = null;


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


    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
