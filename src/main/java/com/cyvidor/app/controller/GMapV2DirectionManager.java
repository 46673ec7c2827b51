package com.cyvidor.app.controller;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.cyvidor.app.R;
import com.cyvidor.app.data.DataGMapV2Direction;
import com.cyvidor.app.data.document.DocumentDirection;

import frameworks.base.vendors.network.MyConnection;

import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * Fetches a route from the directions service (XML, base address R.string.UrlDirections) and
 * reads its steps: the step data for the step list, and the points of the whole route for the
 * line on the map.
 */
public class GMapV2DirectionManager {

	private final Context context;
	private DataGMapV2Direction data = new DataGMapV2Direction();

	public GMapV2DirectionManager(Context context) {
		this.context = context;
	}

	/**
	 * The route from start to end for the travel mode ("driving"), or null when it can't be had.
	 * Runs the request on the calling thread.
	 */
	public Document getDocument(LatLng start, LatLng end, String mode) {
		try {
			// The base string must end ready for a query parameter, such as with "?" or "&".
			// Coordinates go in as latitude,longitude in Java's default double text.
			String url = context.getString(R.string.UrlDirections)
					+ "origin=" + start.latitude + "," + start.longitude
					+ "&destination=" + end.latitude + "," + end.longitude
					+ "&sensor=false&units=metric&mode=" + mode;
			return MyConnection.call().DownloadDocument(url);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the steps of the document into getDirectionData() and returns every point of the
	 * route in order: each step's start, the points of its line, its end.
	 */
	public ArrayList<LatLng> getDirectionLocation(Document doc) {
		DocumentDirection reader = new DocumentDirection();
		reader.read(doc);
		// Replaces the previous data, so getDirectionData always reflects the last document read.
		data = reader.getData();

		ArrayList<LatLng> points = new ArrayList<LatLng>();
		// The start, end and polyline lists are read as one entry per step, at matching indexes.
		for (int i = 0; i < data.getPolyline().size(); i++) {
			points.add(data.getStartLocation().get(i));
			points.addAll(decodePolyline(data.getPolyline().get(i)));
			points.add(data.getEndLocation().get(i));
		}
		return points;
	}

	public DataGMapV2Direction getDirectionData() {
		return data;
	}

	/**
	 * Decodes an encoded polyline: per point, the latitude then the longitude as a difference
	 * from the previous point in 1e-5 degrees, zig-zag signed, in 5-bit chunks each offset by 63,
	 * all but the last chunk of a value flagged with 0x20.
	 */
	private ArrayList<LatLng> decodePolyline(String encoded) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		int index = 0, lat = 0, lng = 0;
		while (index < encoded.length()) {
			int[] value = new int[2];
			for (int k = 0; k < 2; k++) {
				int shift = 0, result = 0, chunk;
				do {
					// Example: "A@" decodes to one point. 'A' - 63 = 2, unzigzagged to +1; '@' -
					// 63 = 1, unzigzagged to -1. The point is (0.00001, -0.00001).
					chunk = encoded.charAt(index++) - 63;
					result |= (chunk & 0x1f) << shift;
					shift += 5;
				} while (chunk >= 0x20);
				// Zig-zag: even results are positive halves. Odd results give -(result>>1)-1, so 1
				// gives -1 and 3 gives -2.
				value[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			// Running sums: each point's values are differences from the point before.
			lat += value[0];
			lng += value[1];
			points.add(new LatLng(lat / 1e5, lng / 1e5));
		}
		return points;
	}
}
