package com.lanmedor.aegispms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.lanmedor.model.Config;
import com.lanmedor.stubs.Phone;
import com.lanmedor.stubs.PmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    final Application app = RuntimeEnvironment.getApplication();
    PmsServer server;

    @Before
    public void setUp() {
        server = Phone.startServer(app);
        Phone.switchOn(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRefusedSessionClearsThePasswordAndAsksForItAgain() throws Exception {
        // a profile whose session the service no longer knows
        SingleDataAccess db = new SingleDataAccess(app);
        db.INSERTINTOtblLogin(new Config("501", "tech", "ended-session", "111111", "1", "3", "7001", "Alex Turner",
                "tech@example.com", "10", "Example Marine Services", "EMS", app.getString(R.string.web_service_url), null));
        Phone phone = SignInSteps.start();
        SignInSteps.waitFor(phone, () -> phone.front() instanceof authenticate);
        assertTrue(phone.front() instanceof authenticate);
        assertEquals(PmsServer.SESSION_EXPIRED, ShadowToast.getTextOfLatestToast());
        assertEquals("", db.getConfig().getPassword());
        assertEquals("tech@example.com", ((TextView) phone.front().findViewById(R.id.txtEmail)).getText().toString());
    }
}
