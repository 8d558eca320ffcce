/*
 * Stand-in for the transit site's mobile pages (/WebWatch/MobileAda.aspx), which can't be reached
 * here: a small HTTP server that answers the three pages RoutesActivity scrapes from the stops and
 * timetables in routes.txt beside it. Point Java's http.proxyHost and http.proxyPort at it.
 * Run: java stubs/transit/TransitSite.java [port]
 */
package transit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransitSite
{
	/** One stop a row: route, direction code, stop, first, minutes apart, last, name, destination. */
	final List<String[]> stops = new ArrayList<String[]>();
	final Clock clock;
	HttpServer server;

	public TransitSite(Path data, Clock clock) throws IOException
	{
		this.clock = clock;
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8))
		{
			if (!line.isEmpty() && !line.startsWith("#"))
				stops.add(line.split("\\|"));
		}
	}

	/** Serves on 127.0.0.1 at the given port (0: a free one) and returns the port. */
	public int start(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/WebWatch/MobileAda.aspx", this::answer);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	void answer(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&"))
		{
			String[] keyValue = pair.split("=", 2);
			query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
		}
		byte[] body = ("<html><body>" + page(query.get("r"), query.get("d"), query.get("s")) + "</body></html>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	/** The route page (its direction links), the direction page (its stop links) or the stop's times, after a link back. */
	String page(String route, String dir, String stop)
	{
		StringBuilder html = new StringBuilder("<a href=\"MobileAda.aspx\">Routes</a><br>");
		Set<String> dirsShown = new LinkedHashSet<String>();
		String link = "MobileAda.aspx?r=" + route + "&amp;d=";
		for (String[] row : stops)
		{
			if (!row[0].equals(route))
				continue;
			if (dir == null && dirsShown.add(row[1]))
				html.append("<a href=\"" + link + row[1] + "\">to " + row[7] + "</a><br>");
			else if (row[1].equals(dir) && stop == null)
				html.append("<a href=\"" + link + dir + "&amp;s=" + row[2] + "\">" + row[6] + "</a><br>");
			else if (row[1].equals(dir) && row[2].equals(stop))
				html.append("<div><b>Route " + route + ", stop " + stop + " " + row[6] + "</b>" + departures(row) + "</div>");
		}
		return html.toString();
	}

	/** The next three departures after the clock, wrapping past midnight into the next day. */
	String departures(String[] row)
	{
		int first = minutes(row[3]), apart = Integer.parseInt(row[4]), last = minutes(row[5]);
		LocalTime now = LocalTime.now(clock);
		int nowMinutes = now.getHour() * 60 + now.getMinute();
		StringBuilder lines = new StringBuilder();
		int found = 0;
		for (int day = 0; day < 2 && apart > 0; day++)
		{
			for (int time = first; time <= last && found < 3; time += apart)
			{
				if (day == 0 && time <= nowMinutes)
					continue;
				int hour = time / 60 % 24;
				lines.append(String.format("<br>%d:%02d %s to %s", (hour + 11) % 12 + 1, time % 60, hour < 12 ? "AM" : "PM", row[7]));
				found++;
			}
		}
		return lines.toString();
	}

	static int minutes(String time)
	{
		String[] hourMinute = time.split(":");
		return Integer.parseInt(hourMinute[0]) * 60 + Integer.parseInt(hourMinute[1]);
	}

	public static void main(String[] args) throws IOException
	{
		TransitSite site = new TransitSite(Paths.get("stubs/transit/routes.txt"), Clock.systemDefaultZone());
		int port = site.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Transit site stand-in on 127.0.0.1:" + port);
	}
}//end TransitSite
