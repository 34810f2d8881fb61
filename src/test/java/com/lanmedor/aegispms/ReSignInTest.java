package com.lanmedor.aegispms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.lanmedor.stubs.Phone;
import com.lanmedor.stubs.PmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReSignInTest {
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

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void afterLogOutTheNextStartAsksOnlyForThePassword() throws Exception {
        Phone phone = SignInSteps.signIn("tech@example.com", "secret1");
        phone.play("click:settings");
        phone.play("click:btnLogOut");
        phone.play("dialog:-1");
        SingleDataAccess db = new SingleDataAccess(app);
        assertEquals("", db.getConfig().getPassword());

        phone.launch(startup.class);
        Activity auth = phone.front();
        assertTrue(auth instanceof authenticate);
        assertEquals("tech@example.com", text(auth, R.id.txtEmail));
        assertEquals("tech", text(auth, R.id.txtLoginName));

        phone.play("txtPassword=wrong");
        phone.play("click:btnAuthenticate");
        SignInSteps.waitFor(phone, () -> auth.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Invalid e-mail or password", text(auth, com.google.android.material.R.id.snackbar_text));

        phone.play("txtPassword=secret1");
        phone.play("click:btnAuthenticate");
        SignInSteps.waitFor(phone, () -> phone.front() instanceof home);
        assertTrue(phone.front() instanceof home);
        assertFalse(db.getConfig().getPassword().isEmpty());
    }
}
