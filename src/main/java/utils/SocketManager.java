/*
 * Lazy singleton guarded by the synchronized getInstance. Creating the socket does not connect it;
 * connect does that, and callers take the Socket from getSocket to subscribe to events.
 */
package utils;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The app's one socket.io connection, to the server at ApiUrls.BASE_URL. Trip updates arrive on
 * events named after the quoted trip id.
 */
public class SocketManager {

    private static final String TAG = "SocketManager";
    private static SocketManager instance;
    private Socket socket;

    private SocketManager() {
        try {
            socket = IO.socket(ApiUrls.BASE_URL);
        } catch (URISyntaxException e) {
            LogUtils.logError(TAG, e);
        }
    }

    /**
     * Null only when the base URL is not a valid URI, in which case there is no socket to use.
     */
    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            SocketManager manager = new SocketManager();
            // A failed attempt is not stored, so every later call builds a new manager and again
            // returns null.
            if (manager.socket == null) {
                return null;
            }
            instance = manager;
        }
        return instance;
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Opens the connection unless it is already open.
     */
    public void connect() {
        // socket is never null here, because getInstance keeps only managers whose socket was
        // created.
        if (!socket.connected()) {
            socket.connect();
        }
    }
}
