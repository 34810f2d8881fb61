/*
 * Signs the user in against the web service and stores the resulting login locally. The click
 * handler validates the email and password fields, hides the keyboard and checks connectivity. It
 * then GETs RegisterLogin at the base URL from the string resources. The credentials, device id,
 * version code and app id travel as one JSON string in the AuthenticateHeader header. If the reply
 * has an empty Message and an empty URL, the login is saved to tblLogin and copied into Global,
 * PMSService is started, and home opens. A non-empty URL causes the same request to be repeated
 * there, and that URL becomes the stored base. A non-empty Message is shown in a snackbar.
 */
package com.lanmedor.aegispms;

import android.content.Context;
import android.content.Intent;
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

public class signin extends BaseValidation {
	private EditText txtEmail;
	private EditText txtPassword;
	private Button btnSignIn;
	/**
	 * Static queue shared across sign-in instances and created on first use.
	 */
	private static RequestQueue requestQueue;
	/**
	 * Static reference to the result view; onDestroy sets it to null so the destroyed activity's
	 * view is not held.
	 */
	public static TextView text_view_result;
	Intent iService;
	Global gv;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin);
		txtEmail = findViewById(R.id.txtEmail);
        txtPassword = findViewById(R.id.txtPassword);
        btnSignIn = findViewById(R.id.btnSignIn);
        text_view_result = findViewById(R.id.text_view_result);
        ActionBar ab = getSupportActionBar();
		gv = (Global) getApplicationContext();
		ab.hide();
		btnSignIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both validation results are added together, and any total above zero stops the
				// sign-in with one toast.
				int errwarning = ValidateTextView(txtPassword, false, false);
				errwarning += ValidateEmail(txtEmail, false);
				if (errwarning > 0) {
					Toast.makeText(getApplicationContext(), "Please fill all the mandatory fields.", Toast.LENGTH_SHORT).show();
					return;
				}
				//hide keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				//Validate Internet Connection
				if (!new ConnectionDetector(getApplicationContext()).isConnectingToInternet(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
					return;
				}
				// The device id is read once per click. It is sent in the headers of both requests
				// and stored in Config.
				String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
				if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
				// An empty URL in the reply means the account is served here; a non-empty one
				// points to the server to register at instead.
				String url = getResources().getString(R.string.web_service_url) + "RegisterLogin";
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
						(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									String ErrorMsg = "";
									if (response != null) {
										// response.get throws JSONException when the Message key
										// is absent; the catch below only prints the stack trace.
										ErrorMsg = response.get("Message").toString();
										if (ErrorMsg.equals("")) {
											String ReturnURL = response.get("URL").toString();
											if (ReturnURL.equals("")) {
												SingleDataAccess db = new SingleDataAccess(signin.this);
												// Config combines the reply fields with the base URL
												// this request was sent to and the device id.
												Config config = new Config(response.get("Login_Id").toString(), response.get("LoginName").toString(), response.get("Password").toString(), response.get("UserRight").toString(), response.get("BU_Id").toString(), response.get("JobPositionId").toString(), response.get("Emp_Id").toString(), response.get("Emp_Name").toString(), response.get("EmailId").toString(), response.get("TenantId").toString(), response.get("TenantName").toString(), response.get("TenantShortName").toString(), signin.this.getResources().getString(R.string.web_service_url), android_id);
												db.INSERTINTOtblLogin(config);
												//GLOBAL Record has been Updated
												gv.GlobalSetFromConfig(config);
												Intent iHome = new Intent(signin.this, home.class);
												iHome.putExtra("From","startup");
												//start PMSService
												iService = new Intent(getBaseContext(), PMSService.class);
												iService.putExtra("reset", "1");
												startService(iService);
												startActivity(iHome);
												// Finishing means back from home does not return to
												// sign-in.
												finish();
											} else {//If URL String is not empty, register again at the returned URL
												// The returned URL serves both as the base of this
												// second request and as the URL saved in Config.
												String url = ReturnURL + "RegisterLogin";
												JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
														(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
															@Override
															public void onResponse(JSONObject response) {
																try {
																	String ErrorMsg = "";
																	if (response != null) {
																		ErrorMsg = response.get("Message").toString();
																		if (ErrorMsg.equals("")) {
																			String AppURL = response.get("URL").toString();
																			// a further redirection is not followed
																			if (AppURL.equals("")) {
																				SingleDataAccess db = new SingleDataAccess(signin.this);
																				// Same field mapping as the first reply, except the
																				// stored base URL is ReturnURL and not the resource
																				// URL.
																				Config config = new Config(response.get("Login_Id").toString(), response.get("LoginName").toString(), response.get("Password").toString(), response.get("UserRight").toString(), response.get("BU_Id").toString(), response.get("JobPositionId").toString(), response.get("Emp_Id").toString(), response.get("Emp_Name").toString(), response.get("EmailId").toString(), response.get("TenantId").toString(), response.get("TenantName").toString(), response.get("TenantShortName").toString(), ReturnURL, android_id);
																				db.INSERTINTOtblLogin(config);
																				//GLOBAL Record has been Updated
																				gv.GlobalSetFromConfig(config);
																				Intent iHome = new Intent(signin.this, home.class);
																				iHome.putExtra("From","startup");
																				//start PMSService
																				iService = new Intent(getBaseContext(), PMSService.class);
																				iService.putExtra("reset", "1");
																				startService(iService);
																				startActivity(iHome);
																				finish();
																			}
																		} else {//End of call for if Message string is not empty then this else
																			if (response != null && !response.get("Message").toString().equals("")) {
																				showSnackbar(response.get("Message").toString(), false);
																			}
																		}
																	}
																} catch (JSONException e) {
																	e.printStackTrace();
																}
															}
														}, new Response.ErrorListener() {
													@Override
													public void onErrorResponse(VolleyError error) {
														// A null networkResponse means no HTTP reply
														// arrived, so a generic toast is shown instead of
														// the Global check.
														if (error.networkResponse != null) {
															gv = (Global) getApplicationContext();
															gv.ValidateNetWorkResponseHeader(error.networkResponse, signin.this);
														} else {
															Toast.makeText(getApplicationContext(), "Error occurred while processing your request!!!.", Toast.LENGTH_SHORT).show();
														}
													}
												}
												) {
													@Override
													public Map<String, String> getHeaders() throws AuthFailureError {
														// The header map is rebuilt on each send from the
														// current field text. VERSION_CODE is an int and
														// serializes as a JSON number.
														HashMap<String, Object> AuthenticateHeader = new HashMap<String, Object>();
														AuthenticateHeader.put("TenantId", "0");
														AuthenticateHeader.put("Login_Id", "0");
														AuthenticateHeader.put("BU_Id", "0");
														AuthenticateHeader.put("PlatformId", "1");
														AuthenticateHeader.put("DeviceId", android_id);
														AuthenticateHeader.put("EmailId", txtEmail.getText().toString()); //EmailId
														AuthenticateHeader.put("Password", txtPassword.getText().toString()); //Password
														AuthenticateHeader.put("VERSION_CODE", BuildConfig.VERSION_CODE);
														AuthenticateHeader.put("ApplicationId", "com.lanmedor.aegispms");

														Map<String, String> params = new HashMap<String, String>();
														// All values are packed as one JSON string under the
														// single AuthenticateHeader header.
														params.put("AuthenticateHeader", new JSONObject(AuthenticateHeader).toString());

														return params;
													}

													@Override
													protected Map<String, String> getParams()
															throws com.android.volley.AuthFailureError {
														return super.getParams();
													}
												};
												requestQueue.add(jsonObjectRequest);
											}
										}
										// A non-empty Message is the server's reason for refusing
										// and is shown in a snackbar; an empty Message shows
										// nothing here.
										if (response != null && !response.get("Message").toString().equals("")) {
											showSnackbar(response.get("Message").toString(), false);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error.networkResponse != null) {
							gv = (Global) getApplicationContext();
							gv.ValidateNetWorkResponseHeader(error.networkResponse, signin.this);
						} else {
							Toast.makeText(getApplicationContext(), "Error occurred while processing your request!!!.", Toast.LENGTH_SHORT).show();
						}
					}
				}
				) {
					// Same header layout as the second request's getHeaders.
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						HashMap<String, Object> AuthenticateHeader = new HashMap<String, Object>();
						AuthenticateHeader.put("TenantId", "0");
						AuthenticateHeader.put("Login_Id", "0");
						AuthenticateHeader.put("BU_Id", "0");
						AuthenticateHeader.put("PlatformId", "1");
						AuthenticateHeader.put("DeviceId", android_id);
                        AuthenticateHeader.put("EmailId", txtEmail.getText().toString()); //EmailId
						AuthenticateHeader.put("Password", txtPassword.getText().toString()); //Password
                        AuthenticateHeader.put("VERSION_CODE", BuildConfig.VERSION_CODE);
						AuthenticateHeader.put("ApplicationId", "com.lanmedor.aegispms");
						Map<String, String> params = new HashMap<String, String>();
						params.put("AuthenticateHeader", new JSONObject(AuthenticateHeader).toString());
						return params;
					}

					@Override
					protected Map<String, String> getParams()
							throws com.android.volley.AuthFailureError {
						return super.getParams();
					}
				};
				requestQueue.add(jsonObjectRequest);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static view reference when this activity is destroyed.
		text_view_result = null;
	}




}
