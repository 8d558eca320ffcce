/*
 * Loads whatever URL string came as the starting intent's data into the layout's web view.
 */
package com.dorsanex.londontransitguide;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the schedule page whose URL SchedulesActivity put in the intent's data.
 */
public class ScheduleViewActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_view);

		WebView webView = (WebView) findViewById(R.id.webView1);
		// The page is read from the intent's data, not from an extra.
		webView.loadUrl(getIntent().getDataString());
	}
}//end ScheduleViewActivity
