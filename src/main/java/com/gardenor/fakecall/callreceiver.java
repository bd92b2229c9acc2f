/*
 * Service that, on each start, reads every stored contact and sets one RTC_WAKEUP alarm per
 * contact to open CallActivity with that contact's name, number and image. The pendingIntent field
 * keeps only the last PendingIntent built, and onDestroy cancels that one; CallActivity stops the
 * service when a call is declined. Any exception during scheduling is swallowed, so alarms set
 * before the failure stay set.
 */
package com.gardenor.fakecall;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class callreceiver extends Service {

	database db = new database(this);
	ArrayList<getfakecontact> upcoming = new ArrayList<getfakecontact>();
	/**
	 * Overwritten on every loop pass, so after onStart it refers to the last contact's alarm.
	 */
	PendingIntent pendingIntent;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started and stopped.
		return null;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);

		try {
			database db = new database(this);
			List<getfakecontact> contacts = db.getAllFakeContacts();
			// Each contact schedules an RTC_WAKEUP alarm that opens CallActivity at its stored time.
			for (final getfakecontact cn : contacts) {
				Intent myIntent = new Intent(this.getApplicationContext(),
						CallActivity.class);
				myIntent.putExtra("name", cn.getName());
				myIntent.putExtra("no", cn.getno());
				myIntent.putExtra("image", cn.getImage());
				// The time cast to int, as setting uses it, gives each contact its own PendingIntent.
				pendingIntent = PendingIntent.getActivity(
						this.getApplicationContext(), (int) cn.gettime(), myIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				db.delete(db.getdate());
				alarmManager
						.set(AlarmManager.RTC_WAKEUP, cn.gettime(), pendingIntent);

			}
		} catch (Exception ex) {

		}

	}

	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);

	}

}
