/*
 * Sends one form-encoded POST per call on a new daemon thread and delivers the reply on the main
 * thread. post adds the signed-in user's token to the caller's map and starts the thread. The
 * thread runs execute and then posts the callback through a Handler on the main looper. execute
 * turns I/O and runtime failures into an ApiResponse code instead of throwing, so the callback
 * gets a response object rather than an exception.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalladex.custom.application.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts form-encoded requests to the server off the main thread and hands each reply to its
 * callback on the main thread, with the request's URL as it was given.
 */
public class ApiClient {

    public interface ApiCallback {
        void onResult(String url, ApiResponse response);
    }

    /**
     * Sends params (null values are left out) and the signed-in user's token to url.
     */
    public static void post(final String url, final Map<String, String> params, final ApiCallback callback) {
        // The token is written into the caller's map, so the map must be mutable; any "token"
        // entry already there is overwritten.
        String token = AppContext.getInstance().account.getToken();
        if (token != null && token.length() > 0) {
            params.put("token", token);
        }
        // The Handler is bound to the main looper explicitly, so post can be called from any
        // thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = execute(url, params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(url, response);
                    }
                });
            }
        });
        // As a daemon, a pending request does not hold the process open.
        thread.setDaemon(true);
        thread.start();
    }

    static ApiResponse execute(String url, Map<String, String> params) {
        ApiResponse response = new ApiResponse();
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are skipped entirely rather than sent as empty.
                if (entry.getValue() == null) {
                    continue;
                }
                if (body.length() > 0) {
                    body.append('&');
                }
                // Pairs follow the map's iteration order: {"mobile":"a b","page":"1"} becomes
                // "mobile=a+b&page=1".
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts are 10 s to connect and 15 s to read. A timeout throws an IOException and
            // ends as a network error.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            int status = connection.getResponseCode();
            // A non-200 HTTP status, such as 404, gives code 404 and "Server error (404)", with
            // data left null. The finally block still disconnects.
            if (status != HttpURLConnection.HTTP_OK) {
                response.code = status;
                response.message = "Server error (" + status + ")";
                return response;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();

            // A body that is not a JSON object, or that lacks "code", throws a RuntimeException
            // that the catch turns into a network error.
            JsonObject json = JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
            response.code = json.get("code").getAsInt();
            JsonElement message = json.get("message");
            response.message = message == null || message.isJsonNull() ? null : message.getAsString();
            JsonElement data = json.get("data");
            // data is kept as compact JSON text: {"a":1} becomes the string {"a":1}, and a string
            // value keeps its quotes.
            response.data = data == null || data.isJsonNull() ? null : data.toString();
        } catch (IOException | RuntimeException e) {
            response.code = ApiResponse.CODE_NETWORK_ERROR;
            response.message = "Network error, please try again";
            // This overwrites any fields already set from the JSON before the failure.
            response.data = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }
}
