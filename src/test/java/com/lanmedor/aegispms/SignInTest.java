/*
 * Tests sign-in from the startup screen against the PMS server. Correct credentials land on home
 * and store a profile with the server's user data and the app's web_service_url. Four schedule
 * tasks then arrive through PMSService. Refused attempts stay on sign-in: a wrong password shows a
 * snackbar, and an empty or malformed e-mail shows the mandatory-fields toast. With no active
 * network a toast says so, and no profile is stored.
 */
package com.lanmedor.aegispms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.widget.TextView;

import com.lanmedor.model.Config;
import com.lanmedor.stubs.Phone;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends ServiceTest {
    @Test
    public void rightCredentialsOpenHomeStoreProfileAndStartService() throws Exception {
        Phone phone = SignInSteps.signIn("tech@example.com", "secret1");
        assertTrue(phone.front() instanceof home);
        SingleDataAccess db = new SingleDataAccess(app);
        Config config = db.getConfig();
        assertEquals("501", config.getLogin_Id());
        assertEquals("Alex Turner", config.getEmp_Name());
        assertEquals("tech@example.com", config.getEmailId());
        assertEquals(app.getString(R.string.web_service_url), config.getURL());
        // The stored value is not compared with the typed password; only being non-empty matters
        // here, since StartupTest shows that an empty password sends startup to authenticate.
        assertFalse(config.getPassword().isEmpty());
        // PMSService downloads the scheduled tasks of the new session
        SignInSteps.waitFor(phone, () -> db.numberOfRows("tblAssetScheduleTask") == 4);
        // Repeated after waitFor because waitFor gives up without failing when its rounds run out.
        assertEquals(4, db.numberOfRows("tblAssetScheduleTask"));
    }

    @Test
    public void refusedSignInsStayOnSignInAndSayWhy() throws Exception {
        Phone phone = SignInSteps.start();
        phone.play("txtEmail=tech@example.com");
        phone.play("txtPassword=wrong");
        phone.play("click:btnSignIn");
        // The snackbar's text view appears only once the refusal reply has been handled, so its
        // presence is the wait condition.
        SignInSteps.waitFor(phone, () -> phone.front().findViewById(com.google.android.material.R.id.snackbar_text) != null);
        TextView snack = phone.front().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Invalid e-mail or password", snack.getText().toString());

        // The password is still "wrong" from the attempt above. Both e-mails fail the field check,
        // and the toast is asserted straight after the click with no wait.
        for (String email : new String[]{"", "tech.example.com"}) {
            phone.play("txtEmail=" + email);
            phone.play("click:btnSignIn");
            assertEquals("Please fill all the mandatory fields.", ShadowToast.getTextOfLatestToast());
        }

        // A null active network makes the phone look offline to any code that asks
        // ConnectivityManager.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        phone.play("txtEmail=tech@example.com");
        phone.play("txtPassword=secret1");
        phone.play("click:btnSignIn");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.front() instanceof signin);
        // Neither refused attempt left a stored profile.
        assertNull(new SingleDataAccess(app).getConfig());
    }
}
