/*
 * STAND-IN, NOT THE REAL SERVICE. Part of the backend stand-in in stubs/server (see Backend.java):
 * answers GET /maps/api/directions/xml?origin=LAT,LNG&destination=LAT,LNG&... with the XML shape of
 * the public directions service that controller.GMapV2DirectionManager reads. The route is computed from the two points: an L-shaped drive (along the
 * latitude, then along the longitude, then the last stretch), with real encoded polylines,
 * haversine distances and durations at a fixed 30 km/h.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Directions {

	private static final double SPEED_M_PER_S = 30000.0 / 3600.0;
	private static final String[] STREETS = {"Jalan Satu", "Jalan Dua", "Jalan Tiga"};

	private Directions() {
	}

	static String xml(String origin, String destination, List<Store.Clinic> clinics) {
		double[] from = point(origin);
		double[] to = point(destination);
		// Only "lat,lng" pairs are read here. The public service also takes addresses and place
		// names, but in this stub any such origin or destination gets INVALID_REQUEST.
		if (from == null || to == null) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DirectionsResponse><status>INVALID_REQUEST</status></DirectionsResponse>";
		}

		// corners of the route: origin, 60% of the way north/south, then east/west to the
		// destination's longitude, then the rest of the way north/south to the destination
		double midLat = from[0] + (to[0] - from[0]) * 0.6;
		List<double[]> corners = new ArrayList<>();
		corners.add(from);
		corners.add(new double[]{midLat, from[1]});
		corners.add(new double[]{midLat, to[1]});
		corners.add(to);
		List<double[]> points = new ArrayList<>();
		for (double[] p : corners) {
			if (points.isEmpty() || distance(points.get(points.size() - 1), p) >= 1) points.add(p);
		}
		if (points.size() == 1) points.add(to); // same place: one step of 0 m

		StringBuilder steps = new StringBuilder();
		int totalMeters = 0;
		int totalSeconds = 0;
		for (int i = 0; i + 1 < points.size(); i++) {
			double[] a = points.get(i);
			double[] b = points.get(i + 1);
			int meters = (int) Math.round(distance(a, b));
			int seconds = (int) Math.round(meters / SPEED_M_PER_S);
			totalMeters += meters;
			totalSeconds += seconds;
			String street = STREETS[Math.min(i, STREETS.length - 1)];
			String instruction;
			String maneuver = null;
			if (i == 0) {
				instruction = "Head <b>" + heading(a, b) + "</b> on <b>" + street + "</b>";
			} else {
				maneuver = turn(points.get(i - 1), a, b);
				String side = maneuver.endsWith("left") ? "left" : "right";
				instruction = "Turn <b>" + side + "</b> onto <b>" + street + "</b>";
				if (i == points.size() - 2) instruction += "<div>Destination will be on the " + side + "</div>";
			}
			steps.append("<step><travel_mode>DRIVING</travel_mode>")
					.append(location("start_location", a))
					.append(location("end_location", b))
					.append("<polyline><points>").append(esc(encode(a, b))).append("</points></polyline>")
					.append("<duration><value>").append(seconds).append("</value><text>").append(minutes(seconds)).append("</text></duration>")
					.append("<html_instructions>").append(esc(instruction)).append("</html_instructions>")
					.append("<distance><value>").append(meters).append("</value><text>").append(km(meters)).append("</text></distance>");
			if (maneuver != null) steps.append("<maneuver>").append(maneuver).append("</maneuver>");
			steps.append("</step>");
		}

		// This stub gives polylines only per step. The public service's XML also has an
		// overview_polyline element for the whole route, which this stub leaves out.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DirectionsResponse><status>OK</status><route><summary>"
				+ STREETS[0] + "</summary><leg>" + steps
				+ "<duration><value>" + totalSeconds + "</value><text>" + minutes(totalSeconds) + "</text></duration>"
				+ "<distance><value>" + totalMeters + "</value><text>" + km(totalMeters) + "</text></distance>"
				+ location("start_location", from) + location("end_location", to)
				+ "<start_address>" + esc(addressNear(from, clinics)) + "</start_address>"
				+ "<end_address>" + esc(addressNear(to, clinics)) + "</end_address>"
				+ "</leg><copyrights>Stand-in route</copyrights></route></DirectionsResponse>";
	}

	private static double[] point(String text) {
		if (text == null) return null;
		String[] parts = text.trim().split("\\s*,\\s*");
		if (parts.length != 2) return null;
		try {
			double lat = Double.parseDouble(parts[0]);
			double lng = Double.parseDouble(parts[1]);
			if (Math.abs(lat) > 90 || Math.abs(lng) > 180) return null;
			return new double[]{lat, lng};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Haversine distance in metres. */
	static double distance(double[] a, double[] b) {
		double r = 6371000;
		double dLat = Math.toRadians(b[0] - a[0]);
		double dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static String heading(double[] a, double[] b) {
		double dLat = b[0] - a[0];
		double dLng = b[1] - a[1];
		if (Math.abs(dLat) >= Math.abs(dLng)) return dLat >= 0 ? "north" : "south";
		return dLng >= 0 ? "east" : "west";
	}

	/** turn-left or turn-right from the sign of the cross product of the two legs (x = east, y = north). */
	private static String turn(double[] before, double[] at, double[] after) {
		double x1 = at[1] - before[1], y1 = at[0] - before[0];
		double x2 = after[1] - at[1], y2 = after[0] - at[0];
		return x1 * y2 - y1 * x2 > 0 ? "turn-left" : "turn-right";
	}

	private static String location(String tag, double[] p) {
		return "<" + tag + "><lat>" + String.format(Locale.ENGLISH, "%.7f", p[0]) + "</lat><lng>"
				+ String.format(Locale.ENGLISH, "%.7f", p[1]) + "</lng></" + tag + ">";
	}

	private static String minutes(int seconds) {
		int m = Math.max(1, Math.round(seconds / 60f));
		return m == 1 ? "1 min" : m + " mins";
	}

	private static String km(int meters) {
		return meters < 1000 ? meters + " m" : String.format(Locale.ENGLISH, "%.1f km", meters / 1000.0);
	}

	/** A clinic's address when one lies within 100 m, else the coordinates. */
	private static String addressNear(double[] p, List<Store.Clinic> clinics) {
		for (Store.Clinic c : clinics) {
			try {
				double[] at = {Double.parseDouble(c.lat), Double.parseDouble(c.lng)};
				if (distance(p, at) <= 100) return c.name + ", " + c.address + ", " + c.postCode + " " + c.city;
			} catch (NumberFormatException ignored) {
				// a clinic without coordinates
			}
		}
		return String.format(Locale.ENGLISH, "%.5f,%.5f", p[0], p[1]);
	}

	/** The encoded polyline algorithm format (1e5 precision, zig-zag, 5-bit chunks + 63). */
	static String encode(double[]... points) {
		StringBuilder out = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] p : points) {
			long lat = Math.round(p[0] * 1e5);
			long lng = Math.round(p[1] * 1e5);
			encodeValue(lat - lastLat, out);
			encodeValue(lng - lastLng, out);
			lastLat = lat;
			lastLng = lng;
		}
		return out.toString();
	}

	private static void encodeValue(long v, StringBuilder out) {
		long value = v < 0 ? ~(v << 1) : v << 1;
		while (value >= 0x20) {
			out.append((char) ((0x20 | (value & 0x1f)) + 63));
			value >>= 5;
		}
		out.append((char) (value + 63));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
