/*
 * Network-time clock kept as an offset from elapsedRealtime, so later wall-clock changes do not
 * shift it. update stores a fetched time, derives both offsets, and persists clockOffset and
 * lastUpdated through NTPUtil. The constructor rebuilds the offset from those saved values. wakeup
 * calls refresh when no time is known or the last update is over a day old, and refresh
 * rate-limits NTPUtil.refresh. currentTimeMillis and age return -1 until a time has been set or
 * loaded.
 */
package com.ellaza.android.ingest.ntp;

import android.content.Context;
import android.os.SystemClock;

public class NTPTrustedTime {

	private static NTPTrustedTime _instance = null;
	
	private Context mContext = null;
	private long 	lastRefresh = 0;
    
	private long 	lastUpdated = 0;
	private long	offset      = 0;
	/**
	 * clockOffset is network time minus the wall clock, while offset is network time minus elapsed
	 * realtime.
	 */
	private long 	clockOffset = 0; 
	
	private static String KEY_CLOCK_OFFSET 	= "com.ellaza.android.clock.OFFSET";
	private static String KEY_LAST_UPDATED 	= "com.ellaza.android.clock.LAST_UPDATED";
	
	private NTPTrustedTime(Context context) {
		 
	  mContext = context;
	  
	  Long objClockOffset = NTPUtil.read(context, KEY_CLOCK_OFFSET);
	  if(objClockOffset != null) {
			 
		  clockOffset = (long)objClockOffset;
		  
		  long networktime = clockOffset + System.currentTimeMillis();
		  // Converts the saved wall-clock offset to the elapsed scale. For example, clockOffset
		  // 500 with wall 10,000 gives network time 10,500, and with elapsed 2,000 that gives
		  // offset 8,500.
		  offset = networktime - SystemClock.elapsedRealtime();
		 	  
	      lastUpdated = NTPUtil.read(context, KEY_LAST_UPDATED);
		  
		  // Maps the saved update time onto the elapsed scale, clamped at 0 when it predates boot.
		  // For example, lastUpdated 9,000 with wall 10,000 and elapsed 2,000 gives 1,000.
		  lastRefresh = Math.max(0, (lastUpdated - System.currentTimeMillis() + SystemClock.elapsedRealtime()));
	  }		  
	}
	 
	public synchronized static NTPTrustedTime getInstance(Context context) {
	 
		if(_instance == null) {
			 
			_instance = new NTPTrustedTime(context);
		}
		
        return _instance;
    }

	public long age() {
		return lastUpdated > 0 ?
				 currentTimeMillis() - lastUpdated : -1;
	}
	 
	public synchronized void refresh() {
	 
	  long age = SystemClock.elapsedRealtime() - lastRefresh;
	  // A refresh is skipped if one succeeded within the last hour after a time was known, or
	  // within the last 10 minutes when none is known. For example, with age 1,000,000 ms and
	  // lastUpdated > 0, the check 1,000,000 < 3,600,000 means no refresh.
	  if (!((lastUpdated > 0) && (lastRefresh != 0) && (age < 60 * 60 * 1000)) && 
		  !((lastUpdated == 0) && (lastRefresh != 0) && (age < 10 * 60 * 1000))){      
	   
		  try {
	       
			  boolean bOK = NTPUtil.refresh(mContext);
			  if(bOK) {
	           
				  // lastRefresh advances only on success, so a failed attempt is retried on the
				  // next call.
				  lastRefresh = SystemClock.elapsedRealtime();
			  }
		  }
		  catch(Exception ex) {
	      
		   ex.printStackTrace();
		  }
	  }
	}
	 
	public synchronized void wakeup() {
		
		if (lastUpdated == 0) {
			refresh();
		} 
		else {
			// 24 * 3600 * 1000 = 86,400,000 ms, which is one day.
			if (currentTimeMillis() - lastUpdated > 24 * 3600 * 1000) {
				refresh();
			}
		}
			
	}
	 
	public synchronized void save() {
	  
		if(isReady()) {
	      
			try {
	    	  
				// Recomputes clockOffset against the current wall clock, so a wall-clock change
				// since the last update is captured before persisting. lastUpdated is not saved
				// here.
				clockOffset = (offset + SystemClock.elapsedRealtime()) - System.currentTimeMillis();
	    	  
				NTPUtil.save(mContext, KEY_CLOCK_OFFSET, clockOffset);
			}
			catch(Exception ex) {
	    	  
				ex.printStackTrace();
	    
			}
		}
	}
	 
	public void update(long time) {
		if (time > 0) {
			// Set the time to offset
			
			offset = time - SystemClock.elapsedRealtime();
			
			// For example, time 10,500 with wall 10,000 gives clockOffset 500.
			clockOffset = time - System.currentTimeMillis();
			
			// This equals time itself, so lastUpdated is on the network-time scale used by age and
			// wakeup.
			lastUpdated = offset + SystemClock.elapsedRealtime();
		
			NTPUtil.save(mContext, KEY_CLOCK_OFFSET, clockOffset);			
			NTPUtil.save(mContext, KEY_LAST_UPDATED, lastUpdated);
					
			
		}
	}
	 
	public long currentTimeMillis() {
	  if(lastUpdated > 0) {
	  
	   return offset + SystemClock.elapsedRealtime();
	  }
	  else {
	   
	   return -1;
	  }
	 }
	 
	 public boolean isReady() {
	  
	  boolean bReady = false;
	
	  bReady = lastUpdated > 0 ? true : false;
	  
	  return bReady;
	 }

	public static void main(String[] args) {

	}
	
}
