/*
 * Manages place markers and driving directions on a GoogleMap. Markers added through setUpMap are
 * shown or hidden as the zoom crosses a threshold. DrawPolyline runs a directions request on a
 * worker thread, which builds the red route polyline and keeps the GMapV2DirectionManager holding
 * the parsed steps. The worker reports through the handler given to setHandler: 0 for a ready
 * route, 1 for no document (both only when directions were asked for), then 2 every time. After
 * that, DrawDirectionList, getDirectionAdapter and setUpMapDirection read the shared rectLine and
 * md, so setMyLocation and setHandler must come before DrawPolyline.
 */
package com.cyvidor.app.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.GMapV2DirectionManager;

import frameworks.base.vendors.utility.MyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class ModelMap implements Runnable{
	
	public final static int MapPage=0x20000,DirectionPage=0x20001,DirectionList=0x20002;
	
	/**
	 * Keys of each step map built by getData; the first three are bound to row views in
	 * getDirectionAdapter, and start_location is read only by setUpMapDirection.
	 */
	private final String distance_icon="distance_icon",html_instructions="html_instructions",distance_text="distance_text",start_location="start_location";

	/**
	 * Zoom level above which onCameraChange shows the place markers and onCameraChange_API14
	 * returns true.
	 */
	private final float					 show_marker_for=12;
	
	private Context						 context;
	private Button						 map_back;
	
	private GoogleMap					 mMap;
	/**
	 * One MarkerOptions reused for every marker, so each use must set position, title, snippet and
	 * icon again.
	 */
	private MarkerOptions				 mo;
	/**
	 * Single highlighted step marker: added on the first setUpMapDirection call, moved on later
	 * calls, forgotten by clear.
	 */
	private Marker						 direction_location;
	
	/**
	 * Markers added by setUpMap; the last one stands for the visibility of the whole group in
	 * onCameraChange.
	 */
	private ArrayList<Marker> 			 markers;
	private final float					 LatLngZoom=15;
	private LatLng						 GoToAddress,myLocation;
	
	private boolean						 isShowDirection;
	private Handler						 handler;

	public ModelMap(Context activity){
		context=activity;

		mo=new MarkerOptions();
		markers=new ArrayList<Marker>();
	}
	public void setHandler(Handler dataHandler){
		handler=dataHandler;
	}
	public void onDestroy() {
		map_back=null;
		mMap=null;
		markers.clear();
		markers=null;
		mo=null;
	}
	/**
	 * Builds one row map per route step by reading the parallel step lists at the same index; md
	 * must already have been set by run, and an empty route gives an empty list.
	 */
	private List<Map<String, Object>> getData(GMapV2DirectionManager md) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        for(int i=0;i<md.getDirectionData().size();i++){
        	Map<String, Object> map = new HashMap<String, Object>();
            map.put(distance_icon, setIcon(md.getDirectionData().getManeuver().get(i),md.getDirectionData().getHtmlInstructions().get(i)));
            map.put(html_instructions, Html.fromHtml(md.getDirectionData().getHtmlInstructions().get(i)));
            map.put(distance_text,md.getDirectionData().getDistanceText().get(i));
            map.put(start_location,md.getDirectionData().getStartLocation().get(i));
            list.add(map);
        }
        
        return list;
    }
	/**
	 * Without a maneuver, every keyword test on the upper-cased instructions runs in order, and a
	 * later match overwrites an earlier one. For example, "Turn slight left" first gets
	 * map_routes_2 from TURN and LEFT, then map_routes_26 from the final SLIGHT and LEFT test.
	 * Keywords match as substrings, so AT and THE also match inside longer words. With a maneuver,
	 * only exact names map through the else-if chain. The result is 0 when nothing matches or both
	 * arguments are null.
	 */
	@SuppressLint("DefaultLocale")
	private int setIcon(String Maneuver,String HtmlInstructions){
		int _icon_id=0;
		if(Maneuver==null){
			if(HtmlInstructions!=null){
				String text=HtmlInstructions.toUpperCase();
				if(text.indexOf("TAKE")!=-1&&text.indexOf("LEFT")!=-1)
					_icon_id=R.drawable.map_routes_2;
				if(text.indexOf("TURN")!=-1&&text.indexOf("LEFT")!=-1)
					_icon_id=R.drawable.map_routes_2;
				if(text.indexOf("KEEP")!=-1&&text.indexOf("LEFT")!=-1)
					_icon_id=R.drawable.map_routes_2;
				if(text.indexOf("TAKE")!=-1&&text.indexOf("RIGHT")!=-1)
					_icon_id=R.drawable.map_routes_5;
				if(text.indexOf("TURN")!=-1&&text.indexOf("RIGHT")!=-1)
					_icon_id=R.drawable.map_routes_5;
				if(text.indexOf("KEEP")!=-1&&text.indexOf("RIGHT")!=-1)
					_icon_id=R.drawable.map_routes_5;
				if(text.indexOf("SLIGHT")!=-1&&text.indexOf("RIGHT")!=-1)
					_icon_id=R.drawable.map_routes_6;
				if(text.indexOf("CONTINUE")!=-1)
					_icon_id=R.drawable.map_routes_7;
				if(text.indexOf("TURNS")!=-1&&text.indexOf("SHARPLY")!=-1&&text.indexOf("LEFT")!=-1)
					_icon_id=R.drawable.map_routes_10;
				if(text.indexOf("TURNS")!=-1&&text.indexOf("SHARPLY")!=-1&&text.indexOf("RIGHT")!=-1)
					_icon_id=R.drawable.map_routes_11;
				if(text.indexOf("KEEP")!=-1&&text.indexOf("RIGHT")!=-1&&text.indexOf("AT")!=-1&&text.indexOf("THE")!=-1&&text.indexOf("FORK")!=-1)
					_icon_id=R.drawable.map_routes_13;
				if(text.indexOf("ROUNDABOUT")!=-1)
					_icon_id=R.drawable.map_routes_15;
				if(text.indexOf("MERGE")!=-1)
					_icon_id=R.drawable.map_routes_16;
				if(text.indexOf("TAKE THE RAMP ONTO")!=-1)
					_icon_id=R.drawable.map_routes_16;
				if(text.indexOf("KEEP")!=-1&&text.indexOf("LEFT")!=-1&&text.indexOf("AT")!=-1&&text.indexOf("THE")!=-1&&text.indexOf("FORK")!=-1)
					_icon_id=R.drawable.map_routes_17;
				if(text.indexOf("U-TURN")!=-1)
					_icon_id=R.drawable.map_routes_19;
				if(text.indexOf("SLIGHT")!=-1&&text.indexOf("LEFT")!=-1)
					_icon_id=R.drawable.map_routes_26;
			}
		}else{
			if (Maneuver.equals("turn-left"))
	            _icon_id=R.drawable.map_routes_2;
	        else if (Maneuver.equals("keep-left"))
	            _icon_id=R.drawable.map_routes_2;
	        else if (Maneuver.equals("turn-right"))
	            _icon_id=R.drawable.map_routes_5;
	        else if (Maneuver.equals("keep-right"))
	            _icon_id=R.drawable.map_routes_5;
	        else if (Maneuver.equals("turn-slight-right"))
	            _icon_id=R.drawable.map_routes_6;
	        else if (Maneuver.equals("straight"))
	            _icon_id=R.drawable.map_routes_7;
	        else if (Maneuver.equals("roundabout-right"))
	            _icon_id=R.drawable.map_routes_8;
	        else if (Maneuver.equals("fork-right"))
	            _icon_id=R.drawable.map_routes_13;
	        else if (Maneuver.equals("roundabout-left"))
	            _icon_id=R.drawable.map_routes_15;
	        else if (Maneuver.equals("fork-left"))
	            _icon_id=R.drawable.map_routes_17;
	        else if (Maneuver.equals("ramp-right"))
	            _icon_id=R.drawable.map_routes_20;
	        else if (Maneuver.equals("turn-slight-left"))
	            _icon_id=R.drawable.map_routes_26;
	        else if (Maneuver.equals("ramp-left"))
	            _icon_id=R.drawable.map_routes_30;
		}
		return _icon_id;
	}
	public void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener ClickListener){
		mMap.setOnInfoWindowClickListener(ClickListener);
	}
	/**
	 * Acts only with two or more markers. Above the threshold, all markers are shown if the last
	 * is hidden. At or below it, they are hidden unless getIP() is true and getOP() is false.
	 * Checking the last marker first means the loop runs only when the state changes.
	 */
	public void onCameraChange(CameraPosition position) {
		if(markers.size()>1){
			if(position.zoom>show_marker_for){
				if(!markers.get(markers.size()-1).isVisible())
					for(Marker element:markers)
						element.setVisible(true);
			}else{
				if(!DataManager.getInstance(context).getEmployeeData().getIP()||DataManager.getInstance(context).getEmployeeData().getOP())
					if(markers.get(markers.size()-1).isVisible())
						for(Marker element:markers)
							element.setVisible(false);
			}	
		}
	}
	/**
	 * True under the same condition that keeps markers visible in onCameraChange: zoom above the
	 * threshold, or getIP() true with getOP() false; it never looks at the markers.
	 */
	public boolean onCameraChange_API14(CameraPosition position) {
		if(position.zoom>show_marker_for||(DataManager.getInstance(context).getEmployeeData().getIP()&&!DataManager.getInstance(context).getEmployeeData().getOP()))
			return true;
		else
			return false;
	}
	/**
	 * Drops the list references only, without calling remove on markers already on the map;
	 * resetting direction_location makes the next setUpMapDirection add a new marker.
	 */
	public void clear() {
		markers.clear();
		direction_location=null;
	}
	public void SetBackButtonText(int id){
		map_back.setText(id);
	}
	/**
	 * Stores the endpoints for run and starts a new thread on each call; the outcome arrives later
	 * through the handler.
	 */
	public void DrawPolyline(LatLng GotoAddress,boolean showDirection){

		this.GoToAddress=GotoAddress;
		this.isShowDirection=showDirection;
		new Thread(this).start();
	}
	/**
	 * Keeps the map for setOnInfoWindowClickListener; icon(null) resets the shared options to the
	 * default pin, since setUpMapDirection may have left the azure icon on them.
	 */
	public void setUpMap(GoogleMap googleMap,LatLng Latlng,String Name,String Address) {
		mMap=googleMap;
		mo.position(Latlng);
		mo.title(Name);
		mo.snippet(Address);
		mo.icon(null);
		markers.add(googleMap.addMarker(mo));
	}
	/**
	 * Rebuilds the whole step adapter to read one item, so index must be below the step count of
	 * the last route. That step's start location, instructions and distance become the marker's
	 * position, title and snippet, then the camera centers on it.
	 */
	public void setUpMapDirection(GoogleMap direction,int index) {
		
		MyAdapter direction_way=getDirectionAdapter();

		@SuppressWarnings("unchecked")
		Map<String, Object> direction_way_by=(Map<String, Object>) direction_way.getItem(index);
		
		LatLng Latlng=(LatLng)direction_way_by.get(start_location);
		String Name=direction_way_by.get(html_instructions).toString();
		String Address=direction_way_by.get(distance_text).toString();
		
		if(direction_location==null){
			mo.position(Latlng);
			mo.title(Name);
			mo.snippet(Address);
			mo.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
			direction_location=direction.addMarker(mo);
		}else{
			direction_location.setPosition(Latlng);
			direction_location.setTitle(Name);
			direction_location.setSnippet(Address);	
		}
			
		
		ResetCamera(direction,Latlng);
		
	}
	public void setMyLocation(LatLng latling){
		myLocation=latling;
	}
	/**
	 * A null location only zooms to level 15 around the current center; otherwise the camera moves
	 * to the location at that zoom.
	 */
	public void ResetCamera(GoogleMap googleMap,LatLng CameraLocation){
		if(CameraLocation!=null){
			CameraUpdate center=CameraUpdateFactory.newLatLngZoom(CameraLocation,LatLngZoom);
			googleMap.animateCamera(center);
		}else{
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(LatLngZoom));
		}
	}
	private PolylineOptions rectLine;
	private GMapV2DirectionManager md;
	/**
	 * Adds the polyline built by run; call only after message 2, since before it rectLine may be
	 * null or partly filled.
	 */
	public void DrawDirectionList(GoogleMap map,Context context){
		map.addPolyline(rectLine);
	}
	public MyAdapter getDirectionAdapter(){
		
        
        // Rows bind icon, instructions and distance to ImageView1, TextView1 and TextView2 of
        // list_direction.
        MyAdapter MAdapter = new MyAdapter(
        		context, 
        		(List<Map<String, Object>>)getData(md), 
        		R.layout.list_direction, 
        		new String[] {distance_icon,html_instructions,distance_text},
        		new int[ ] {R.id.ImageView1,R.id.TextView1,R.id.TextView2});
        
        return MAdapter;
	}

	@Override
	public void run() {
		// rectLine and md are replaced on each run and later read on the UI thread, which is why
		// callers wait for the handler messages.
		rectLine=new PolylineOptions().width(3).color(Color.RED);
		md=new GMapV2DirectionManager(context);
		// A null document skips the polyline points and sends message 1 instead of 0 when
		// isShowDirection is set.
		Document doc=md.getDocument(myLocation, GoToAddress, "driving");
		if(doc!=null){
			ArrayList<LatLng> directionPoint=md.getDirectionLocation(doc);
			for(int i=0;i<directionPoint.size();i++)
				rectLine.add(directionPoint.get(i));
			if(isShowDirection)
				handler.obtainMessage(0).sendToTarget();
		}else{
			if(isShowDirection)
				handler.obtainMessage(1).sendToTarget();
		}
		
		// Message 2 is sent on both paths once rectLine is complete, even when no directions were
		// asked for.
		handler.obtainMessage(2).sendToTarget();
	}
}
