/*
 * Lists the scheduled fake calls. onCreate loads every stored contact, deletes those whose time is
 * now or earlier, and hands the rest to adapter_main; an empty-state image stays visible when
 * nothing is left. Tapping a row reads its values back out of the row's views and opens
 * viewprofile; long-pressing asks to delete, removes the row by id, cancels a broadcast alarm
 * keyed on the row's time and relaunches this activity. The add image and the settings menu both
 * open setting.
 */
package com.gardenor.fakecall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class listview extends Activity {
	database db;
	adapter_main adapter;
	/**
	 * Set by a long press and read later when YES is tapped, so it holds the id of the row pressed
	 * last.
	 */
	int selectedId = 0;
	/**
	 * The list adapter_main draws; it is filled only in onCreate.
	 */
	ArrayList<getfakecontact> upcoming = new ArrayList<getfakecontact>();
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme must provide an action bar, since getActionBar would return null otherwise and
		// these calls would throw.
		getActionBar().setHomeButtonEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">All Contacts</font>"));
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#4484F6")));
		
		setContentView(R.layout.listview);
		try
		{
		Tracker t = ((AnalyticAppTracker) getApplication()).getTracker(AnalyticAppTracker.TrackerName.APP_TRACKER);
	    t.setScreenName("Listview");
	    t.send(new HitBuilders.AppViewBuilder().build());
		}catch(Exception e)
		{
			
		}
		ListView list = (ListView) findViewById(R.id.listView1);
		ImageView add=(ImageView) findViewById(R.id.imageView1);
		add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
            	// finish removes this list from the back stack; it is built fresh the next time it
            	// is started.
            	Intent intent = new Intent(listview.this,setting.class);
        		startActivity(intent);
        		finish();

            }
        });
		
		// One outer try covers the whole load: if reading the contacts fails, the list gets no
		// adapter and imageView2 stays visible.
		try {
			database db = new database(this);
			List<getfakecontact> contacts = db.getAllFakeContacts();
			for (getfakecontact cn : contacts) {
				// The inner try keeps one bad row from stopping the loop. Example: with now at
				// 1000 ms and times 900, 1000 and 1500, the first two rows are deleted and only
				// 1500 is shown.
				try
				{
				Calendar calendar = Calendar.getInstance();
				// entries whose time has already passed are removed
				if (cn.gettime() <= calendar.getTimeInMillis()) {
					try
					{
						db.delete_id(cn.getID());
					}catch(Exception ex)
					{
						
					}
				} else {
					upcoming.add(cn);
				}
				}catch(Exception ex)
				{
					
				}
			}
			System.out.println(contacts.size());
			// imageView2 hides only when an entry is shown.
			if (upcoming.size()>=1)
			{
				ImageView empty=(ImageView) findViewById(R.id.imageView2);
				empty.setVisibility(View.GONE);
			}

			// Only future entries, collected in upcoming, reach the adapter.
			adapter = new adapter_main(listview.this, R.layout.list_main,
					upcoming, listview.this);
			list.setAdapter(adapter);
		} catch (Exception ex) {

		}

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int i, long id) {
				// Values are read from the row's views rather than from upcoming, so textViewid
				// and time must hold the id and time as text. The profile drawable must be a
				// BitmapDrawable, or the cast throws and the tap does nothing. The front image is
				// always sent as PNG bytes; image_back stays null when img_back has no drawable.
				try {
					TextView tx = (TextView) v.findViewById(R.id.name);
					TextView txt = (TextView) v.findViewById(R.id.no);
					TextView time = (TextView) v.findViewById(R.id.time);
					TextView id_tx=(TextView) v.findViewById(R.id.textViewid);
					
					ImageView im = (ImageView) v.findViewById(R.id.profile);
					ImageView im_ba = (ImageView) v.findViewById(R.id.img_back);
					Bitmap frontbitmap = ((BitmapDrawable) im.getDrawable())
							.getBitmap();
					String na = tx.getText().toString();
					ByteArrayOutputStream bos_front = new ByteArrayOutputStream();
					frontbitmap.compress(Bitmap.CompressFormat.PNG, 100, bos_front);
					byte[] image = bos_front.toByteArray();

					byte[] image_back=null;
					if (im_ba.getDrawable() != null)
					{
					Bitmap backbitmap = ((BitmapDrawable) im_ba.getDrawable()).getBitmap();
					ByteArrayOutputStream bos_back = new ByteArrayOutputStream();
					backbitmap.compress(Bitmap.CompressFormat.PNG, 100, bos_back);
					image_back = bos_back.toByteArray();
					}

					
					
						Intent intent = new Intent(getApplicationContext(),
								viewprofile.class);
						intent.putExtra("name", na);
						intent.putExtra("no", txt.getText().toString());
						intent.putExtra("time", time.getText().toString());
						intent.putExtra("image", image);
						intent.putExtra("id", id_tx.getText().toString());
						intent.putExtra("image_back", image_back);
						startActivity(intent);
						finish();
					
				} catch (Exception ee) {

				}// end catch
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// textViewid and time must hold plain numbers; both are parsed before the dialog
				// appears.
				TextView id = (TextView) view.findViewById(R.id.textViewid);
				TextView da = (TextView) view.findViewById(R.id.time);
				time=Long.parseLong(da.getText().toString());
				selectedId = Integer.parseInt(id.getText().toString());

				// Delete Item
				AlertDialog.Builder builder = new AlertDialog.Builder(
						listview.this);
				builder.setTitle("Delete");
				builder.setMessage("Are you sure?");
				builder.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								database db = new database(listview.this);
								db.delete_id(selectedId);
								
								adapter.notifyDataSetChanged();
								Context mContext = getApplicationContext();
								AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
								Intent intent2 = new Intent(mContext, OnAlarmReceiver.class);
								PendingIntent sender;
								try {
								// The cast keeps the low 32 bits of the millisecond time; cancel
								// only finds a PendingIntent made with the same request code as a
								// broadcast to OnAlarmReceiver with an equal intent.
								sender = PendingIntent.getBroadcast(mContext, (int) time, intent2, 0);
								am.cancel(sender);
								}catch (Exception ex)
								{
									ex.printStackTrace();
								}
								// Relaunching this activity reloads the list, since upcoming
								// still holds the deleted row.
								Intent intent = new Intent(getApplicationContext(),
										listview.class);
								startActivity(intent);
								finish();
								dialog.dismiss();
							}
						});
				// NO only closes the dialog; the row stays and selectedId keeps the pressed id.
				builder.setNegativeButton("NO",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
				AlertDialog alert = builder.create();
				alert.show();

				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
		});

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Unlike the add image, the settings item opens setting without finishing this list.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_settings:
			Intent intent = new Intent(listview.this, setting.class);
			startActivity(intent);
			return true;

		default:
			return super.onOptionsItemSelected(item);

		}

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
	/**
	 * Static, so the YES handler sees the time of the row long-pressed last; it is shared by every
	 * instance of this activity.
	 */
	static long time;
	
}
