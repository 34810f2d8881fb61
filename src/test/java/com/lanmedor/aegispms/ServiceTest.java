package com.lanmedor.aegispms;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.lanmedor.stubs.Phone;
import com.lanmedor.stubs.PmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
