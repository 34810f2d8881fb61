/*
 * Builds the main menu screen: a grid of cards that each open a list screen, a bell badge showing
 * how many scheduled tasks are pending, and a bottom bar for exit, settings and sync. A background
 * thread held in t posts a badge refresh to the UI thread every 500 ms. onCreate starts one
 * thread, onResume interrupts it and starts a replacement, and onPause interrupts whichever is
 * running, so only the latest thread keeps refreshing. Which cards show comes from the user right
 * string on the Global application object, read once in onCreate.
 */
package com.lanmedor.aegispms;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class home extends BaseValidation {
    /**
     * Created with this activity as context when the field is initialised; getScheduleTaskCount
     * queries through it on every badge refresh.
     */
    SingleDataAccess dataAccess = new SingleDataAccess(this);
    /**
     * Badge view on the bell icon; it is hidden whenever the pending count is zero.
     */
    TextView ItemCount;
    /**
     * Shared by the bell and card click handlers; each click overwrites it just before starting
     * the activity.
     */
    Intent childIntent;
    /**
     * The badge refresh thread now running; onResume replaces it and onPause interrupts it, so
     * this field always points at the thread to stop next.
     */
    Thread t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // Application object cast to Global; used for the startup wait step and for the user
        // rights below.
        Global globalVariable = (Global) getApplicationContext();

        Intent intent = getIntent();
        String str = null;
        try {
            // Only a launch whose "From" extra is exactly "startup" calls pleasewait; a missing
            // extra leaves str null and skips the call.
            str = intent.getStringExtra("From");
            if (str != null && str.equals("startup")) {
                pleasewait(globalVariable);
            }
        } catch (Exception E) {
            ;
        }
        getSupportActionBar().hide();
        LinearLayout layoutBellIcon = findViewById(R.id.layoutBellIcon);
        ItemCount = findViewById(R.id.ItemCount);
        layoutBellIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                childIntent = new Intent(getApplicationContext(), search_task_recyclerview.class);
                // The same three status ids that getScheduleTaskCount counts, so the list opened
                // from the bell holds exactly the tasks the badge counts.
                childIntent.putExtra("StatusId", "-1,-3,-2");
                startActivity(childIntent);
            }
        });
// Initialize a new Thread
        t = new Thread() {
            @Override
            public void run() {
                // i runs from 0 to 100, so there are 101 passes 500 ms apart: about 50 seconds of
                // refreshing, then the thread ends. onResume and onPause end it sooner.
                float i = 0;
                while (i <= 100) {
                    try {
                        // Refresh the pending task badge
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Integer taskcount = getScheduleTaskCount();
                                // Zero hides the badge; counts above 99 are capped, so 150 shows
                                // "99+" while 7 shows "7".
                                if (taskcount == 0) {
                                    ItemCount.setVisibility(View.GONE);
                                } else {
                                    String cnt = "";
                                    if (taskcount > 99) cnt = "99+";
                                    else cnt = taskcount.toString();
                                    ItemCount.setVisibility(View.VISIBLE);
                                    ItemCount.setText(cnt);
                                }
                            }
                        });
                        sleep(500);
                        i++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        // onResume follows onCreate in the activity lifecycle, so this first thread is interrupted
        // and replaced almost at once.
        t.start();
        CardView carddailyreading = findViewById(R.id.carddailyreading);
        carddailyreading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                childIntent = new Intent(getApplicationContext(), search_dailyreading_recyclerview.class);
                startActivity(childIntent);
            }
        });
        CardView cardtask = findViewById(R.id.cardtask);
        cardtask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                childIntent = new Intent(getApplicationContext(), search_task_recyclerview.class);
                startActivity(childIntent);
            }
        });
        CardView cardupcomingtask = findViewById(R.id.cardupcomingtask);
        cardupcomingtask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                childIntent = new Intent(getApplicationContext(), search_upcomingtask_recyclerview.class);
                startActivity(childIntent);
            }
        });
        CardView cardunplannedtask = findViewById(R.id.cardunplannedtask);
        cardunplannedtask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                childIntent = new Intent(getApplicationContext(), search_unplannedtask_recyclerview.class);
                startActivity(childIntent);
            }
        });
        CardView cardmilestone = findViewById(R.id.cardmilestone);
        cardmilestone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                childIntent = new Intent(getApplicationContext(), search_milestone_recyclerview.class);
                startActivity(childIntent);
            }
        });
        CardView cardoilanalysis = findViewById(R.id.cardoilanalysis);
        cardoilanalysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                childIntent = new Intent(getApplicationContext(), search_oil_analysis_recyclerview.class);
                startActivity(childIntent);
            }
        });
        // Each character of the user right string toggles one card
        char[] rights = globalVariable.getUserRight().toCharArray();
        // Index 0 is daily reading, 1 milestone, 2 task, 3 upcoming task, 4 unplanned task and 5
        // oil analysis; '0' hides a card and any other character shows it, so "101101" hides only
        // the milestone and unplanned task cards.
        if (rights[0] == '0') {
            carddailyreading.setVisibility(View.GONE);
        } else {
            carddailyreading.setVisibility(View.VISIBLE);
        }
        if (rights[1] == '0') {
            cardmilestone.setVisibility(View.GONE);
        } else {
            cardmilestone.setVisibility(View.VISIBLE);
        }
        if (rights[2] == '0') {
            cardtask.setVisibility(View.GONE);
        } else {
            cardtask.setVisibility(View.VISIBLE);
        }
        if (rights[3] == '0') {
            cardupcomingtask.setVisibility(View.GONE);
        } else {
            cardupcomingtask.setVisibility(View.VISIBLE);
        }
        if (rights[4] == '0') {
            cardunplannedtask.setVisibility(View.GONE);
        } else {
            cardunplannedtask.setVisibility(View.VISIBLE);
        }
        if (rights[5] == '0') {
            cardoilanalysis.setVisibility(View.GONE);
        } else {
            cardoilanalysis.setVisibility(View.VISIBLE);
        }
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        // Selecting home before the listener is attached keeps the listener from firing for this
        // initial selection.
        bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Returning true marks the tapped item as selected; an id not handled below falls
                // through to false.
                switch (item.getItemId()) {
                    case R.id.exit:
                        final AlertDialog.Builder builder = new AlertDialog.Builder(home.this);
                        builder.setTitle("PMS - Confirm exit");
                        // YES closes this activity and removes its task; NO has no listener and
                        // only dismisses the dialog.
                        builder.setMessage("Are you sure to exit?").setCancelable(true).setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    finishAndRemoveTask();
                                } catch (Exception ex) {
                                }
                            }
                        }).setNegativeButton("NO", null);
                        final AlertDialog alert = builder.create();
                        alert.show();
                        return true;
                    case R.id.home:
                        // Already on this screen, so nothing is started.
                        return true;
                    case R.id.settings:
                        startActivity(new Intent(getApplicationContext(), settings.class));
                        return true;
                    case R.id.sync:
                        startActivity(new Intent(getApplicationContext(), synchronize.class));
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        // Initialize a new Thread in place of the running one
        t.interrupt();
        // Same refresh loop as in onCreate; the interrupted thread ends at its next sleep, so only
        // this one keeps updating the badge.
        t = new Thread() {
            @Override
            public void run() {
                float i = 0;
                while (i <= 100) {
                    try {
                        // Refresh the pending task badge
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Integer taskcount = getScheduleTaskCount();
                                if (taskcount == 0) {
                                    ItemCount.setVisibility(View.GONE);
                                } else {
                                    String cnt = "";
                                    if (taskcount > 99) cnt = "99+";
                                    else cnt = taskcount.toString();
                                    ItemCount.setVisibility(View.VISIBLE);
                                    ItemCount.setText(cnt);
                                }
                            }
                        });
                        sleep(500);
                        i++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        t.start();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops the refresh; onResume starts a new one.
        t.interrupt();
        super.onPause();
    }

    /**
     * Counts the rows of tblAssetScheduleTask whose StatusId is -1, -2 or -3 by taking the
     * cursor's row count, then closes the cursor before returning; the caller boxes the int into
     * an Integer.
     */
    int getScheduleTaskCount() {
        int cnt = 0;
        // Every column is selected, though only the number of rows is used.
        Cursor cursor = dataAccess.getAllData("tblAssetScheduleTask", "*", "StatusId in (-2,-3,-1)", "");
        cnt = cursor.getCount();
        cursor.close();

        return cnt;
    }

}
