package com.lanmedor.aegispms;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanmedor.model.Config;

public class startup extends AppCompatActivity {
	Intent iService;
	Intent childIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Below line will set the View for the startup screen
		setContentView(R.layout.startup);
		//Below line will connect sqlite database
		SingleDataAccess dm = new SingleDataAccess(this);
		Config config = dm.getConfig();//It will connect Config Table in sqlite database
		//if Config Table has no data then it will load the sign-in view
		if (config == null) {
			Toast.makeText(this, "New application installed", Toast.LENGTH_SHORT).show();
			childIntent = new Intent(this, signin.class);
			startActivity(childIntent);
			finish();
		} else {
			((Global) getApplicationContext()).setBackendProcessRunning(false);
			int gbresult = 0;
			Global gvDM = (Global)getApplicationContext();
			gbresult = gvDM.VerifyGlobalSetting();
			iService = new Intent(getBaseContext(), PMSService.class);
			iService.putExtra("reset","1");

			if (gbresult == 2) {
				gvDM.GlobalSetFromConfig(config);
				childIntent = new Intent(this, home.class);
				childIntent.putExtra("From","startup");
				if(!isServiceRunning(PMSService.class)){
					//start PMSService
					startService(iService);
				}
				startActivity(childIntent);
			}
			else if (gbresult == 1) {
				childIntent = new Intent(this, authenticate.class);
				startActivity(childIntent);
				//Need to stop PMS Service
				stopService(iService);
			}
			else if (gbresult == 0){
				childIntent = new Intent(this, signin.class);
				startActivity(childIntent);
				//Need to stop PMS Service
				stopService(iService);
			}
			finish();
		}
	}
	private boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices
		(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}//End of Activity
