/*
 * Builds the home-screen widget's view on each update: one button opens ZMKMWidgetnewActivity, the
 * other opens ChooseComm4Widget with a "widget" extra, and the same RemoteViews is pushed to every
 * widget id passed in.
 */
package com.gardarel.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.gardarel.R;
import com.gardarel.activity.ChooseComm4Widget;
import com.gardarel.activity.ZMKMWidgetnewActivity;

/**
 * 小部件
 *
 */
public class ZMKMWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Intent startActivityIntent = new Intent(context, ZMKMWidgetnewActivity.class);
		PendingIntent Pintent = PendingIntent.getActivity(context, 0, startActivityIntent, 0);
		Intent settingIntent = new Intent(context, ChooseComm4Widget.class);
		settingIntent.putExtra("widget", "widget");
		// Both PendingIntents use request code 0, but they stay distinct because their target
		// components differ.
		PendingIntent sIntent = PendingIntent.getActivity(context, 0, settingIntent, 0);
		RemoteViews ActivityView = new RemoteViews(context.getPackageName(),
				R.layout.zmkm_widget);
		ActivityView.setOnClickPendingIntent(R.id.btn_iv, Pintent);
		ActivityView.setOnClickPendingIntent(R.id.btn_check, sIntent);
		// One RemoteViews serves all ids, so every widget instance shows the same two click
		// targets.
		appWidgetManager.updateAppWidget(appWidgetIds, ActivityView);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

}
