/*
 * Stand-in for the MTOP SDK's response base (the SDK is not available here): the reply envelope's
 * ret ("CODE::message") and, in each subclass, its typed data.
 */
package mtopsdk.mtop.domain;

public abstract class BaseOutDo implements IMTOPDataObject {

    private String[] ret;

    public String[] getRet() {
        return ret;
    }

    public void setRet(String[] ret) {
        this.ret = ret;
    }

    public abstract Object getData();
}
