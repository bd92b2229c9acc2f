package com.gardenor.fakecall;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows a stored call, from the extras that a tap on the list's row sends, in setting's form.
 * Saving changes that row and moves its alarm to the new time.
 */
public class viewprofile extends setting {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		name.setText(intent.getStringExtra("name"));
		no.setText(intent.getStringExtra("no"));
		long left = Long.parseLong(intent.getStringExtra("time")) - System.currentTimeMillis();
		seconds.setText(Long.toString(left / 1000));
		setImage(false, intent.getByteArrayExtra("image"));
		setImage(true, intent.getByteArrayExtra("image_back"));
	}

	@Override
	void store(String nameText, String noText, long time) {
		Intent intent = getIntent();
		long oldTime = Long.parseLong(intent.getStringExtra("time"));
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(PendingIntent.getBroadcast(this, (int) oldTime, new Intent(this, OnAlarmReceiver.class), 0));
		int id = Integer.parseInt(intent.getStringExtra("id"));
		new database(this).updatecontact(id, new getfakecontact(id, nameText, noText, image, time, image_back));
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, listview.class));
		finish();
	}
}
