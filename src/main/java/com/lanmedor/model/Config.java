/*
 * Mutable holder of login, employee, tenant and device settings together with a URL, all as
 * Strings. The fourteen-argument constructor is the only way to create one and sets every field;
 * afterwards each getter returns the stored value and each setter replaces it without any check.
 */
package com.lanmedor.model;

public class Config {

    private String  Login_Id;
    private String  Login_Name;
    private String  Password;

    /**
     * All arguments are Strings, so callers must follow the parameter list exactly; a swapped pair
     * still compiles and stores values under the wrong fields.
     */
    public Config(String login_Id, String login_Name, String password, String userRight, String BU_Id, String jobPositionId, String emp_Id, String emp_Name, String emailId, String tenantId, String tenantName, String tenantShortName, String URL, String device_Id) {
        Login_Id = login_Id;
        Login_Name = login_Name;
        // Stored exactly as passed and returned as is by getPassword.
        Password = password;
        UserRight = userRight;
        // BU_Id and URL have the same names as their fields, so they need this.; the other
        // parameters differ in case and assign directly.
        this.BU_Id = BU_Id;
        JobPositionId = jobPositionId;
        Emp_Id = emp_Id;
        Emp_Name = emp_Name;
        EmailId = emailId;
        TenantId = tenantId;
        TenantName = tenantName;
        TenantShortName = tenantShortName;
        this.URL = URL;
        Device_Id = device_Id;
    }

    /**
     * Declared after the constructor, which Java allows; any initializer added to these fields
     * would still run before the constructor body, so the constructor's assignments would win.
     */
    private String  UserRight;
    private String  BU_Id;
    private String  JobPositionId;
    private String  Emp_Id;
    private String  Emp_Name;
    private String  EmailId;
    private String  TenantId;
    private String  TenantName;
    private String  TenantShortName;
    /**
     * Kept as given; nothing here checks its format.
     */
    private String  URL;
    private String  Device_Id;

    public String getLogin_Id() {
        return Login_Id;
    }

    public void setLogin_Id(String login_Id) {
        Login_Id = login_Id;
    }

    public String getLogin_Name() {
        return Login_Name;
    }

    public void setLogin_Name(String login_Name) {
        Login_Name = login_Name;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getUserRight() {
        return UserRight;
    }

    public void setUserRight(String userRight) {
        UserRight = userRight;
    }

    public String getBU_Id() {
        return BU_Id;
    }

    public void setBU_Id(String BU_Id) {
        this.BU_Id = BU_Id;
    }

    public String getJobPositionId() {
        return JobPositionId;
    }

    public void setJobPositionId(String jobPositionId) {
        JobPositionId = jobPositionId;
    }

    public String getEmp_Id() {
        return Emp_Id;
    }

    public void setEmp_Id(String emp_Id) {
        Emp_Id = emp_Id;
    }

    public String getEmp_Name() {
        return Emp_Name;
    }

    public void setEmp_Name(String emp_Name) {
        Emp_Name = emp_Name;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }

    public String getTenantId() {
        return TenantId;
    }

    public void setTenantId(String tenantId) {
        TenantId = tenantId;
    }

    public String getTenantName() {
        return TenantName;
    }

    public void setTenantName(String tenantName) {
        TenantName = tenantName;
    }

    public String getTenantShortName() {
        return TenantShortName;
    }

    public void setTenantShortName(String tenantShortName) {
        TenantShortName = tenantShortName;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    /**
     * Returns null only if null was passed to the constructor or to the setter.
     */
    public String getDevice_Id() {
        return Device_Id;
    }

    public void setDevice_Id(String device_Id) {
        Device_Id = device_Id;
    }




}
