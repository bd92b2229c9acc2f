/*
 * Collects a call's name, number, delay in seconds and two optional pictures. On save it stores a
 * row through store and sets an RTC_WAKEUP alarm whose broadcast goes to OnAlarmReceiver with the
 * name, number and profile picture. Each picture button opens an image picker. onActivityResult
 * scales the result, re-encodes it as PNG and hands it to setImage, which keeps the bytes in image
 * or image_back and shows them. viewprofile overrides store to update an existing row instead of
 * inserting one. The analytics calls in onCreate, onStart and onStop ignore any exception, so a
 * tracking failure does not stop the screen.
 */
package com.gardenor.fakecall;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Sets up a fake call: who calls, in how many seconds, and its pictures. Saving stores the row and
 * sets the alarm that OnAlarmReceiver turns into the call screen.
 */
public class setting extends Activity implements View.OnClickListener {
	/**
	 * Request codes for startActivityForResult. onActivityResult treats any code other than
	 * PICK_BACK as the profile picture.
	 */
	static final int PICK_PROFILE = 1, PICK_BACK = 2;
	EditText name, no, seconds;
	// The picked pictures as PNG bytes, null where none was picked.
	byte[] image, image_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		try
		{
		// The cast requires the application to be an AnalyticAppTracker. A failed cast, like any
		// other exception from tracking, is caught and ignored.
		Tracker t = ((AnalyticAppTracker) getApplication()).getTracker(AnalyticAppTracker.TrackerName.APP_TRACKER);
	    t.setScreenName(getClass().getSimpleName());
	    t.send(new HitBuilders.AppViewBuilder().build());
		}catch(Exception e)
		{

		}
		name = (EditText) findViewById(R.id.name);
		no = (EditText) findViewById(R.id.no);
		seconds = (EditText) findViewById(R.id.seconds);
		// Both picker buttons share onClick, which tells them apart by view id.
		findViewById(R.id.pick_profile).setOnClickListener(this);
		findViewById(R.id.pick_back).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click other than save is handled as a picture pick. The request code records which
		// picture it is, so the result lands in the right field.
		if (v.getId() == R.id.save) {
			save();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, v.getId() == R.id.pick_profile ? PICK_PROFILE : PICK_BACK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick keeps the earlier picture, if there is one.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			Bitmap picked = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			// Rows and Intent extras carry the picture whole, so it is kept small.
			Bitmap small = Bitmap.createScaledBitmap(picked, 300, 300 * picked.getHeight() / picked.getWidth(), true);
			// Scaling keeps the aspect ratio. A 1200×900 picture becomes 300×(300·900/1200) =
			// 300×225, and the integer division rounds the height down.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			small.compress(Bitmap.CompressFormat.PNG, 100, bos);
			// A request code of PICK_BACK fills the background slot; any other code fills the
			// profile slot.
			setImage(requestCode == PICK_BACK, bos.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the bytes in the profile or background slot and shows them. A null empties the slot
	 * but leaves the ImageView showing what it had, so viewprofile can pass missing extras
	 * straight through.
	 */
	void setImage(boolean back, byte[] bytes) {
		if (back) {
			image_back = bytes;
		} else {
			image = bytes;
		}
		if (bytes != null) {
			((ImageView) findViewById(back ? R.id.img_back : R.id.profile))
					.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
		}
	}

	void save() {
		String nameText = name.getText().toString();
		String secondsText = seconds.getText().toString();
		// Only the name and the seconds are required. An empty number is stored as an empty
		// string.
		if (nameText.isEmpty() || secondsText.isEmpty()) {
			Toast.makeText(this, "Enter a name and the seconds", Toast.LENGTH_SHORT).show();
			return;
		}
		// The trigger time is absolute wall-clock milliseconds. For example, 60 typed seconds at a
		// clock of 1,000,000 ms gives 1,060,000.
		long time = System.currentTimeMillis() + Long.parseLong(secondsText) * 1000;
		String noText = no.getText().toString();
		// store runs before the alarm is set. viewprofile's override cancels the old alarm there,
		// so the alarm set below is the one that remains.
		store(nameText, noText, time);
		Intent intent = new Intent(this, OnAlarmReceiver.class);
		intent.putExtra("name", nameText);
		intent.putExtra("no", noText);
		// Only the profile picture travels with the alarm; the background picture stays in the
		// row.
		intent.putExtra("image", image);
		// The request code is the time cast to int, the code that the list's delete cancels.
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// FLAG_UPDATE_CURRENT makes a later save with the same request code replace the earlier
		// intent's extras instead of keeping them.
		am.set(AlarmManager.RTC_WAKEUP, time, PendingIntent.getBroadcast(this, (int) time, intent,
				PendingIntent.FLAG_UPDATE_CURRENT));
		// The list is started fresh and this form finished, so back from the list does not return
		// here.
		startActivity(new Intent(this, listview.class));
		finish();
	}

	/** Stores the call as a new row. */
	void store(String nameText, String noText, long time) {
		// Opens, inserts into and closes its own database handle on each save.
		database db = new database(this);
		db.insert(nameText, noText, time, image, image_back);
		db.close();
	}

	protected void onStart()
    {
        super.onStart();
        try
        {
        // Paired with reportActivityStop in onStop. Like the tracker call in onCreate, both ignore
        // any exception.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }catch(Exception e)
        {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try
        {
    	GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }catch(Exception e)
        {

        }
    }
}
