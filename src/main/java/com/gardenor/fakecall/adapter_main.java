package com.gardenor.fakecall;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Fills one list_main row per call. listview reads the rows back: the time as its number, the id
 * as text and the photo as a BitmapDrawable, so the layout's PNG stays where a call has no photo.
 */
public class adapter_main extends ArrayAdapter<getfakecontact> {
	int layoutResourceId;
	Activity activity;

	public adapter_main(Context context, int layoutResourceId,
			ArrayList<getfakecontact> data, Activity activity) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = activity.getLayoutInflater().inflate(layoutResourceId, parent, false);
		getfakecontact contact = getItem(position);
		((TextView) row.findViewById(R.id.name)).setText(contact.getName());
		((TextView) row.findViewById(R.id.no)).setText(contact.getno());
		((TextView) row.findViewById(R.id.time)).setText(Long.toString(contact.gettime()));
		((TextView) row.findViewById(R.id.textViewid)).setText(Integer.toString(contact.getID()));
		byte[] image = contact.getImage();
		if (image != null) {
			((ImageView) row.findViewById(R.id.profile)).setImageBitmap(
					BitmapFactory.decodeByteArray(image, 0, image.length));
		}
		byte[] image_back = contact.getImage_back();
		if (image_back != null) {
			((ImageView) row.findViewById(R.id.img_back)).setImageBitmap(
					BitmapFactory.decodeByteArray(image_back, 0, image_back.length));
		}
		return row;
	}
}
