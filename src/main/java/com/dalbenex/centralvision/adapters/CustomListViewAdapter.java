/*
 * Binds a list of string maps to news rows. getView reuses a recycled row or inflates list_row,
 * fills three text views from the map at that position, and sets a click listener that opens the
 * map's "link" value with an ACTION_VIEW intent. Positions double as item ids. The list is kept as
 * the same object the caller passed, so changes the caller makes to it are read on the next
 * getCount or getView.
 */
package com.dalbenex.centralvision.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenex.centralvision.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * News rows: each shows the title, pubDate and description of its map; a tap opens its link.
 */
public class CustomListViewAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList<HashMap<String, String>> data;

	public CustomListViewAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row already holds the three text views, so only a null convertView needs
		// inflating; attachToRoot false lets the ListView add the row itself.
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.list_row, parent, false);
		}
		final HashMap<String, String> item = data.get(position);
		((TextView) row.findViewById(R.id.newsTitle)).setText(item.get("title"));
		((TextView) row.findViewById(R.id.newsDate)).setText(item.get("pubDate"));
		((TextView) row.findViewById(R.id.newsDescription)).setText(item.get("description"));
		// The listener is set again on every bind, so a recycled row opens the link of the item it
		// now shows, not the one it showed before.
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null link, or no app that can view it, makes this throw; the exception is
				// printed and the tap does nothing.
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.get("link"))));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return row;
	}
}
