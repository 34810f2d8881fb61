package com.lanmedor.aegispms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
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
    public void settingsShowTheUserAndDeleteTheAccount() throws Exception {
        Phone phone = SignInSteps.signIn("tech@example.com", "secret1");
        SingleDataAccess db = new SingleDataAccess(app);
        SignInSteps.waitFor(phone, () -> db.numberOfRows("tblAssetScheduleTask") == 4);
        phone.play("click:settings");
        Activity settings = phone.front();
        assertEquals("Alex Turner", text(settings, R.id.tvUserName));
        assertEquals("tech@example.com", text(settings, R.id.tvEmailId));
        assertEquals(BuildConfig.VERSION_NAME, text(settings, R.id.tvAppversion));

        phone.play("click:btnDeleteAccount");
        phone.play("dialog:-1");
        SignInSteps.waitFor(phone, () -> settings.isFinishing());
        assertEquals("Account deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertNull(db.getConfig());
        assertEquals(0, db.numberOfRows("tblAssetScheduleTask"));
        phone.launch(startup.class);
        assertTrue(phone.front() instanceof signin);
    }
}
