/*
 * Signs in through SignInSteps, then checks the cards a user's rights reveal, the due-task badge,
 * the links onward and the exit prompt. Also checks that home's wait dialog ignores Back and that
 * no thread from home outlives leaving it. app is inherited from ServiceTest.
 */
package com.lanmedor.aegispms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.stubs.Phone;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

public class HomeTest extends ServiceTest {
    /**
     * shownCards writes one digit per card in this order.
     */
    static final int[] CARDS = {R.id.carddailyreading, R.id.cardmilestone, R.id.cardtask, R.id.cardupcomingtask,
            R.id.cardunplannedtask, R.id.cardoilanalysis};

    static String shownCards(Activity home) {
        StringBuilder s = new StringBuilder();
        for (int id : CARDS) s.append(home.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
        return s.toString();
    }

    @Test
    public void homeShowsRightsAndDueTasksAndLeadsOn() throws Exception {
        Phone phone = SignInSteps.signIn("tech@example.com", "secret1");
        Activity home = phone.front();
        assertEquals("111111", shownCards(home));
        TextView badge = home.findViewById(R.id.ItemCount);
        // The badge is filled after the screen opens, so the test waits for the count before
        // asserting. Four tasks are due at first.
        SignInSteps.waitFor(phone, () -> "4".contentEquals(badge.getText()));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("4", badge.getText().toString());
        // a task done on the phone and waiting for upload is no longer due
        new SingleDataAccess(app).UPDATEtblAssetScheduleTaskStatus("1004", "");
        SignInSteps.waitFor(phone, () -> "3".contentEquals(badge.getText()));
        assertEquals("3", badge.getText().toString());

        // The bell list holds the same three tasks the badge counts. Each back returns to home
        // before the next link.
        phone.play("click:layoutBellIcon");
        assertTrue(phone.front() instanceof search_task_recyclerview);
        RecyclerView list = phone.front().findViewById(R.id.recyclerviewid);
        assertEquals(3, list.getAdapter().getItemCount());
        phone.play("back");
        phone.play("click:sync");
        assertTrue(phone.front() instanceof synchronize);
        phone.play("back");
        phone.play("click:settings");
        assertTrue(phone.front() instanceof settings);
        phone.play("back");

        // Home must stay open while the prompt is up. -1 (BUTTON_POSITIVE) confirms and finishes
        // it.
        phone.play("click:exit");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("Are you sure to exit?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        assertTrue(phone.front() == home && !home.isFinishing());
        phone.play("dialog:-1");
        assertTrue(home.isFinishing());
    }

    @Test
    public void aMissingRightHidesItsCard() throws Exception {
        Phone phone = SignInSteps.signIn("viewer@example.com", "secret2");
        // By CARDS order, this user sees daily reading, milestone and oil analysis only.
        assertEquals("110001", shownCards(phone.front()));
    }

    @Test
    public void backLeavesTheWaitDialogUp() throws Exception {
        home h = (home) SignInSteps.signIn("tech@example.com", "secret1").front();
        // Idling runs the fragment transaction so getDialog returns the shown dialog. Idling again
        // after Back lets any dismissal happen before the check.
        h.pw.show(h.getSupportFragmentManager(), "sample");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog wait = h.pw.getDialog();
        wait.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wait.isShowing());
    }

    @Test
    public void homeStopsRefreshingTheBadgeWhileAway() throws Exception {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        Phone phone = SignInSteps.signIn("tech@example.com", "secret1");
        // Threads alive before sign-in are excluded. Each visit could start a refresh thread, so
        // any live thread whose class nests in home fails the check.
        for (int i = 0; i < 3; i++) {
            phone.play("click:cardmilestone");
            phone.play("back");
        }
        phone.play("click:cardmilestone");
        Set<Thread> refreshing = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (!before.contains(t) && t.isAlive() && t.getClass().getName().startsWith(home.class.getName() + "$")) refreshing.add(t);
        assertEquals(0, refreshing.size());
    }
}
