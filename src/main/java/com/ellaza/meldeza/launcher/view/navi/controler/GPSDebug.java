/*
 * Logs GPS fixes to timestamped comma-separated text files and replays such a file as a stream of
 * Location objects. Replay uses one shared instance: getInstance(listener, file) must come before
 * init, which reads the whole file into memory and starts a worker thread. That thread turns each
 * line back into a Location and posts it to a Handler, which calls the static listener on the
 * creating thread. destroy clears bEndRun to end the loop, and restart resumes without rereading.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class GPSDebug implements Runnable {

	private static OutputStream osGPS = null;
	private static String dataPath = "/sdcard/mcarnavi/gpsdata";
	public static boolean isWriteGpsData = false;
	private Vector<String> vGpsData;
	private String mFile;

	private Location mLocation;
	private static GPSDebug mGPSDebug;

	private static NaviLocation mListener;
	private int totalCount;

	private int runNum = 0;
	private volatile boolean bEndRun = false;
	private volatile Thread mThread;
	private int beginNum = 5;
	private boolean bBeginRead = false;
	private int leaveNum = 0;

	public static String naviFile;

	/**
	 * Built without a Looper argument, so it is bound to the thread that constructs GPSDebug and
	 * delivers each replayed Location there, null included.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mListener != null)
				mListener.onLocationChanged((Location) msg.obj);
		}

	};

	private GPSDebug(NaviLocation listener, String file) {
		mListener = listener;
		mFile = file;
	}

	/**
	 * The file name counts only on the first call; later calls keep the first file and just swap
	 * the shared listener.
	 */
	public static GPSDebug getInstance(NaviLocation listener, String file) {
		if (mGPSDebug == null) {
			mGPSDebug = new GPSDebug(listener, file);
		}
		mListener = null;
		mListener = listener;
		return mGPSDebug;
	}

	public static GPSDebug getInstance() {

		return mGPSDebug;
	}

	public void init() {
		if (!bEndRun) {
			bEndRun = true;
			readGPSdata();
			mThread = new Thread(this);
			mThread.start();
		}
	}

	/**
	 * After the last record has been sent, runNum equals totalCount, so a restarted thread ends at
	 * once; after destroy mid-file it continues from the next unsent record.
	 */
	public void restart() {
		if (!bEndRun) {
			bEndRun = true;
			mThread = new Thread(this);
			mThread.start();
		}
	}

	public void setListener(NaviLocation listener) {
		mListener = listener;
	}

	public void destroy() {
		isWriteGpsData = false;
		bEndRun = false;
	}

	@SuppressWarnings("static-access")
	@Override
	public void run() {
		while (bEndRun && mThread == Thread.currentThread()) {
			try {
				if (bBeginRead) {

					if (runNum < totalCount) {
						// At every multiple of 300, including 0, the loop makes 20 passes without
						// sending, then advances runNum, so records 0, 300, 600 and so on are not
						// dispatched.
						if (runNum % 300 == 0) {
							leaveNum++;
							if (leaveNum == 20) {
								leaveNum = 0;
								runNum++;
							}
							continue;
						}
						if (runNum > 0) {

							String[] s1 = vGpsData.elementAt(runNum - 1).split(
									",");
							String[] s2 = vGpsData.elementAt(runNum).split(",");
							if (s1.length > 11 && s2.length > 11) {
								int i = (int) (Long.parseLong(s2[10]) - Long
										.parseLong(s1[10]));
								// Thread.sleep takes milliseconds, so records after the first are
								// sent half a second apart when both lines have more than eleven
								// fields.
								int time = 500;
								long l = time;
								try {

									Thread.currentThread().sleep(l);
								} catch (Exception e) {

								}

							}
						}
						if (mThread != Thread.currentThread())
							break;
						String strLine = vGpsData.elementAt(runNum);
						mLocation = this.createLocation(strLine);

						mHandler.sendMessage(mHandler.obtainMessage(0, mLocation));

						runNum++;
					} else {

						bEndRun = false;
					}
					continue;
				}
				// Before reading starts, the loop counts its first passes; when runNum reaches
				// beginNum (5), reading begins from record 0.
				runNum++;
				if (runNum == beginNum) {
					bBeginRead = true;
					runNum = 0;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void close() {
		if (osGPS != null) {
			try {
				osGPS.close();
				osGPS = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes one line in the layout createLocation reads: latitude, longitude, has-flag and value
	 * pairs for altitude, speed, bearing and accuracy, fix time, provider, satellite count, then
	 * four ints per satellite. A null location or a midway exception writes whatever was built,
	 * possibly an empty line.
	 */
	public static void writeGPSdata(Location loc) {
		StringBuffer sb = new StringBuffer();
		if (loc != null) {
			try {
				sb.append(loc.getLatitude()).append(",");
				sb.append(loc.getLongitude()).append(",");
				sb.append(loc.hasAltitude()).append(",");
				sb.append(loc.getAltitude()).append(",");
				sb.append(loc.hasSpeed()).append(",");
				sb.append(loc.getSpeed()).append(",");
				sb.append(loc.hasBearing()).append(",");
				sb.append(loc.getBearing()).append(",");
				sb.append(loc.hasAccuracy()).append(",");
				sb.append(loc.getAccuracy()).append(",");
				sb.append(loc.getTime()).append(",");
				sb.append(loc.getProvider()).append(",");

				Bundle extras = loc.getExtras();
				if (extras != null) {
					// Bundle.getInt returns 0 for a missing key, so extras without NumSatellite
					// write a count of 0 and no satellite fields.
					int num = extras.getInt("NumSatellite");
					sb.append(num);
					if (num != 0) {
						for (int i = 0; i < num; i++) {
							sb.append(",").append(extras.getInt("SatelliteID" + i));
							sb.append(",").append(extras.getInt("SignalStrength" + i));
							sb.append(",").append(extras.getInt("Azimuth" + i));
							sb.append(",").append(extras.getInt("ElevationAngle" + i));
						}
					}
				} else {
					sb.append(0);
				}
			} catch (Exception e) {
			}
		}

		GPSDebug.writeGPSdata(sb.toString());
	}

	public static void writeGPSdata(String str) {
		// The first write after class load or after close opens a new file named from day, hour,
		// minute and second, e.g. 5d14h3m7gpslog.txt; if opening fails, this line is dropped and
		// the next call tries again.
		if (osGPS == null) {
			isWriteGpsData = true;
			File fl = new File(dataPath);
			if (!fl.exists() || !fl.isDirectory()) {
				fl.mkdir();
			}
			Time t = new Time();
			t.setToNow();
			String time = t.monthDay + "d" + t.hour + "h" + t.minute + "m"
					+ t.second;
			String dataFile = dataPath + "/" + time + "gpslog.txt";
			File flDebug = new File(dataFile);
			try {
				if (!flDebug.exists())
					flDebug.createNewFile();
				osGPS = new FileOutputStream(flDebug);
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		if (osGPS != null) {
			try {
				byte[] buffer = (str + "\n").getBytes();
				osGPS.write(buffer);
				osGPS.flush();
			} catch (Exception e) {
			}
		}

	}

	private Location createLocation(String strLine) {
		try {
			String[] tmpArr = strLine.split(",");
			// Fields 2, 4, 6, 8 and 11 are skipped; any parse error, including too few fields for
			// index 12 or the satellite list, yields null.
			if (tmpArr != null && tmpArr.length > 11) {
				Location location = new Location(LocationManager.GPS_PROVIDER);
				location.setLatitude(Double.parseDouble(tmpArr[0]));// latitude
				location.setLongitude(Double.parseDouble(tmpArr[1]));// longitude

				location.setAltitude(Double.parseDouble(tmpArr[3]));
				location.setSpeed(Float.parseFloat(tmpArr[5]));
				location.setBearing(Float.parseFloat(tmpArr[7]));
				location.setAccuracy(Float.parseFloat(tmpArr[9]));
				location.setTime(Long.parseLong(tmpArr[10]));
				/**
				 * 卫星数
				 */
				int num = Integer.parseInt(tmpArr[12]);
				Bundle extras = null;
				// Satellite i's four fields start at index 13 + 4i, so satellite 1 uses indices 17
				// to 20; with a count of 0 the extras stay null.
				if (num > 0) {

					extras = new Bundle();
					extras.putInt("NumSatellite", num);
					for (int i = 0; i < num; i++) {
						extras.putInt("SatelliteID" + i,
								Integer.parseInt(tmpArr[i * 4 + 13]));
						extras.putInt("SignalStrength" + i,
								Integer.parseInt(tmpArr[i * 4 + 13 + 1]));
						extras.putInt("Azimuth" + i,
								Integer.parseInt(tmpArr[i * 4 + 13 + 2]));
						extras.putInt("ElevationAngle" + i,
								Integer.parseInt(tmpArr[i * 4 + 13 + 3]));
					}
				}
				location.setExtras(extras);
				return location;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("resource")
	private void readGPSdata() {
		try {

			vGpsData = new Vector<String>();
			BufferedReader br = new BufferedReader(new FileReader(new File(
					dataPath + "/" + mFile)));
			String strLine = br.readLine();
			while (strLine != null) {
				vGpsData.addElement(strLine);
				strLine = br.readLine();
			}
			br.close();
			totalCount = vGpsData.size();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
