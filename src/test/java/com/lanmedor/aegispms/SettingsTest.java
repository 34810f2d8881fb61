package com.lanmedor.aegispms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanmedor.stubs.Phone;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends ServiceTest {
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
