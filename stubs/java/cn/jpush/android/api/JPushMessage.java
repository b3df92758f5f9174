/* Stand-in for the JPush SDK (not served): the result of an alias operation. The stand-in
   delivers none, so nothing fills it. */
package cn.jpush.android.api;

public class JPushMessage {
    private String alias;
    private int errorCode;
    private int sequence;

    public String getAlias() {
        return alias;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSequence() {
        return sequence;
    }
}
