/*
 * Signs in, logs out from settings and restarts to check that the account survives log-out but the
 * password does not. Startup must then open authenticate with e-mail and login name filled. A
 * wrong password shows a snackbar; the right one reaches home and stores the password again.
 */
package com.lanmedor.aegispms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanmedor.stubs.Phone;

import org.junit.Test;

public class ReSignInTest extends ServiceTest {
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
        // The error appears only after the check completes, so the test waits for the snackbar
        // view before reading it.
        SignInSteps.waitFor(phone, () -> auth.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Invalid e-mail or password", text(auth, com.google.android.material.R.id.snackbar_text));

        phone.play("txtPassword=secret1");
        phone.play("click:btnAuthenticate");
        SignInSteps.waitFor(phone, () -> phone.front() instanceof home);
        assertTrue(phone.front() instanceof home);
        assertFalse(db.getConfig().getPassword().isEmpty());
    }
}
