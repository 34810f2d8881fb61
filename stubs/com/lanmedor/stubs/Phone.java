/*
 * Stand-in of the phone, not a test: it runs the app under Robolectric as a device would and asserts nothing.
 * It gives the app an ANDROID_ID and a connected network, brings up the web-service stand-in (PmsServer) on
 * the loopback port that web_service_url names, launches startup and builds each activity and service that
 * the app starts. Then it plays the user's steps from -Dsteps, ';'-separated:
 *   viewId=text     types into a text field, picks a spinner position or sets a checkbox (true/false)
 *   click:viewId    taps a view (a bottom-bar item too)
 *   tap:tag         taps the view whose android:tag is tag (the synchronize rows: tap:1 downloads the masters)
 *   menu:itemId     picks an action-bar item
 *   row:N           taps row N of the list on screen; row:listId:N of another list (row:lstAttachment:0)
 *   dialog:N        presses a button of the dialog in front (-1 positive, -2 negative)
 *   popup:itemId    picks an item of the popup menu in front (an attachment's menu)
 *   pick:path       answers the picker that the app opened with that file, as a gallery or file manager would
 *   search:text     opens the action bar's search box and types text into it
 *   back            presses back
 *   restart         closes every screen and starts the app again from its icon
 * After the start and after each step it writes a PNG of the screen in front to target/phone/ and prints
 * that screen's texts, with the latest toast.
 */
package com.lanmedor.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.aegispms.R;
import com.lanmedor.aegispms.startup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();
    /** Rounds of 100 ms that each step lets the app run. */
    public int rounds = 30;
    int shot = 0, toasts = 0;
    /** The last intent that leaves the app (a picker, a viewer, a permission request). */
    Intent outside;

    @Test
    public void run() throws Exception {
        PmsServer server = startServer(app);
        try {
            switchOn(app);
            launch(startup.class);
            show("start");
            String steps = System.getProperty("steps", "");
            for (String step : steps.split(";")) {
                if (step.trim().isEmpty()) continue;
                play(step.trim());
                show(step.trim());
            }
        } finally {
            server.stop();
        }
    }

    /** Brings up the web-service stand-in on the loopback port that web_service_url names. */
    public static PmsServer startServer(Application app) {
        Uri url = Uri.parse(app.getString(R.string.web_service_url));
        return PmsServer.start(url.getPort(), new File("stubs/pmsdata.json"));
    }

    /** What a phone has and Robolectric lacks: a device id and a connected network. */
    public static void switchOn(Application app) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-0001");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    public void launch(Class<? extends Activity> cls) throws Exception {
        push(Robolectric.buildActivity(cls).setup());
        follow();
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public void play(String step) throws Exception {
        Activity a = front();
        Dialog d = ShadowDialog.getLatestDialog();
        if (step.equals("back")) {
            a.onBackPressed();
        } else if (step.equals("restart")) {
            for (ActivityController<? extends Activity> c : stack) c.get().finish();
            follow();
            launch(startup.class);
        } else if (step.startsWith("click:")) {
            find(a, d, step.substring(6)).performClick();
        } else if (step.startsWith("tap:")) {
            a.getWindow().getDecorView().findViewWithTag(step.substring(4)).performClick();
        } else if (step.startsWith("popup:")) {
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            int id = a.getResources().getIdentifier(step.substring(6), "id", a.getPackageName());
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
        } else if (step.startsWith("pick:")) {
            shadowOf(a).receiveResult(outside, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(step.substring(5)))));
        } else if (step.startsWith("menu:")) {
            int id = a.getResources().getIdentifier(step.substring(5), "id", a.getPackageName());
            shadowOf(a).clickMenuItem(id);
        } else if (step.startsWith("row:")) {
            String[] parts = step.split(":");
            int n = Integer.parseInt(parts[parts.length - 1]);
            View list = find(a, d, parts.length > 2 ? parts[1] : "recyclerviewid");
            if (list instanceof AdapterView) {
                AdapterView<?> av = (AdapterView<?>) list;
                av.performItemClick(av.getAdapter().getView(n, null, av), n, av.getAdapter().getItemId(n));
            } else {
                RecyclerView rv = (RecyclerView) list;
                rv.measure(0, 0);
                rv.layout(0, 0, 1080, 4000);
                rv.findViewHolderForAdapterPosition(n).itemView.performClick();
            }
        } else if (step.startsWith("search:")) {
            int id = a.getResources().getIdentifier("search_src_text", "id", "android");
            if (a.findViewById(id) == null) find(a, d, "action_search").performClick();
            ((TextView) a.findViewById(id)).setText(step.substring(7));
        } else if (step.startsWith("dialog:")) {
            int which = Integer.parseInt(step.substring(7));
            if (d instanceof androidx.appcompat.app.AlertDialog) {
                ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
            } else {
                ((android.app.AlertDialog) d).getButton(which).performClick();
            }
        } else {
            int eq = step.indexOf('=');
            View v = find(a, d, step.substring(0, eq));
            String value = step.substring(eq + 1);
            if (v instanceof Spinner) {
                ((Spinner) v).setSelection(Integer.parseInt(value));
            } else if (v instanceof CompoundButton) {
                ((CompoundButton) v).setChecked(Boolean.parseBoolean(value));
            } else {
                ((TextView) v).setText(value);
            }
        }
        follow();
    }

    View find(Activity a, Dialog d, String name) {
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        View v = d != null && d.isShowing() ? d.findViewById(id) : null;
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (v == null && popup != null && popup.isShowing()) v = popup.getContentView().findViewById(id);
        if (v == null) v = a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("No view " + name + " on " + a.getLocalClassName());
        return v;
    }

    /** Lets the app run for a while: answers arrive, started activities and services are built. */
    public void follow() throws Exception {
        for (int round = 0; round < rounds; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, next).create().startCommand(0, round + 1);
            }
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    outside = next;
                    System.out.println("outside the app: " + next.getAction());
                    continue;
                }
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                push(Robolectric.buildActivity(cls, next).setup());
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    boolean wasFront = i == stack.size() - 1;
                    stack.remove(i);
                    c.pause().stop().destroy();
                    if (wasFront && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                }
            }
            Thread.sleep(100);
        }
    }

    void push(ActivityController<? extends Activity> c) {
        for (ActivityController<? extends Activity> below : stack) {
            if (!below.get().isFinishing()) below.pause().stop();
        }
        stack.add(c);
    }

    public void show(String step) throws Exception {
        Activity a = front();
        System.out.println("=== " + step + " -> " + (a == null ? "(no screen)" : a.getLocalClassName()));
        if (a == null) return;
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/phone");
        dir.mkdirs();
        File png = new File(dir, String.format("screen-%02d.png", shot++));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print(root);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) print(d.getWindow().getDecorView());
        if (ShadowToast.shownToastCount() > toasts) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        System.out.println("screenshot: " + png.getPath());
    }

    static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView && ((AdapterView<?>) v).getCount() == 0)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
