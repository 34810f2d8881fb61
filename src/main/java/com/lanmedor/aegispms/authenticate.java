/*
 * Lets the user register this device by entering a password next to the email and login name
 * already stored in the local config. A button click validates the three fields and checks
 * connectivity, then sends a Volley GET to the "RegisterDevicePwd" endpoint with every credential
 * packed into one JSON header. If the reply has an empty Message and an empty URL, the login
 * details are saved locally, the globals are refreshed, home opens, PMSService is restarted and
 * the screen closes. A non-empty URL causes the same request to be sent once more to that base
 * URL, and a non-empty Message is shown in a snackbar.
 */
package com.lanmedor.aegispms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lanmedor.model.Config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class authenticate extends BaseValidation {
    private EditText txtEmail;
    private EditText txtLoginName;
    private EditText txtPassword;
    private Button btnAuthenticate;

    public TextView text_view_result;

    private SQLiteDatabase PMSDB;
    SingleDataAccess dataAccess;

    /**
     * Static, so one queue is shared by every instance of this screen; it is created lazily on the
     * first click and kept after the activity finishes.
     */
    private static com.android.volley.RequestQueue requestQueue;
    /**
     * The application object cast to Global; it supplies the base URL, the ids sent in the
     * headers, and error handling for failed requests.
     */
    Global gv ;
    Intent iService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication);
        //Assign Layout Control
        txtEmail = findViewById(R.id.txtEmail);
        txtLoginName=findViewById(R.id.txtLoginName);
        txtPassword=findViewById(R.id.txtPassword);
        btnAuthenticate=findViewById(R.id.btnAuthenticate);

        text_view_result=findViewById(R.id.text_view_result);

        ActionBar ab = getSupportActionBar();
        // The cast only works if the app's Application class is Global; any other class would
        // throw ClassCastException here.
        gv=(Global) getApplicationContext();
        ab.hide();

        dataAccess = new SingleDataAccess(this);
        // The config is read once, here; the email and login name shown below come from it and are
        // not reloaded until the server reply is processed.
        Config config = dataAccess.getConfig();

        // Both fields are disabled, so the user can only type the password, but all three are
        // still validated before anything is sent.
        txtEmail.setEnabled(false);
        txtLoginName.setEnabled(false);
        txtEmail.setText(config.getEmailId());
        txtLoginName.setText(config.getLogin_Name());

        btnAuthenticate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                Integer vReturn = 0;
                // The three validator results are added together and any total above zero stops
                // the click; with "+" all three calls always run, unlike a chain of "||" that
                // would stop at the first failure.
                vReturn=ValidateTextView(txtPassword,false,false)+
                        ValidateTextView(txtLoginName,false,false)+
                        ValidateEmail(txtEmail,false);

                if (vReturn>0){
                    Toast.makeText(getApplicationContext(), "Please fill all the mandatory fields.", Toast.LENGTH_LONG).show();
                    return;
                }

                /* Check For Internet Connectivity*/
                ConnectionDetector cd;
                Boolean isInternetPresent;

                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet(getApplicationContext());

                // Check for internet connection
                if (!isInternetPresent) {
                    // Internet Connection is not present
                    Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
                    return;
                }

                // The keyboard is hidden using the clicked button's window token before the
                // request goes out.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                @SuppressLint("HardwareIds") String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
                // First request: a GET to gv.getURL() with the endpoint name appended and no body;
                // everything the server needs travels in the header built in getHeaders below.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                        Request.Method.GET,
                        gv.getURL() + "RegisterDevicePwd",
                        null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // response.get throws JSONException when a key is missing;
                                    // that is caught below and only printed, so a reply without
                                    // "Message" or "URL" changes nothing on screen.
                                    if (response != null && response.get("Message").toString().equals("")) {
                                        // An empty URL means this server answered the registration
                                        // itself; any other value is taken as a different base URL
                                        // to ask instead.
                                        if (response.get("URL").toString().equals("")) {
                                            // The argument order matters: password, Login_Id,
                                            // UserRight, BU_Id, JobPositionId, Emp_Id, Emp_Name,
                                            // TenantName, each read as a string from the reply.
                                            dataAccess.UPDATEtblLogin(response.get("Password").toString(),
                                                    response.get("Login_Id").toString(),
                                                    response.get("UserRight").toString(),
                                                    response.get("BU_Id").toString(), response.get("JobPositionId").toString(),
                                                    response.get("Emp_Id").toString(), response.get("Emp_Name").toString(),response.get("TenantName").toString());

                                            // The config is reloaded after the update, so the
                                            // globals pick up the login values just written rather
                                            // than the ones read in onCreate.
                                            gv.GlobalSetFromConfig(dataAccess.getConfig());

                                            Intent intent = new Intent(authenticate.this, home.class);
                                            // Home is told it was opened from "startup".
                                            intent.putExtra("From", "startup");
                                            startActivity(intent);

                                            iService = new Intent(getBaseContext(), PMSService.class);
                                            // The service is started with reset set to "1" so it
                                            // begins again with the new login details.
                                            iService.putExtra("reset", "1");
                                            startService(iService);

                                            // Finishing removes this screen from the back stack,
                                            // so Back from home does not return here.
                                            finish();
                                        } else {
                                            // The endpoint name is appended straight onto this
                                            // value, just as with gv.getURL(), so the returned URL
                                            // has to end where a path segment can follow.
                                            String url = response.get("URL").toString();

                                        // Second request: same endpoint, same header builder and
                                        // same error handling, but against the base URL the first
                                        // server returned.
                                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                                                Request.Method.GET,
                                                url + "RegisterDevicePwd",
                                                null,
                                                new Response.Listener<JSONObject>() {
                                                    @Override
                                                    public void onResponse(JSONObject response) {
                                                        try {
                                                            if (response != null && response.get("Message").toString().equals("")) {
                                                                // If this second reply also carries a URL, it is
                                                                // ignored: only one redirect is followed and nothing
                                                                // is shown to the user.
                                                                if (response.get("URL").toString().equals("")) {
                                                                    SingleDataAccess dataAccess;
                                                                    // A new SingleDataAccess is created for this
                                                                    // activity here instead of reusing the dataAccess
                                                                    // field.
                                                                    dataAccess = new SingleDataAccess(authenticate.this);

                                                                    dataAccess.UPDATEtblLogin(response.get("Password").toString(),
                                                                            response.get("Login_Id").toString(),
                                                                            response.get("UserRight").toString(),
                                                                            response.get("BU_Id").toString(), response.get("JobPositionId").toString(),
                                                                            response.get("Emp_Id").toString(), response.get("Emp_Name").toString(),response.get("TenantName").toString());
   
                                                                    gv.GlobalSetFromConfig(dataAccess.getConfig());

                                                                    Intent intent = new Intent(authenticate.this, home.class);
                                                                    intent.putExtra("From", "startup");
                                                                    startActivity(intent);

                                                                    iService = new Intent(getBaseContext(), PMSService.class);
                                                                    iService.putExtra("reset", "1");
                                                                    startService(iService);
                                                                    finish();

                                                                }
                                                            } else if (response != null && !response.get("Message").toString().equals("")) {
                                                                showSnackbar(response.get("Message").toString(), false);
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // Volley leaves networkResponse null when no HTTP
                                                        // response arrived (for example a timeout), so
                                                        // Global's handler may receive null here.
                                                        Global gv=((Global)getApplicationContext());
                                                        gv.ValidateNetWorkResponseHeader(error.networkResponse,authenticate.this);
                                                    }
                                                }
                                        ) {
                                            @Override
                                            public Map<String, String> getHeaders() throws AuthFailureError {
                                                // Values are typed Object because VERSION_CODE is an
                                                // int; JSONObject keeps it as a number, while the
                                                // other entries are strings.
                                                HashMap<String, Object> headers = new HashMap<String, Object>();
                                                headers.put("TenantId", gv.getTenantId());
                                                headers.put("Login_Id", gv.getLogin_Id());
                                                headers.put("BU_Id", gv.getBU_Id());
                                                headers.put("PlatformId", "1");
                                                headers.put("DeviceId", gv.getDevice_Id());
                                                // The field values are read whenever Volley asks for
                                                // the headers, not captured at click time.
                                                headers.put("EmailId", txtEmail.getText().toString());
                                                headers.put("LoginName", txtLoginName.getText().toString());
                                                headers.put("Password",txtPassword.getText().toString());
                                                //VERSION_CODE
                                                headers.put("VERSION_CODE", BuildConfig.VERSION_CODE);
                                                headers.put("ApplicationId", "com.lanmedor.aegispms");

                                                Map<String, String> m = new HashMap<>();
                                                // Everything is serialised into a single
                                                // "AuthenticateHeader" header, so the server must
                                                // parse that JSON to get the individual values.
                                                m.put("AuthenticateHeader", new JSONObject(headers).toString());
                                                return m;

                                            }

                                            @Override
                                            protected Map<String, String> getParams() throws AuthFailureError {
                                                return super.getParams();
                                            }
                                        };
                                        // Added to the same static queue as the first request.
                                        requestQueue.add(jsonObjectRequest);

                                        }

                                    }
                                    else if (response != null && !response.get("Message").toString().equals("")) {
                                        showSnackbar(response.get("Message").toString(), false);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Global gv=((Global)getApplicationContext());
                                gv.ValidateNetWorkResponseHeader(error.networkResponse,authenticate.this);
                            }
                        }
                ) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Same header set as the redirected request: ids from Global, a fixed
                        // PlatformId of "1", the on-screen email, login name and password, the
                        // build's version code and the application id.
                        HashMap<String, Object> headers = new HashMap<String, Object>();
                        headers.put("TenantId", gv.getTenantId());
                        headers.put("Login_Id", gv.getLogin_Id());
                        headers.put("BU_Id", gv.getBU_Id());
                        headers.put("PlatformId", "1");
                        headers.put("DeviceId", gv.getDevice_Id());
                        headers.put("EmailId", txtEmail.getText().toString());
                        headers.put("LoginName", txtLoginName.getText().toString());
                        headers.put("Password",txtPassword.getText().toString());
                        //VERSION_CODE
                        headers.put("VERSION_CODE", BuildConfig.VERSION_CODE);
                        headers.put("ApplicationId", "com.lanmedor.aegispms");

                        Map<String, String> m = new HashMap<>();
                        // The map returned to Volley holds only this one header, whose value is
                        // the JSON text of the map above.
                        m.put("AuthenticateHeader", new JSONObject(headers).toString());
                        return m;

                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return super.getParams();
                    }
                };
                // Nothing else happens on this click; the rest is handled by the listeners when
                // Volley delivers the result on the main thread.
                requestQueue.add(jsonObjectRequest);


            }
        });
    }
}
