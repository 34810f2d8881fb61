/*
 * Tests the settings screen that is opened from home after a real sign-in. It shows the stored
 * user name, e-mail and app version. Confirming account deletion removes the profile and the
 * downloaded tasks, so a fresh startup opens sign-in. The second test points Global's URL at a
 * server whose every reply carries a nonzero ErrorCode, and checks that deletion then shows the
 * general error and keeps the profile.
 */
package com.lanmedor.aegispms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanmedor.stubs.Phone;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


public class SettingsTest extends ServiceTest {
    @Test
    public void settingsShowTheUserAndDeleteTheAccount() throws Exception {
        Phone phone = SignInSteps.signIn("tech@example.com", "secret1");
        SingleDataAccess db = new SingleDataAccess(app);
        // Waits for the four tasks the background service downloads, so the later check that
        // deletion empties the table starts from a table that has rows.
        SignInSteps.waitFor(phone, () -> db.numberOfRows("tblAssetScheduleTask") == 4);
        phone.play("click:settings");
        Activity settings = phone.front();
        assertEquals("Alex Turner", text(settings, R.id.tvUserName));
        assertEquals("tech@example.com", text(settings, R.id.tvEmailId));
        assertEquals(BuildConfig.VERSION_NAME, text(settings, R.id.tvAppversion));

        phone.play("click:btnDeleteAccount");
        // -1 is the value of DialogInterface.BUTTON_POSITIVE, the confirming button.
        phone.play("dialog:-1");
        SignInSteps.waitFor(phone, () -> settings.isFinishing());
        assertEquals("Account deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertNull(db.getConfig());
        assertEquals(0, db.numberOfRows("tblAssetScheduleTask"));
        // With no profile left, startup routes to sign-in, the same rule
        // StartupTest.newInstallOpensSignIn checks on a new install.
        phone.launch(startup.class);
        assertTrue(phone.front() instanceof signin);
    }

    @Test
    public void aRefusedDeletionSaysSoAndKeepsTheAccount() throws Exception {
        Phone phone = SignInSteps.signIn("tech@example.com", "secret1");
        // a service that answers the deletion with a nonzero ErrorCode
        HttpServer refusing = answering("{\"ErrorCode\":\"2\"}");
        try {
            phone.play("click:settings");
            Activity settings = phone.front();
            ((Global) app).setURL("http://127.0.0.1:" + refusing.getAddress().getPort() + "/api/PMS/");
            phone.play("click:btnDeleteAccount");
            phone.play("dialog:-1");
            String message = "Unable to process your request,please try again later.";
            // showedToast looks at every toast shown, not just the latest, so a later toast cannot
            // hide the message.
            SignInSteps.waitFor(phone, () -> ShadowToast.showedToast(message));
            assertTrue(ShadowToast.showedToast(message));
            assertNotNull(new SingleDataAccess(app).getConfig());
            phone.play("back");
            assertTrue(settings.isFinishing());
        } finally {
            // Stopped in finally with no delay, so a failed assertion does not leave the extra
            // server's port and thread open.
            refusing.stop(0);
        }
    }
}
