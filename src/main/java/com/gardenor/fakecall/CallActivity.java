/*
 * Shows a full-screen incoming-call screen for the name, number and image passed as intent extras,
 * plays the default ringtone, and on answer plays a bundled audio clip through the voice-call
 * stream with the device in call mode. onCreate saves the audio mode and speakerphone state before
 * the answer listener changes them, and onDestroy restores them and releases the one MediaPlayer
 * the activity owns. Declining or pressing back stops both sounds, stops the callreceiver service
 * and finishes. Analytics screen hits and activity start and stop reports are sent with any error
 * ignored.
 */
package com.gardenor.fakecall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class CallActivity extends Activity {
	/**
	 * Set in onCreate from the default ringtone, but stays null if that lookup throws before the
	 * assignment, which is why every stop call checks it first.
	 */
	Ringtone ringtone;
	/**
	 * One player serves the whole activity; onDestroy releases it, so nothing may touch it after
	 * that.
	 */
	MediaPlayer mediaPlayer = new MediaPlayer();
	int audioMode;
	boolean speakerOn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// An analytics failure must not block the call screen, so any exception here is ignored,
		// including a ClassCastException if the application is not an AnalyticAppTracker.
		try
		{
		Tracker t = ((AnalyticAppTracker) getApplication()).getTracker(AnalyticAppTracker.TrackerName.APP_TRACKER);
	    t.setScreenName("Call Activity");
	    t.send(new HitBuilders.AppViewBuilder().build());
		}catch(Exception e)
		{
			
		}
		// These flags let the screen wake the display, show above the lock screen and dismiss a
		// non-secure keyguard, so an alarm can bring the call up on a locked phone.
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		// Answering changes the audio mode and speaker; onDestroy puts back these values.
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioMode = audio.getMode();
		speakerOn = audio.isSpeakerphoneOn();

		// Extras come from the alarm PendingIntent built by callreceiver or from OnAlarmReceiver;
		// a missing name or number is null, and setText then shows an empty field.
		String name = this.getIntent().getStringExtra("name");
		String no = this.getIntent().getStringExtra("no");
		byte[] outImage = getIntent().getByteArrayExtra("image");
		
		ImageView imgIcon = (ImageView) findViewById(R.id.imageView1);
		// Without an image extra the layout's own picture stays; bytes that BitmapFactory cannot
		// decode give a null bitmap, which clears the view.
		if (outImage !=null)
		{
		ByteArrayInputStream imageStream = new ByteArrayInputStream(
				outImage);
		Bitmap theImage = BitmapFactory.decodeStream(imageStream);
		imgIcon.setImageBitmap(theImage);
		}
		TextView nametxtview = (TextView) findViewById(R.id.textView2);
		TextView notxtview = (TextView) findViewById(R.id.TextView01);

		nametxtview.setText(name);
		notxtview.setText(no);
		// If no default ringtone is set, or any step throws, the error is printed and the screen
		// stays silent.
		try {

			Uri notification = RingtoneManager
					.getActualDefaultRingtoneUri(getApplicationContext(),RingtoneManager.TYPE_RINGTONE);
			ringtone = RingtoneManager.getRingtone(getApplicationContext(),
					notification);
			ringtone.play();

		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView getcall = (ImageView) findViewById(R.id.imageView3);
		getcall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The ringtone is stopped first so it does not play over the clip.
				if (ringtone != null) ringtone.stop();
				AssetFileDescriptor afd = getResources().openRawResourceFd(
						R.raw.song);
				AudioManager audioManager = (AudioManager) getApplicationContext()
						.getSystemService(Context.AUDIO_SERVICE);
				// Speaker off plus MODE_IN_CALL sends STREAM_VOICE_CALL to the earpiece, so the
				// clip sounds like the other side of a call.
				audioManager.setSpeakerphoneOn(false);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				// try-with-resources closes the asset descriptor once setup finishes or fails; the
				// stream type is set before prepare because the player needs it before preparing.
				try (afd) {
					mediaPlayer.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
					
				    mediaPlayer.prepare();
				    
					mediaPlayer.start();
				} catch (IllegalStateException | IOException e) {
					e.printStackTrace();
				}
			}
		});

		ImageView discall = (ImageView) findViewById(R.id.imageView2);
		// stopService ends callreceiver if it is running, and its onDestroy cancels the last alarm
		// it scheduled.
		discall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ringtone != null) ringtone.stop();
				mediaPlayer.stop();
				stopService(new Intent(CallActivity.this,
						callreceiver.class));
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before Eclair there was no framework call to onBackPressed, so the first back press, not
		// an auto-repeat, is routed there by hand; later versions reach it through
		// super.onKeyDown.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Same teardown as the decline button.
	 */
	@Override
	public void onBackPressed() {

		if (ringtone != null) ringtone.stop();
		mediaPlayer.stop();
		stopService(new Intent(this,
				callreceiver.class));
		finish();
		
	}
	@Override
	protected void onDestroy() {
		// Restores the mode and speaker state saved in onCreate, undoing what the answer listener
		// set.
		super.onDestroy();
		mediaPlayer.release();
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(audioMode);
		audioManager.setSpeakerphoneOn(speakerOn);
	}

	/**
	 * Paired with the report in onStop; both ignore any analytics failure.
	 */
	protected void onStart()
    {
        super.onStart();
        try
        {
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
