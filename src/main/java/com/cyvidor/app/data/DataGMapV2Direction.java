/*
 * Holds direction data as ten separate lists, one per attribute: travel mode, start and end
 * coordinates, polyline, duration and distance as number and text, instruction HTML and maneuver.
 * The constructor creates them empty, callers fill them through the getters, size measures them
 * and clear empties all ten at once.
 */
package com.cyvidor.app.data;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;

public class DataGMapV2Direction {

    /**
     * Nothing in the class ties these lists to one length or keeps an index in one list matching
     * an index in another.
     */
    private ArrayList<String> TravelMode;
    private ArrayList<LatLng> StartLocation;
    private ArrayList<LatLng> EndLocation;
    private ArrayList<String> Polyline;
    private ArrayList<Integer> DurationValue;
    private ArrayList<String> DurationText;
    private ArrayList<String> HtmlInstructions;
    private ArrayList<Integer> DistanceValue;
    private ArrayList<String> DistanceText;
    private ArrayList<String> Maneuver;

    public DataGMapV2Direction(){
        TravelMode = new ArrayList<String>();
        StartLocation = new ArrayList<LatLng>();
        EndLocation = new ArrayList<LatLng>();
        Polyline = new ArrayList<String>();
        DurationValue = new ArrayList<Integer>();
        DurationText = new ArrayList<String>();
        HtmlInstructions = new ArrayList<String>();
        DistanceValue = new ArrayList<Integer>();
        DistanceText = new ArrayList<String>();
        Maneuver = new ArrayList<String>();
    }

    /**
     * Returns the longest list's size, not a shared length. Example: with 3 polylines and 2
     * maneuvers it returns 3, and getManeuver().get(2) then throws IndexOutOfBoundsException.
     * sizes always holds ten values, so Collections.max never fails on an empty list.
     */
    public int size()
    {
        ArrayList<Integer> sizes= new ArrayList<Integer>();

        sizes.add(TravelMode.size());
        sizes.add(StartLocation.size());
        sizes.add(EndLocation.size());
        sizes.add(Polyline.size());
        sizes.add(DurationValue.size());
        sizes.add(DurationText.size());
        sizes.add(HtmlInstructions.size());
        sizes.add(DistanceValue.size());
        sizes.add(DistanceText.size());
        sizes.add(Maneuver.size());

        return Collections.max(sizes);
    }

    public void clear(){
        TravelMode.clear();
        StartLocation.clear();
        EndLocation.clear();
        Polyline.clear();
        DurationValue.clear();
        DurationText.clear();
        HtmlInstructions.clear();
        DistanceValue.clear();
        DistanceText.clear();
        Maneuver.clear();
    }


    /**
     * Each getter returns the live internal list, so adding to it is how entries get in, and clear
     * wipes what callers still hold.
     */
    public ArrayList<String> getTravelMode(){
        return TravelMode;
    }

    public ArrayList<LatLng> getStartLocation(){
        return StartLocation;
    }

    public ArrayList<LatLng> getEndLocation(){
        return EndLocation;
    }

    public ArrayList<String> getPolyline(){
        return Polyline;
    }

    public ArrayList<Integer> getDurationValue(){
        return DurationValue;
    }

    public ArrayList<String> getDurationText(){
        return DurationText;
    }

    public ArrayList<String> getHtmlInstructions(){
        return HtmlInstructions;
    }

    public ArrayList<Integer> getDistanceValue(){
        return DistanceValue;
    }

    public ArrayList<String> getDistanceText(){
        return DistanceText;
    }

    public ArrayList<String> getManeuver(){
        return Maneuver;
    }

}
