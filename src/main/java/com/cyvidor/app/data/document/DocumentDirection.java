/*
 * Parses a directions XML document into one DataGMapV2Direction object. read walks every step
 * element and appends one entry per step to each of the data object's parallel lists: travel mode,
 * start and end coordinates, encoded polyline, duration, instructions, distance and maneuver.
 * Index i in every list therefore refers to the same step. isConnection turns true once at least
 * one step is found, and getData returns the same data object each time, which keeps growing if
 * read is called again.
 */
package com.cyvidor.app.data.document;

import com.google.android.gms.maps.model.LatLng;
import com.cyvidor.app.data.DataGMapV2Direction;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DocumentDirection {

	private DataGMapV2Direction data = new DataGMapV2Direction();
	private boolean _isConnection;

	private NodeList nl1, nl2, nl3;

	public void read(Document doc) {
		nl1 = doc.getElementsByTagName("step");
		if (nl1.getLength() > 0) {
			_isConnection = true;
			for (int i = 0; i < nl1.getLength(); i++) {
				Node node1 = nl1.item(i);
				// nl2 holds the current step's children; every field below is located by name
				// among them through getNodeIndex. Any required element that is absent gives index
				// -1, a null node, and an uncaught exception out of read.
				nl2 = node1.getChildNodes();
				
				Node locationNode2 = nl2
						.item(getNodeIndex(nl2, "travel_mode"));
				data.getTravelMode().add(locationNode2.getTextContent());
								
				Node locationNode = nl2.item(getNodeIndex(nl2, "start_location"));
				nl3 = locationNode.getChildNodes();
				Node latNode = nl3.item(getNodeIndex(nl3, "lat"));
				Node lngNode = nl3.item(getNodeIndex(nl3, "lng"));
				data.getStartLocation().add(
						new LatLng(Double.parseDouble(latNode.getTextContent()), Double
								.parseDouble(lngNode.getTextContent())));

				locationNode = nl2.item(getNodeIndex(nl2, "end_location"));
				nl3 = locationNode.getChildNodes();
				latNode = nl3.item(getNodeIndex(nl3, "lat"));
				lngNode = nl3.item(getNodeIndex(nl3, "lng"));
				data.getEndLocation().add(
						new LatLng(Double.parseDouble(latNode.getTextContent()), Double
								.parseDouble(lngNode.getTextContent())));

				locationNode = nl2.item(getNodeIndex(nl2, "polyline"));
				nl3 = locationNode.getChildNodes();
				locationNode2 = nl3
						.item(getNodeIndex(nl3, "points"));
				data.getPolyline().add(locationNode2.getTextContent());

				// duration
				locationNode = nl2.item(getNodeIndex(nl2, "duration"));
				nl3 = locationNode.getChildNodes();
				// latNode and lngNode are reused here for the value and text children: value is
				// parsed as an integer, and text is kept as written.
				latNode = nl3.item(getNodeIndex(nl3, "value"));
				lngNode = nl3.item(getNodeIndex(nl3, "text"));
				data.getDurationValue().add(
						Integer.parseInt(latNode.getTextContent()));
				data.getDurationText().add(lngNode.getTextContent());
				
				locationNode = nl2.item(getNodeIndex(nl2, "html_instructions"));
				data.getHtmlInstructions().add(locationNode.getTextContent());
				
				locationNode = nl2.item(getNodeIndex(nl2, "distance"));				
				nl3 = locationNode.getChildNodes();
				latNode = nl3.item(getNodeIndex(nl3, "value"));
				lngNode = nl3.item(getNodeIndex(nl3, "text"));
				data.getDistanceValue().add(
						Integer.parseInt(latNode.getTextContent()));
				data.getDistanceText().add(lngNode.getTextContent());
				
				// A step may lack a maneuver element; item(-1) then returns null, getTextContent
				// throws, and the catch adds null so the maneuver list stays aligned with the
				// other lists.
				try {
					locationNode = nl2.item(getNodeIndex(nl2, "maneuver"));
					data.getManeuver().add(locationNode.getTextContent());
				} catch (Exception e) {
					data.getManeuver().add(null);					
				}								
			}
			_isConnection = true;
		}
		nl1 = null;
	}
	
	public boolean isConnection() {
		return this._isConnection;
	}

	public DataGMapV2Direction getData() {
		return this.data;
	}

	/**
	 * Linear search by node name among direct children, returning the first match's index or -1.
	 * Whitespace text nodes count as children too, so positions cannot be fixed in advance.
	 */
	private int getNodeIndex(NodeList nl, String nodename) {
		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i).getNodeName().equals(nodename))
				return i;
		}
		return -1;
	}
}
