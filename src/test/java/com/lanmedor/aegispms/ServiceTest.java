/*
 * Base class for Robolectric tests that need the PMS server running and the phone switched on.
 * Before each test it starts the server through Phone.startServer and then calls switchOn, and
 * after each test it stops that same server. Subclasses share the application and server fields.
 * They can also start an extra HttpServer that gives a fixed JSON reply, and read a TextView's
 * text by id.
 */
package com.lanmedor.aegispms;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.lanmedor.stubs.Phone;
import com.lanmedor.stubs.PmsServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A test on a phone with a device id and a network, against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTest {
    final Application app = RuntimeEnvironment.getApplication();
    PmsServer server;

    @Before
    public void startService() {
        server = Phone.startServer(app);
        Phone.switchOn(app);
    }

    @After
    public void stopService() {
        server.stop();
    }

    /** A second service on a free port that answers every request with this JSON. */
    static HttpServer answering(String json) throws IOException {
        // Port 0 lets the system pick a free port, which callers read back through
        // getAddress().getPort(). A backlog of 0 asks for the system default.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context matches every path, so each endpoint the app calls gets the same body.
        other.createContext("/", ex -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The length is the byte count of the UTF-8 encoding, which differs from the String
            // length once the JSON holds non-ASCII text.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        other.start();
        return other;
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException when the view with this id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
