/*
 * Starts a Python script as a child process on a free local port, gathers every line it writes to
 * its error stream, and points the app's "settings" preferences at it under two keys. A test
 * builds one before network code runs, reads the gathered lines through count(), and ends the
 * process with stop().
 */
package bravivio.slightstudio.com.tetframe;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;

/** Runs the server replacement in stubs/ on 127.0.0.1 and points the app's settings at it. */
public class StubServer {
    private final Process process;
    /**
     * A copy-on-write list, because the reader thread adds lines while count() iterates on the
     * test thread; each iteration sees a snapshot and cannot fail with a concurrent modification.
     */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    public final String address;

    public StubServer() throws Exception {
        // Binding port 0 makes the system choose a free port; the socket is closed right away so
        // the script can bind that same port.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        address = "http://127.0.0.1:" + port;
        process = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(port)).start();
        // The server logs each request on its error stream.
        new Thread(new Runnable() {
            public void run() {
                try {
                    BufferedReader log = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    for (String line = log.readLine(); line != null; line = log.readLine()) {
                        requests.add(line);
                    }
                } catch (Exception e) {
                }
            }
        }).start();
        // Polls up to 100 times, 50 ms apart (about 5 seconds), until a connection succeeds, so
        // the constructor returns once the script accepts connections; if none succeeds, the loop
        // just ends.
        for (int i = 0; i < 100; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                break;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        // commit() writes synchronously, so both server addresses are stored before the
        // constructor returns and before any test code reads them.
        setRegistrationServer(address);
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("media_server", address).commit();
    }

    public static void setRegistrationServer(String address) {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("registration_server", address).commit();
    }

    /** How many requests the server has logged whose line holds that text. */
    public int count(String text) {
        // Counts only lines the reader thread has already added, so a request made just before the
        // call may not be counted yet.
        int count = 0;
        for (String line : requests) {
            if (line.contains(text)) {
                count++;
            }
        }
        return count;
    }

    public void stop() {
        process.destroy();
    }
}
