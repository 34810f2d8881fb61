/*
 * Tests which screen startup opens, based on the stored profile. No profile opens sign-in, a
 * profile with an empty password opens authenticate, and one with a password opens home and also
 * starts PMSService. Startup is built directly with Robolectric rather than through Phone, and the
 * test reads the intents it started. No server runs for these tests.
 */
package com.lanmedor.aegispms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanmedor.model.Config;
import com.lanmedor.stubs.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Before
    public void setUp() {
        Phone.switchOn(RuntimeEnvironment.getApplication());
    }

    /**
     * The URL names a local port, but no server is started here, since these tests only read the
     * intents startup sends.
     */
    static void storeProfile(String password) {
        new SingleDataAccess(RuntimeEnvironment.getApplication()).INSERTINTOtblLogin(new Config("7", "tech", password,
                "111111", "1", "3", "E7", "Tom Tech", "tech@example.com", "1", "Tenant", "TN",
                "http://127.0.0.1:8765/api/PMS/", null));
    }

    Intent start() {
        // setup runs create, start and resume, so startup has made its choice and sent its intent
        // before getNextStartedActivity reads it.
        Robolectric.buildActivity(startup.class).setup();
        // Returns null when startup started nothing, and the callers would then fail on
        // getComponent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void newInstallOpensSignIn() {
        assertEquals(signin.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void profileWithoutPasswordOpensAuthenticate() {
        storeProfile("");
        assertEquals(authenticate.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void completeProfileOpensHomeAndStartsService() {
        storeProfile("token");
        assertEquals(home.class.getName(), start().getComponent().getClassName());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(PMSService.class.getName(), service.getComponent().getClassName());
    }
}
