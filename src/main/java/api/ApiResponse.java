package api;

/**
 * A server reply: {"code":..,"message":..,"data":..}. 200 is success, 205 login expired, 700 a
 * promo warning; data is the raw JSON text of the reply's data member, or null.
 */
public class ApiResponse {
    public static final int CODE_SUCCESS = 200;
    /**
     * The code given when no reply could be read (no connection, a broken reply).
     */
    public static final int CODE_NETWORK_ERROR = -1;

    /**
     * The server's code; the HTTP status when it was not 200; or CODE_NETWORK_ERROR.
     */
    public int code;
    public String message;
    public String data;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
