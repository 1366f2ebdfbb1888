/*
 * Failure event of an MTOP call, posted on the event bus: the request type that was sent, and the
 * code and message of the reply.
 */
package unnamed;

public class ApiError {

    private final int mRequestType;
    private final String mRetCode;
    private final String mRetMsg;

    public ApiError(int requestType, String retCode, String retMsg) {
        mRequestType = requestType;
        mRetCode = retCode;
        mRetMsg = retMsg;
    }

    public int getRequestType() {
        return mRequestType;
    }

    public String getRetCode() {
        return mRetCode;
    }

    public String getRetMsg() {
        return mRetMsg;
    }
}
