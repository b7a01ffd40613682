/*
 * Stateless static helpers. One checks connectivity through the system ConnectivityManager. The
 * other builds the info dialog, styles its title, text and button with one typeface, and wires the
 * button to dismiss it. Each call queries the service again or creates a new Dialog.
 */
package com.dalbenex.centralvision.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalbenex.centralvision.R;

public class Utilities {

	/**
	 * True only when an active network exists and reports connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, hence the null check
		// before isConnected.
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Shows the app's info dialog in the given typeface; its button closes it.
	 */
	public static void createInfoDialog(Activity activity, Typeface type) {
		// A new Dialog is built per call, so calling twice shows two dialogs, and each button
		// dismisses only its own.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.info_dialog);
		TextView infoTitle = (TextView) dialog.findViewById(R.id.infoTitle);
		TextView infoText = (TextView) dialog.findViewById(R.id.infoText);
		Button infoButton = (Button) dialog.findViewById(R.id.infoButton);
		// The views are looked up after setContentView, since the dialog's findViewById sees only
		// the content already set.
		infoTitle.setTypeface(type);
		infoText.setTypeface(type);
		infoButton.setTypeface(type);
		infoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
