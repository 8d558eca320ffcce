/*
 * Shows the bus routes as a list and opens the tapped route's schedule page. initList turns each
 * routesArray label into a one-entry map under the key "route", and a SimpleAdapter draws those
 * maps as simple_list_item_1 rows. On a click, the row position becomes a route number, which is
 * zero-padded and put into the schedule URL passed to ScheduleViewActivity. initList runs before
 * the adapter is built, so the rows are present when the list is first shown.
 */
package com.dorsanex.londontransitguide;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchedulesActivity extends Activity
{
	List<Map<String,String>> routesList = new ArrayList<Map<String,String>>();
	
	/**
	 * The click handler works out route numbers from list positions, so entries must stay in
	 * ascending order with only 18 and 29 absent.
	 */
	String routesArray[] = new String[]
			{
			"01. Kipps Lane/Thompson Road",
			"02. Dundas",
			"03. Hamilton Rd",
			"04. Oxford East",
			"05. Springbank",
			"06. Richmond",
			"07. Wavell",
			"08. Riverside",
			"09. Whitehills",
			"10. Wonderland",
			"11. Southcrest",
			"12. Warncliffe South",
			"13. Wellington Road",
			"14. Highbury",
			"15. Westmount",
			"16. Adelaide",
			"17. Oxford West",
			"19. Oakridge",
			"20. Cherryhill",
			"21. Huron Heights",
			"22. Trafalgar",
			"23. Berkshire",
			"24. Baseline",
			"25. Kilally",
			"26. Jalna Blvd. West",
			"27. Fanshawe College",
			"28. Lambeth",
			"30. Newbold",
			"31. Orchard Park",
			"32. Windermere",
			"33. Proudfoot",
			"34. Medway",
			"35. Argyle",
			"36. Airport/Industrial",
			"37. Sovereign Road",
			"38. Stoney Creek",
			"39. Fanshawe West"
			};
	
	/**
	 * Written by the click listener; they hold the last tapped position, its route number and the
	 * padded route text.
	 */
	int tempInt, routeSelected;
	String temp;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedules);
		
		initList();
		ListView lv = (ListView) findViewById(R.id.listView);

		//We get the ListView component from the layout

		SimpleAdapter simpleAdpt = new SimpleAdapter(this, routesList, android.R.layout.simple_list_item_1, new String[] {"route"}, new int[] {android.R.id.text1});	//creates list view rows from the simple_list_item_1 layout

		lv.setAdapter(simpleAdpt);	//adds the items routesList to the list view

		//Item-Click Listener
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id)
			{
				// We know the View is a TextView so we can cast it
				TextView click = (TextView) view;

				tempInt = position;
				
				// routes 18 and 29 are missing from the list
				if(tempInt<17){
					// Position 16 gives 17, 17 gives 19, 26 gives 28, 27 gives 30 and 36 gives 39.
					routeSelected = tempInt+1;
				}
				else if((tempInt>=17) && (tempInt<27)){
					routeSelected = tempInt+2;
				}
				else{
					routeSelected = tempInt+3;
				}
				// Route 5 becomes "05", giving the page 05ltc.htm; route 24 stays "24".
				if(routeSelected<10)
					temp = "0"+routeSelected;
				else
					temp = routeSelected+"";

				Intent intent = new Intent(SchedulesActivity.this, ScheduleViewActivity.class);
				intent.setData(Uri.parse("http://www.ltconline.ca/htmlscheds/" + temp +"ltc.htm"));
				startActivity(intent);
				}
			});
	
		}

		private void initList()
		{
		// We populate the routes array
		for (int i = 0; i<=36; i++)
		{
			// The bound 36 covers the 37 array entries, so a longer routesArray also needs this
			// bound raised.
			routesList.add(createRoute("route",routesArray[i]));
		}
	}

	/**
	 * Each label gets its own map because SimpleAdapter reads every row's text from the key named
	 * in onCreate.
	 */
	private HashMap<String, String> createRoute(String key, String name)
	{
		HashMap<String, String> route = new HashMap<String, String>();
		route.put(key, name);

		return route;
	}
}
