/*
 * Drives the app's screens, receiver and service under Robolectric against the app's database and
 * the shadowed AlarmManager, checking each user path from end to end. The paths are listing calls
 * on launch, adding a call, editing one by tapping its row, deleting one by long press, the alarm
 * broadcast, the call screen and the service that schedules stored calls. The helpers start
 * activities from the intents that earlier screens recorded, so each test follows the same
 * hand-offs the app makes. setAlarm rebuilds the pending intent that setting creates, so tests can
 * check that edits and deletes cancel it. The last test checks tracker caching and the start and
 * stop reports to analytics.
 */
package com.gardenor.fakecall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FakeCallTest {
	Application app;
	/**
	 * Opened on the same application context that the activities use, so rows inserted here are
	 * the rows they read.
	 */
	database db;
	AlarmManager alarms;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new database(app);
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * A 4×4 ARGB bitmap encoded as PNG. It gives small, decodable bytes for picture extras and
	 * content streams, and the call-screen test checks its 4-pixel width after decoding.
	 */
	static byte[] png() {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return bos.toByteArray();
	}

	/**
	 * Absolute wall-clock milliseconds that many seconds ahead: future(60) at a clock of N ms
	 * gives N + 60,000. The long literal keeps the multiplication in long arithmetic.
	 */
	static long future(int seconds) {
		return System.currentTimeMillis() + seconds * 1000L;
	}

	/** Starts the activity that the intent names, as Android would. */
	static Activity start(Intent intent) throws Exception {
		// Resolves the component class by name, so an intent recorded by getNextStartedActivity
		// starts with its extras intact. setup then drives the activity through its lifecycle to a
		// resumed, visible state.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	listview launch() throws Exception {
		// Starts whatever activity the launcher intent names. The cast fails if that activity is
		// not listview.
		return (listview) start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** The alarm that setting sets for a call at that time. */
	void setAlarm(long time) {
		// Must match setting.save's request code ((int) time), target and flag. PendingIntents
		// match by request code and intent identity, not by extras, and that match is what lets
		// the app's cancel remove this alarm.
		alarms.set(AlarmManager.RTC_WAKEUP, time, PendingIntent.getBroadcast(app, (int) time,
				new Intent(app, OnAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
	}

	static View row(listview list, int position) {
		ListView lv = list.findViewById(R.id.listView1);
		// populateItems makes the ListView build its child rows through the adapter. Without it,
		// getChildAt has no children to return under test.
		shadowOf(lv).populateItems();
		return lv.getChildAt(position);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static int listed(listview list) {
		// Counts the rows the adapter holds, not the rows in the database.
		return ((ListView) list.findViewById(R.id.listView1)).getAdapter().getCount();
	}

	@Test
	public void launcherListsCallsToComeAndDeletesPassedOnes() throws Exception {
		// With no calls stored, the empty-state image is visible.
		assertEquals(View.VISIBLE, launch().findViewById(R.id.imageView2).getVisibility());

		db.insert("Ann", "111", future(60), null, null);
		// A call one second in the past. Launching the list must delete it from the database, not
		// just leave it out of the rows.
		db.insert("Old", "222", System.currentTimeMillis() - 1000, null, null);
		listview list = launch();
		assertEquals("All Contacts", list.getActionBar().getTitle().toString());
		assertEquals(1, listed(list));
		assertEquals("Ann", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());
		assertEquals(1, db.getAllFakeContacts().size());
		assertEquals(View.GONE, list.findViewById(R.id.imageView2).getVisibility());
	}

	@Test
	public void addCallSavesItSetsItsAlarmAndListsIt() throws Exception {
		listview list = launch();
		// imageView1 is the add button, and the list finishes itself as it opens setting.
		list.findViewById(R.id.imageView1).performClick();
		assertTrue(list.isFinishing());
		setting add = (setting) start(shadowOf(list).getNextStartedActivity());
		type(add, R.id.name, "Ann");
		type(add, R.id.no, "555");
		type(add, R.id.seconds, "60");
		add.findViewById(R.id.pick_profile).performClick();
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// The picker is answered with a content URI whose stream is the test PNG, so the decode,
		// scale and re-encode run on real bytes.
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

		// The saved time is bracketed by clock readings taken before and after save, because save
		// reads the clock itself between them.
		long before = System.currentTimeMillis();
		add.findViewById(R.id.save).performClick();
		getfakecontact saved = db.getAllFakeContacts().get(0);
		assertEquals("Ann", saved.getName());
		assertNotNull(saved.getImage());
		assertNull(saved.getImage_back());
		assertTrue(saved.gettime() >= before + 60000 && saved.gettime() <= System.currentTimeMillis() + 60000);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(saved.gettime(), alarm.getTriggerAtMs());
		ShadowPendingIntent sender = shadowOf(alarm.operation);
		// The request code is the time cast to int. Edit and delete rebuild the same code to
		// cancel this alarm.
		assertEquals((int) saved.gettime(), sender.getRequestCode());
		assertEquals(OnAlarmReceiver.class.getName(), sender.getSavedIntent().getComponent().getClassName());
		assertEquals("555", sender.getSavedIntent().getStringExtra("no"));
		assertArrayEquals(saved.getImage(), sender.getSavedIntent().getByteArrayExtra("image"));
		assertTrue(add.isFinishing());
		assertEquals(1, listed((listview) start(shadowOf(add).getNextStartedActivity())));
	}

	@Test
	public void emptyNameOrSecondsSavesNothing() {
		// Each of the two clicks leaves out one required field. Two toasts show that both saves
		// were rejected separately.
		setting add = Robolectric.setupActivity(setting.class);
		type(add, R.id.seconds, "60");
		add.findViewById(R.id.save).performClick();
		type(add, R.id.name, "Ann");
		type(add, R.id.seconds, "");
		add.findViewById(R.id.save).performClick();
		assertEquals("Enter a name and the seconds", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(db.getAllFakeContacts().isEmpty());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertFalse(add.isFinishing());
	}

	@Test
	public void tapOnRowChangesThatCallAndMovesItsAlarm() throws Exception {
		// The test expects rows back in insert order, so Ann is row 0 both before and after the
		// update.
		long oldTime = future(60);
		db.insert("Ann", "111", oldTime, null, null);
		db.insert("Bob", "222", future(120), null, null);
		// Only Ann's alarm is set, so exactly one alarm should remain after the edit: the old one
		// cancelled and the new one set.
		setAlarm(oldTime);
		listview list = launch();
		ListView lv = list.findViewById(R.id.listView1);
		lv.performItemClick(row(list, 0), 0, 0);
		assertTrue(list.isFinishing());
		Intent open = shadowOf(list).getNextStartedActivity();
		viewprofile view = (viewprofile) start(open);
		assertEquals("111", view.no.getText().toString());
		long left = Long.parseLong(view.seconds.getText().toString());
		// A few milliseconds pass between the insert and the reading. As a result, 60 seconds
		// ahead shows as 59 after integer division, and the range allows for that.
		assertTrue(left > 50 && left <= 60);

		type(view, R.id.name, "Ann B");
		type(view, R.id.seconds, "300");
		view.findViewById(R.id.save).performClick();
		List<getfakecontact> rows = db.getAllFakeContacts();
		assertEquals("Ann B", rows.get(0).getName());
		assertEquals("Bob", rows.get(1).getName());
		List<ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
		assertEquals(1, set.size());
		assertEquals(rows.get(0).gettime(), set.get(0).getTriggerAtMs());
		assertEquals("Ann B", shadowOf(set.get(0).operation).getSavedIntent().getStringExtra("name"));
		listview shown = (listview) start(shadowOf(view).getNextStartedActivity());
		assertEquals("Ann B", ((TextView) row(shown, 0).findViewById(R.id.name)).getText().toString());

		// open is reused to start a second edit screen from the same extras. Back from it must
		// reopen the list and finish, not return to the previous screen.
		viewprofile again = (viewprofile) start(open);
		again.onBackPressed();
		assertTrue(again.isFinishing());
		assertEquals(listview.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void longPressAsksThenDeletesCallAndItsAlarm() throws Exception {
		long time = future(60);
		db.insert("Ann", "111", time, null, null);
		setAlarm(time);
		listview list = launch();
		ListView lv = list.findViewById(R.id.listView1);
		// The long press is invoked through the listener directly, with the built row as its view.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, 0), 0, 0);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Are you sure?", shadowOf(ask).getMessage().toString());
		// Answers no, then idles the main looper so any posted work runs before checking that
		// nothing was deleted.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, db.getAllFakeContacts().size());
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		// A second long press, this time confirmed. The row and its alarm go, and the list
		// restarts itself empty.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, 0), 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(db.getAllFakeContacts().isEmpty());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertTrue(list.isFinishing());
		assertEquals(0, listed((listview) start(shadowOf(list).getNextStartedActivity())));
	}

	@Test
	public void menuOpensSettingOverTheList() throws Exception {
		listview list = launch();
		// The options menu item opens setting on top of the list. Unlike the add button, it leaves
		// the list alive.
		assertNotNull(shadowOf(list).getOptionsMenu().findItem(R.id.action_settings));
		assertTrue(shadowOf(list).clickMenuItem(R.id.action_settings));
		assertEquals(setting.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertFalse(list.isFinishing());
	}

	@Test
	public void alarmBroadcastStartsCallScreen() {
		// Idling the main looper delivers the broadcast to the registered receiver. The receiver
		// then starts CallActivity carrying the same three extras.
		byte[] photo = png();
		app.sendBroadcast(new Intent(app, OnAlarmReceiver.class).putExtra("name", "Ann")
				.putExtra("no", "555").putExtra("image", photo));
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("Ann", call.getStringExtra("name"));
		assertEquals("555", call.getStringExtra("no"));
		assertArrayEquals(photo, call.getByteArrayExtra("image"));
	}

	@Test
	public void callScreenRingsAnswersAndEnds() throws Exception {
		// Points the default ringtone at a media URI, so the call screen has a ringtone to play.
		Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, "content://media/internal/audio/media/1");
		// A phone has a default ringtone, playable media and its ring volume up.
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		audio.setSpeakerphoneOn(true);
		// Every data source reports a 500 ms duration and no preparation delay, so the players can
		// prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Intent intent = new Intent(app, CallActivity.class).putExtra("name", "Ann").putExtra("no", "555")
				.putExtra("image", png());
		ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class, intent).setup();
		CallActivity call = screen.get();
		assertEquals("Ann", ((TextView) call.findViewById(R.id.textView2)).getText().toString());
		assertEquals("555", ((TextView) call.findViewById(R.id.TextView01)).getText().toString());
		ImageView photo = call.findViewById(R.id.imageView1);
		assertEquals(4, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		assertTrue(call.ringtone.isPlaying());

		// imageView3 answers the call: the ringtone stops, the call audio plays and the audio mode
		// switches to in-call.
		call.findViewById(R.id.imageView3).performClick();
		assertFalse(call.ringtone.isPlaying());
		assertTrue(call.mediaPlayer.isPlaying());
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		// imageView2 hangs up: playback stops, the callreceiver service is stopped and the screen
		// finishes. Destroy then restores normal mode, while the speakerphone stays as the test
		// set it.
		call.findViewById(R.id.imageView2).performClick();
		assertFalse(call.mediaPlayer.isPlaying());
		assertEquals(callreceiver.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(call.isFinishing());
		screen.destroy();
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		assertTrue(audio.isSpeakerphoneOn());

		// Pressing back on a ringing screen must also silence the ring, stop the service and
		// finish.
		CallActivity back = (CallActivity) start(intent);
		back.onBackPressed();
		assertFalse(back.ringtone.isPlaying());
		assertEquals(callreceiver.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(back.isFinishing());
	}

	@Test
	public void serviceSchedulesStoredCallsThenCancelsOnStop() {
		long ann = future(60), bob = future(120);
		db.insert("Ann", "111", ann, png(), null);
		db.insert("Bob", "222", bob, null, null);
		// startCommand turns each stored call into an alarm and empties the table. The alarms come
		// back in insert order.
		ServiceController<callreceiver> service = Robolectric.buildService(callreceiver.class).create().startCommand(0, 1);
		assertTrue(db.getAllFakeContacts().isEmpty());
		List<ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
		assertEquals(2, set.size());
		assertEquals(AlarmManager.RTC_WAKEUP, set.get(0).getType());
		assertEquals(ann, set.get(0).getTriggerAtMs());
		assertEquals(bob, set.get(1).getTriggerAtMs());
		// Unlike setting's alarm, the service's alarms target CallActivity directly and carry the
		// stored picture as the image extra.
		Intent call = shadowOf(set.get(0).operation).getSavedIntent();
		assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("Ann", call.getStringExtra("name"));
		assertEquals("111", call.getStringExtra("no"));
		assertNotNull(call.getByteArrayExtra("image"));
		assertEquals("Bob", shadowOf(set.get(1).operation).getSavedIntent().getStringExtra("name"));
		// Destroying the service leaves one of its two alarms scheduled.
		service.destroy();
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void screensTrackThroughOneCachedTrackerPerName() {
		// The application is an AnalyticAppTracker, which caches one tracker per TrackerName and
		// builds the ecommerce tracker from its XML config.
		AnalyticAppTracker trackers = (AnalyticAppTracker) app;
		Tracker tracker = trackers.getTracker(AnalyticAppTracker.TrackerName.APP_TRACKER);
		assertSame(tracker, trackers.getTracker(AnalyticAppTracker.TrackerName.APP_TRACKER));
		assertNotSame(trackers.getTracker(AnalyticAppTracker.TrackerName.GLOBAL_TRACKER),
				trackers.getTracker(AnalyticAppTracker.TrackerName.ECOMMERCE_TRACKER));
		assertEquals(R.xml.ecommerce_tracker, trackers.getTracker(AnalyticAppTracker.TrackerName.ECOMMERCE_TRACKER).config);

		// setup runs onCreate and onStart. The last hit carries the simple class name as its
		// screen, and the activity stays in the started list until stop removes it.
		ActivityController<setting> screen = Robolectric.buildActivity(setting.class).setup();
		assertEquals("setting", tracker.sent.get(tracker.sent.size() - 1).get("screen"));
		assertTrue(GoogleAnalytics.getInstance(app).started.contains(screen.get()));
		screen.stop();
		assertFalse(GoogleAnalytics.getInstance(app).started.contains(screen.get()));
	}
}
