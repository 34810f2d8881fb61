/*
 * Shows the signed-in user's name, email and app version, and offers two confirmed actions. Log
 * out calls UPDATEtblLoginPassword on the local store, then closes this activity and every
 * activity below it in the task. Delete account first checks connectivity and asks for
 * confirmation. It then sends a GET to the DeleteAccount endpoint under the base URL held by
 * Global, using Global's headers. When the server answers with ErrorCode "0" and the local tables
 * are cleared, it deletes the PMSDB.sqlite database and closes the app's activities.
 * Is_Downloading is set while that request is in flight and blocks the back button.
 */
package com.lanmedor.aegispms;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class settings extends AppCompatActivity {
    TextView tvUserName;
    TextView tvEmailId;
    TextView tvAppversion;
    Button btnDeleteAccount;
    Button btnLogOut;
    /**
     * Application object cast to Global. It supplies the displayed name and email, the service
     * base URL and the request headers.
     */
    Global gvDM;
    /**
     * Set true at the start of ws_DeleteAccount and cleared on every outcome path: success,
     * refusal, JSON error, network error or a thrown exception. onBackPressed reads it.
     */
    private boolean Is_Downloading = false;
    private boolean Is_SuccessDownloading = false;
    /**
     * Static, so one queue is shared by all instances of this activity. It is created lazily on
     * the first delete request.
     */
    private static RequestQueue requestQueue;
    Intent iService;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        tvUserName = findViewById(R.id.tvUserName);
        tvEmailId = findViewById(R.id.tvEmailId);
        tvAppversion = findViewById(R.id.tvAppversion);
        btnDeleteAccount = findViewById(R.id.btnDeleteAccount);
        btnLogOut = findViewById(R.id.btnLogOut);

        // The cast throws ClassCastException unless the application class is Global.
        gvDM = (Global) getApplicationContext();
        tvUserName.setText(gvDM.getEmp_Name());
        tvEmailId.setText(gvDM.getEmailId());
        tvAppversion.setText(BuildConfig.VERSION_NAME);

        btnDeleteAccount.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the dialog is built, so no confirmation appears
                // while offline.
                if (!new ConnectionDetector(getApplicationContext()).isConnectingToInternet(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
                    return;
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(settings.this);
                alertDialog.setTitle("PMS - Delete Account");
                String dialogmessage = "All this PMS data will be deleted permanently. Are you sure?";
                alertDialog.setMessage(dialogmessage)
                        .setCancelable(true)
                        .setPositiveButton("CONTINUE",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            final SingleDataAccess db = new SingleDataAccess(settings.this);
                                            // This only queues the network request and returns at
                                            // once; the deletion result arrives later in the
                                            // callbacks inside ws_DeleteAccount.
                                            ws_DeleteAccount(gvDM);
                                            db.close();
                                        } catch (Exception ex) {

                                        }
                                    }
                                }).setNegativeButton("CANCEL", null);
                AlertDialog alert = alertDialog.create();
                alert.show();
            }
        });

        btnLogOut.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(settings.this);
                    alertDialog.setTitle("PMS - Confirm Log out");
                    String dialogmessage = "Are you sure to log out?";
                    alertDialog.setMessage(dialogmessage)
                            .setCancelable(true)
                            .setPositiveButton("YES",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            try {
                                                final SingleDataAccess db = new SingleDataAccess(settings.this);
                                                db.UPDATEtblLoginPassword();
                                                db.close();
                                                // finish followed by finishAffinity closes this
                                                // screen and all activities beneath it in the same
                                                // task, so the user is not left on any earlier
                                                // screen.
                                                finish();
                                                finishAffinity();
                                            } catch (Exception ex) {

                                            }
                                        }
                                    }).setNegativeButton("NO", null);
                    AlertDialog alert = alertDialog.create();
                    alert.show();
                } catch (Exception ex) {

                }
            }
        });

    }//end of onCreate

    @Override
    public void onBackPressed() {
        // While a delete request is pending, back is swallowed with a toast, so the activity stays
        // alive to receive the response.
        if (Is_Downloading) {
            Toast.makeText(getApplicationContext(), "Process is running.Please wait until finished.", Toast.LENGTH_SHORT).show();
            return;
        }
        finish();
    }

    /**
     * Builds and queues the DeleteAccount GET; every result is handled asynchronously in the
     * listeners below.
     */
    protected void ws_DeleteAccount(final Global gvDM) {
        Is_Downloading = true;
        // Built from the application context so the queue does not hold this activity.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        try {
            final SingleDataAccess db = new SingleDataAccess(settings.this);
            String url = "DeleteAccount";
            url = gvDM.getURL() + url;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (com.android.volley.Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // ErrorCode is compared as the string "0". Any other value leaves
                                // local data untouched, and a missing key throws JSONException,
                                // which is handled below.
                                if (response.getString("ErrorCode").equals("0")) {
                                    if (db.ClearAllDataTables()) {
                                        Toast toast = Toast.makeText(settings.this, "Account deleted successfully.", Toast.LENGTH_LONG);
                                        toast.show();
                                        Is_Downloading = false;
                                        Is_SuccessDownloading = true;
                                        settings.this.finish();
                                        // The order matters: tables are cleared first, this
                                        // activity finishes, the database file is removed, then
                                        // the remaining activities in the task are closed.
                                        settings.this.getApplicationContext().deleteDatabase("PMSDB.sqlite");
                                        settings.this.finishAffinity();

                                    }
                                }
                                // Still running here means the server refused or the tables were not cleared.
                                if (Is_Downloading) {
                                    Is_Downloading = false;
                                    Toast.makeText(settings.this, "Unable to process your request,please try again later.", Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch (JSONException e) {
                                // A malformed reply only clears the flags; no message is shown to
                                // the user.
                                Is_Downloading = false;
                                Is_SuccessDownloading = false;
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // error.networkResponse is null when no HTTP reply arrived, such as on
                            // a timeout or with no connection, and it is passed on to Global in
                            // that case too.
                            gvDM.ValidateNetWorkResponseHeader(error.networkResponse, settings.this);
                            Is_Downloading = false;
                            Is_SuccessDownloading = false;
                        }
                    }
                    ) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            // Headers are fetched from Global each time Volley sends the request.
                            return gvDM.getHeaders();
                        }
                    };
            requestQueue.add(jsonObjectRequest);
        }
        catch (Exception ex) {
            // If building or queueing the request throws, the flag is reset so the back button
            // works again.
            Is_Downloading = false;
            Is_SuccessDownloading = false;
        }


    }



}
