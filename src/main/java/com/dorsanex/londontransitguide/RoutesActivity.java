package com.dorsanex.londontransitguide;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

/**
 * Runs a three-step chain: picking a route loads its directions, picking a direction loads its
 * stops, and picking a stop loads the next arrival times. Each step scrapes one page off the main
 * thread.
 */
public class RoutesActivity extends Activity implements AdapterView.OnItemSelectedListener 
{
	private static final String TAG = "RoutesActivity";
	
	String tempUrl, currentRoute, currentStopNum;
	int currentDir;
	/** The direction code of each direction spinner position. */
	int[] dirCodes = new int[2];
	Spinner dirSpinner, routeSpinner, stopSpinner;	
	/**
	 * Indexed by stop link on the stops page, the same index StopFinder used and the stop spinner's
	 * position.
	 */
	String[] stopNumbers = new String[100];
	String[] newVehicles = new String[3];
	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	static String[] namedDirections = new String[2];
	
	TextView nextStopText1, nextStopText2, nextStopText3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routes);
		
		nextStopText1 = (TextView)findViewById(R.id.next_vehicles_1);
		nextStopText2 = (TextView)findViewById(R.id.next_vehicles_2);
		nextStopText3 = (TextView)findViewById(R.id.next_vehicles_3);

		dirSpinner = (Spinner) findViewById(R.id.route_direction_spinner);
		routeSpinner = (Spinner)findViewById(R.id.route_name_spinner);
		stopSpinner = (Spinner) findViewById(R.id.route_stop_spinner);
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.routes_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		routeSpinner.setAdapter(adapter);
		//Make routeSpinner one of the selectable views
		routeSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Fetches a route page and keeps the direction codes found in its links.
	 */
	class DirectionFinder extends AsyncTask <String, Void, String >
	{
		String[] directions = new String[3];
		String[] directionNames = new String[3];

		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// Runs on the UI thread, even after an exception, with whatever was stored before it.
			directionSpinner(directions);
		}

		@Override
		protected String doInBackground(String ... params) 
		{
			Pattern routeDirPattern = null;
			try
			{  
				// Matches "&d=" and one or two digits; for "...&d=3" group 1 is "3".
				routeDirPattern = Pattern.compile("\\&d=(\\d{1,2})");

				// Connect to the site which I want to scrape data from
				Connection conn = Jsoup.connect(params[0]);

				// Get the scraped HTML data 
				Document doc = conn.get();

				int i = 0;

				// Select the <a href="stuff"></a> links
				Elements routeLinks = doc.select("a[href]");

				// Scrape the <a href="stuff"></a> links
				for (Element routeLink : routeLinks)
				{
					String name = routeLink.text();
					String href = routeLink.attributes().get("href");	//get and store the actual href link

					Matcher m = routeDirPattern.matcher(href);	//uses pattern above to find the direction # in the link
					if (m.find()) {	//Finds the direction number in the href link//
						// Counts only links with a direction code. The first goes to slot 1 and
						// slot 0 is never written. A third leaves the loop through the catch below.
						i++;
						String number = m.group(1);
						directions[i] = number;

						directionNames[i] = name;
					}
				}
			}catch (Exception e)
			{
				Log.d("doinbackground exception", e.toString());
			}// end catch
			return "Done";
		}
	}//end DirectionFinder
	
	class StopFinder extends AsyncTask <String, Void, String >
	{
		String[] stops = new String[100];
		String[] stopNames = new String[100];

		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			stopSpinner(stops, stopNames);
		}

		@Override
		protected String doInBackground(String ... params) 
		{
			Pattern stopPattern = null;
			try
			{  
				// Matches "&s=" and up to four digits; for "...&s=1234" group 1 is "1234".
				stopPattern = Pattern.compile("\\&s=(\\d{1,4})");

				// Connect to the site which I want to scrape data from
				Connection conn = Jsoup.connect(params[0]);

				// Get the scraped HTML data 
				Document doc = conn.get();

				int i = 0;															

				// Select the <a href="stuff"></a> links
				Elements stopLinks = doc.select("a[href]");

				// Scrape the <a href="stuff"></a> links
				for (Element stopLink : stopLinks)
				{
					String name = stopLink.text();
					String href = stopLink.attributes().get("href");	//get and store the actual href link

					Matcher m = stopPattern.matcher(href);	//uses pattern above to find the stop # in the link
					if (m.find()) {	//Finds the stop number in the href link//
						i++;
						String number = m.group(1);
						// Stop link 1 goes to slot 0, so slots follow the spinner positions.
						// More than 100 stop links leave the loop through the catch.
						stops[i-1] = number;
						
						stopNames[i-1] = name;
					}
				}
			}catch (Exception e)
			{
				Log.d("doinbackground exception", e.toString());
			}// end catch
			return "Done";
		}
	}//end StopFinder
	
	class TimeFinder extends AsyncTask <String, Void, String >
	{
		String[] nextVehicles = new String[3];
		String[] nextDestinations = new String[3];
		
		protected void onPreExecute()
		{
			super.onPreExecute();
		}//end onPreExecute

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			nextStopTimes(nextVehicles, nextDestinations);
		}//end onPostExecute
		
		@Override
		protected String doInBackground(String ... params) 
		{
			Pattern arrivalPattern;		
			int i = 0;

			try
			{  
				// For "5:02 PM to Baseline", group 1 is "5:02 PM" and group 2 is "to Baseline".
				// The leading "to " is kept.
				arrivalPattern = Pattern.compile("(?i) *(\\d{1,2}:\\d{2} *[\\.apm]*) +(to .+)");

				// Connect to the site which I want to scrape data from
				Connection conn = Jsoup.connect(params[0]);

				// Get the scraped HTML data 
				Document doc = conn.get();
				Elements divs = doc.select("div");
				Log.i(TAG, "Has gotten the site");
				
				for (Element div : divs)
				{
					Log.i(TAG, "Number of divs " + divs);
					List<TextNode> textNodes = div.textNodes();		
					Log.i(TAG, "Number of textNodes " + textNodes);
				
					for (TextNode node : textNodes)
					{
						String text = node.text();		//This is the whole string for the time/destination
									//ex. 5:02 PM to Baseline

						Matcher arrivalMatcher = arrivalPattern.matcher(text);	//create a find/match for the text
						// Each arrival, in any div or node, takes the next slot. A fourth leaves the
						// loop through the catch below, after the first three are kept.
						while (arrivalMatcher.find())
						{		
							nextVehicles[i] = arrivalMatcher.group(1);	//the arrival time
							
							nextDestinations[i] =  arrivalMatcher.group(2);
							Log.i(TAG, arrivalMatcher.group(1));
							i++;
						}	
					}
				} //end for loop
			}
			catch (Exception e)
			{
				Log.d("doinbackground exception", e.toString());
			}// end catch
			return "Done";
		}//end doInBackground
	}//end TimeFinder

	//Spinner to choose the direction for the route
	public void directionSpinner(String[] directions)
	{
		// Only slots 1 and 2 are read, matching where DirectionFinder stores the first two links.
		// Codes other than 1 to 4 get the placeholder.
		for(int i=1; i<=2; i++)
		{
			if(directions[i] != null)
			{
				// Kept by spinner position. The direction step takes the chosen position's code.
				currentDir = Integer.parseInt(directions[i]);
				dirCodes[i-1] = currentDir;
				
				if(currentDir == 1)
					namedDirections[i-1] = "Eastbound";
				else if(currentDir == 2)
					namedDirections[i-1] = "Northbound";
				else if(currentDir == 3)
					namedDirections[i-1] = "Southbound";
				else if(currentDir == 4)
					namedDirections[i-1] = "Westbound";
				else
					namedDirections[i-1] = "Unable to load.";
			} 
			else
			{
				// Every missing entry gets the placeholder, so no earlier route's name stays.
				namedDirections[i-1] = "Unable to load.";
			}
		}//end for loop
		
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add(namedDirections[0]);
		adapter.add(namedDirections[1]);
		
		dirSpinner.setAdapter(adapter);
		// Setting an adapter fires onItemSelected for the first item, so filling this spinner
		// already starts the stop fetch.
		dirSpinner.setOnItemSelectedListener(this);
		Log.i(TAG, "spinner populated");
	}//end directionSpinner
	
	//Spinner to choose the stop # for the direction of the selected route
	public void stopSpinner(String[] stops, String[] stopNames)
	{
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		for(int i=1; i<=100; i++)
		{
			if(stopNames[i-1] != null){
				adapter.add(stopNames[i-1]);
			}
			// Copied for every index, nulls included. The stop step reads it by spinner position.
			stopNumbers[i-1] = stops[i-1];
		}
		
		stopSpinner.setAdapter(adapter);
		stopSpinner.setOnItemSelectedListener(this);
		Log.i(TAG, "spinner populated");
	}//end stopSpinner
	
	public void nextStopTimes(String[] nextVehicles, String[] nextDestinations)
	{
		if(nextVehicles[0] != null && nextDestinations[0] != null)
		{		
			nextStopText1.setText(nextVehicles[0] + " " + nextDestinations[0]);
		}
		else if(nextVehicles[0] != null)
		{
			nextStopText1.setText(nextVehicles[0]);
		}
		else
		{
			nextStopText1.setText("");
			nextStopText2.setText("");
			nextStopText3.setText("");
			
			Context context = getApplicationContext();
			CharSequence text = "Stop times currently unavailable.";
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}
		Log.i(TAG, "Added text 1");
		
		if(nextVehicles[1] != null && nextDestinations[1] != null)
		{	
			nextStopText2.setText(nextVehicles[1] + " " + nextDestinations[1]);
		}
		else if(nextVehicles[1] != null)
		{
			nextStopText2.setText(nextVehicles[1]);
		}
		else
		{
			nextStopText2.setText("");
		}
		Log.i(TAG, "Added text 2");
		
		if(nextVehicles[2] != null && nextDestinations[2] != null)
		{		
			nextStopText3.setText(nextVehicles[2] + " " + nextDestinations[2]);
		}
		else if(nextVehicles[2] != null)
		{
			nextStopText3.setText(nextVehicles[2]);
		}
		else
		{
			nextStopText3.setText("");
		}
		Log.i(TAG, "Added text 3");
	}//end nextStopTimes
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		
		int tempPos, routeSelected;
		
		Log.i(TAG, "Item selected");
		switch (parent.getId()) {
		case R.id.route_name_spinner:   //if route selected
			tempPos = pos;
			Log.i(TAG, "Position of selected item: " + tempPos);
			
			// The spinner has gaps in route numbers. Position 16 gives route 17, 17 gives 19, and
			// 27 gives 30.
			if(tempPos<17)
			{
				routeSelected = tempPos + 1;
			}
			else if(tempPos>=17 && tempPos<27)
			{
				routeSelected = tempPos + 2;
			}
			else
			{
				routeSelected = tempPos + 3;
			}
			
			// The site expects two digits: route 5 becomes "05".
			if(routeSelected<10)
				currentRoute = "0" + routeSelected;
			else
				currentRoute = routeSelected + "";

			tempUrl = "http://www.ltconline.ca/WebWatch/MobileAda.aspx?r="+currentRoute;
			
			DirectionFinder directionFinder = new DirectionFinder();  			//create an inner class to call the asyncronous task
			directionFinder.execute(tempUrl); 	
			break;
		case R.id.route_direction_spinner:  //if direction selected
			currentDir = dirCodes[pos];

			tempUrl = "http://www.ltconline.ca/WebWatch/MobileAda.aspx?r="+currentRoute+"&d="+currentDir;
			
			Log.i(TAG, "Url for stops at dir "+ currentDir +" is " + tempUrl);
			
			StopFinder stopper = new StopFinder();  			//create an inner class to call the asyncronous task
			stopper.execute(tempUrl); 	
			break;
		case R.id.route_stop_spinner:		//if stop selected
			Log.i(TAG, "Stop Spinner Selected");
			// The spinner position is used as the stopNumbers index.
			tempUrl = "http://www.ltconline.ca/WebWatch/MobileAda.aspx?r="+currentRoute+"&d="+currentDir+"&s="+stopNumbers[pos];

			Log.i(TAG, "Url for times at stop "+ stopNumbers[pos] +" on route "+ currentRoute +" is " + tempUrl);
			
			TimeFinder t = new TimeFinder();  			//create an inner class to call the asyncronous task
			t.execute(tempUrl); 
			break;		
		}
	}//end onItemSelected

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}//end onNothingSelected
	
}//end RoutesActivity
