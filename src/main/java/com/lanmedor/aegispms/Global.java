/*
 * Application subclass that keeps the signed-in session in memory and turns it into request
 * headers. VerifyGlobalSetting loads the stored Config through SingleDataAccess, copies it into
 * the fields and grades how complete it is, and getHeaders packs those fields into one JSON
 * header. ValidateNetWorkResponseHeader reads server error headers; for one code it ends the
 * session by stopping PMSService, clearing the stored password and reopening startup.
 * BaseValidation.pleasewait reads the backend flag from a background thread.
 */
package com.lanmedor.aegispms;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.lanmedor.model.Config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Global extends Application {
   //Global Varibales
    private   String  Login_Id,Login_Name,Password,UserRight;
    private   String  BU_Id,JobPositionId,Emp_Id,Emp_Name,EmailId;
    private   String  TenantId,TenantName,TenantShortName,URL;
    private   String  Device_Id;
    /**
     * Neither GlobalSetFromConfig nor VerifyGlobalSetting sets this flag, so it stays null until
     * setBackendProcessRunning is called.
     */
    private   Boolean BackendProcessRunning;
    SingleDataAccess singleDataAccess;
    /**
     * Copies every session field from the Config and leaves the backend flag as it is.
     */
    public void GlobalSetFromConfig(Config oConfig) {
        setLogin_Id(oConfig.getLogin_Id());
        setLogin_Name(oConfig.getLogin_Name());
        setPassword(oConfig.getPassword());
        setUserRight(oConfig.getUserRight());
        setBU_Id(oConfig.getBU_Id());
        setJobPositionId(oConfig.getJobPositionId());
        setEmp_Id(oConfig.getEmp_Id());
        setEmp_Name(oConfig.getEmp_Name());
        setEmailId(oConfig.getEmailId());
        setTenantId(oConfig.getTenantId());
        setTenantName(oConfig.getTenantName());
        setTenantShortName(oConfig.getTenantShortName());
        setURL(oConfig.getURL());
        setDevice_Id(oConfig.getDevice_Id());
    }
    public  String getLogin_Id() {
        return Login_Id;
    }
    public   void setLogin_Id(String Login_Id) {
        this.Login_Id = Login_Id;
    }
    public   String getLogin_Name() {
        return Login_Name;
    }
    public   void setLogin_Name(String Login_Name) {
        this.Login_Name = Login_Name;
    }
    public  String getPassword() {
        return Password;
    }
    public   void setPassword(String Password) {
        this.Password = Password;
    }
    public   String getUserRight() {
        return UserRight;
    }
    public   void setUserRight(String UserRight) {
        this.UserRight  = UserRight;
    }
    public  String getBU_Id() {
        return BU_Id;
    }
    public   void setBU_Id(String BU_Id) {
        this.BU_Id = BU_Id;
    }
    public  String getJobPositionId() {
        return JobPositionId;
    }
    public   void setJobPositionId(String JobPositionId) {
        this.JobPositionId = JobPositionId;
    }
    public   String getEmp_Id() {
        return Emp_Id;
    }
    public   void setEmp_Id(String Emp_Id) {
        this.Emp_Id = Emp_Id;
    }
    public   String getEmp_Name() {
        return Emp_Name;
    }
    public   void setEmp_Name(String Emp_Name) {
        this.Emp_Name = Emp_Name;
    }
    public   String getEmailId() {
        return EmailId;
    }
    public   void setEmailId(String EmailId) {
        this.EmailId = EmailId;
    }
    public   String getTenantId() {
        return TenantId;
    }
    public   void setTenantId(String TenantId) {
        this.TenantId  = TenantId;
    }
    public   String getTenantName() {
        return TenantName;
    }
    public   void setTenantName(String TenantName) {
        this.TenantName  = TenantName;
    }
    public   String getTenantShortName() {
        return TenantShortName;
    }
    public   void setTenantShortName(String TenantShortName) {
        this.TenantShortName  = TenantShortName;
    }
    public   String getURL() {
        return URL;
    }
    public   void setURL(String URL) {
        this.URL  = URL;
    }
    public   String getDevice_Id() {
        return Device_Id;
    }
    public   void setDevice_Id(String Device_Id) {
        this.Device_Id  = Device_Id;
    }
    /**
     * Returns 0 when any of Login_Id, BU_Id, Login_Name, Device_Id, TenantId or UserRight is
     * empty. It returns 1 when all of these are set but Password is empty, and 2 when Password is
     * set too. A null value makes its equals call throw, which the catch turns into 0, and any
     * failure while reading the Config also gives 0.
     */
    public Integer VerifyGlobalSetting() {
        Integer bIsDBExist = 0;

        singleDataAccess = new SingleDataAccess(this);
        try {
            singleDataAccess = new SingleDataAccess(this);
            GlobalSetFromConfig(singleDataAccess.getConfig());

            if (!getLogin_Id().equals(""))
            {
                if (!getBU_Id().equals(""))
                {
                    if (!getLogin_Name().equals(""))
                    {
                        if (!getDevice_Id().equals(""))
                        {
                            if (!getTenantId().equals(""))
                            {
                                if (!getUserRight().equals(""))
                                {
                                    bIsDBExist = 1;
                                    // Password only decides between 1 and 2, so a stored login
                                    // without a saved password still counts as partly set.
                                    if (!getPassword().equals(""))
                                    {
                                        bIsDBExist = 2;
                                    }
                                }
                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
            bIsDBExist = 0;
        }
        return bIsDBExist;
    }
    /**
     * Picks a toast from the status code and the ErrorCode and MessageUser headers. A null
     * response or any unhandled code shows the generic message. Putting the constant first in each
     * comparison keeps a missing ErrorCode header from throwing.
     */
    public void ValidateNetWorkResponseHeader(NetworkResponse response, android.content.Context context) {
        if (response != null) {
            if (response.statusCode == 401) {
                // On a 401, ErrorCode 3 ends the session: the service is stopped with reset set to
                // "1", the password is cleared in the local store and in memory, and startup is
                // opened.
                if ("3".equals(response.headers.get("ErrorCode"))) {
                    Toast.makeText(getApplicationContext(), response.headers.get("MessageUser"), Toast.LENGTH_SHORT).show();
                    Intent serviceintent = new Intent(getBaseContext(), PMSService.class);
                    serviceintent.putExtra("reset","1");
                    stopService(serviceintent);
                    //Reset Local Db
                    SingleDataAccess sda = new SingleDataAccess(this);
                    sda.ClearPasswordtblLogin();
                    setPassword("");
                    Intent intent = new Intent(this, startup.class);
                    // NEW_TASK is needed because the activity is started from the Application, not
                    // from an activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if ("1".equals(response.headers.get("ErrorCode"))) {
                    Toast.makeText(context.getApplicationContext(), response.headers.get("MessageUser"), Toast.LENGTH_SHORT).show();
                } else if ("5".equals(response.headers.get("ErrorCode"))) {
                    Toast.makeText(context.getApplicationContext(), response.headers.get("MessageUser"), Toast.LENGTH_SHORT).show();
                } else if ("6".equals(response.headers.get("ErrorCode"))) {
                    Toast.makeText(context.getApplicationContext(), response.headers.get("MessageUser"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Unable to process your request,please try again later.", Toast.LENGTH_SHORT).show();
                }
            } else if (response.statusCode == 404) {
                if ("3".equals(response.headers.get("ErrorCode"))) {
                    Toast.makeText(context, response.headers.get("MessageUser"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Unable to process your request,please try again later.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Unable to process your request,please try again later.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Unable to process your request,please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Puts every value into one map, serializes it as a JSON object and returns it under the
     * single header AuthenticateHeader. The map holds Objects, so VERSION_CODE stays a number in
     * the JSON, and PlatformId is always "1". Each call returns a new map.
     */
    public Map<String, String> getHeaders() {
        Map<String, Object> headers = new HashMap<String, Object>();
        headers.put("TenantId", getTenantId());
        headers.put("Login_Id", getLogin_Id());
        headers.put("BU_Id", getBU_Id());
        headers.put("PlatformId", "1");
        headers.put("DeviceId", getDevice_Id());
        headers.put("EmailId", getEmailId());
        headers.put("LoginName", getLogin_Name());
        headers.put("Password", getPassword());
        headers.put("Cache-Control", "no-cache");
        headers.put("VERSION_CODE", BuildConfig.VERSION_CODE);
        headers.put("ApplicationId", BuildConfig.APPLICATION_ID);

        Map<String, String> fvalues = new HashMap<String, String>();
        fvalues.put("AuthenticateHeader", new JSONObject(headers).toString());

        return fvalues;
    }
    public Boolean getBackendProcessRunning() {
        return BackendProcessRunning;
    }

    public void setBackendProcessRunning(Boolean BackendProcessRunning) {
        this.BackendProcessRunning = BackendProcessRunning;
    }

}
