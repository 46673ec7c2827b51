package frameworks.base.vendors.utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MyTime {

	/**
	 * Formats the given timestamp (in milliseconds) moved 5 hours 30 minutes ahead, with the UTC
	 * zone label.
	 */
	public static String getDateCurrentTimeZone(long timestamp) {
		try{
			String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss a z";
	 	    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
	        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	        String dateTimeString = sdf.format(new Date(timestamp));
	        System.out.println(dateTimeString);
	        long timeStamp = sdf.parse(dateTimeString).getTime();
	        
	        Calendar cal = Calendar.getInstance();
	        cal.setTime(new Date(timeStamp));
	        cal.add(Calendar.HOUR_OF_DAY, 5);
	        cal.add(Calendar.MINUTE, 30);
	        return sdf.format(cal.getTime());
		}catch(Exception ex){}
       return "";
	}
	
	public static long getNetworkTS(Context context) {
		LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        
        // getLastKnownLocation can return null when no network fix is cached; the
        // device clock is used in that case.
        Location location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            return System.currentTimeMillis();
        }
        return location.getTime();      
	}
	
}
