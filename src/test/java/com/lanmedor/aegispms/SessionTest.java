/*
 * Tests how the app reacts when the PMS server refuses a request. A stored profile whose session
 * is refused sends the user to authenticate with a toast, clears the stored password and keeps the
 * e-mail. A 401 or 404 response with an empty body goes through
 * Global.ValidateNetWorkResponseHeader and shows the general error toast.
 */
package com.lanmedor.aegispms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.lanmedor.model.Config;
import com.lanmedor.stubs.Phone;
import com.lanmedor.stubs.PmsServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class SessionTest extends ServiceTest {
    @Test
    public void aRefusedSessionClearsThePasswordAndAsksForItAgain() throws Exception {
        // a profile whose session the service no longer knows
        SingleDataAccess db = new SingleDataAccess(app);
        // The URL is the app's own web_service_url, so the startup requests reach the server that
        // ServiceTest started.
        db.INSERTINTOtblLogin(new Config("501", "tech", "ended-session", "111111", "1", "3", "7001", "Alex Turner",
                "tech@example.com", "10", "Example Marine Services", "EMS", app.getString(R.string.web_service_url), null));
        Phone phone = SignInSteps.start();
        // waitFor returns quietly when its rounds run out, so the assertTrue below is what fails
        // if the screen never changes.
        SignInSteps.waitFor(phone, () -> phone.front() instanceof authenticate);
        assertTrue(phone.front() instanceof authenticate);
        assertEquals(PmsServer.SESSION_EXPIRED, ShadowToast.getTextOfLatestToast());
        assertEquals("", db.getConfig().getPassword());
        assertEquals("tech@example.com", text(phone.front(), R.id.txtEmail));
    }

    @Test
    public void aRefusalWithoutAnErrorCodeShowsTheGeneralMessage() {
        // The body is empty and so has no ErrorCode, and both statuses must fall back to the same
        // general message.
        for (int status : new int[]{401, 404}) {
            ((Global) app).ValidateNetWorkResponseHeader(
                    new NetworkResponse(status, new byte[0], false, 0, Collections.<Header>emptyList()), app);
            assertEquals("Unable to process your request,please try again later.", ShadowToast.getTextOfLatestToast());
        }
    }
}
