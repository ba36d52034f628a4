/*
 * Bridges a phone screen-recording codec and a remote head unit, and replays the head unit's touch
 * and key commands as local input. The constructor reads the display size and hands the codec a
 * full-screen placeholder view. The start, pause, resume, stop and disconnect methods drive the
 * codec through the isStop and isPause flags. While output is halted, a background thread calls
 * onScreenNoUpdate once a second. Text commands from doTouchEvent become MotionEvent or KeyEvent
 * objects, which are posted to MainActivity on the handler's thread.
 */
package com.ellaza.meldeza.launcher.videorecord;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.ReleaseChannel;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.meldeza.android.welink.codecapi.WLCodecController;
import com.meldeza.android.welink.codecapi.WLCodecListener;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRecord implements WLCodecListener{
	MultiTouch multiTouch=new MultiTouch();
	/**
	 * Down time of the latest ACTION_DOWN; every later event reuses it as its downTime until the
	 * next down.
	 */
	private long g_down_time;
	/**
	 * Counts "down" points seen in the current motionevent3 batch; it is reset when the batch's
	 * "comm" line arrives.
	 */
	private int num_down_in_one_comm=0;
	private Context mContext=null;
	/**
	 * Kept across calls, so in a batched gesture the action of the last buffered point decides the
	 * action of the whole batch.
	 */
	private int eventCode=0;
	/**
	 * Coordinates buffered by motionevent2/motionevent3 lines until a "comm" line flushes them.
	 * The two lists grow and clear together, so indexes pair up.
	 */
	List<Integer> xList=new ArrayList<Integer>();
	List<Integer> yList=new ArrayList<Integer>();
	private boolean isPortrait=false;
	private int mWidth;
	private int mHeight;
	int mWindowWidth,mWindowHeight;
	private WLCodecController mWLCodecController;
	Myheart thread=null;
	private Handler mHandler = new Handler();//用于在主线程派发事件
	private final float DEFAULT_SIZE = 1.0f;
	private final int DEFAULT_META_STATE = 0;
	private final int DEFAULT_BUTTONSTATE = 0;
	private final float DEFAULT_PRECISION_X = 1.0f;
	private final float DEFAULT_PRECISION_Y = 1.0f;
	private final int DEFAULT_DEVICE_ID = 1;
	private final int DEFAULT_EDGE_FLAGS = 0;
	private final int DEFAULT_FLAGS = 0;
	public VideoRecordListener mVideoRecrodListener;
	public interface VideoRecordListener{
		public void onVideoRecord(boolean isVideo);
	}
	/**
	 * The context must be a MainActivity, because touch and key dispatch later cast it to that
	 * class. setParameter runs first so the screen size is known before setWH or any touch.
	 */
	public VideoRecord(Activity context) {
	this.mContext=context;
	mWLCodecController=new WLCodecController(context,this);
	setParameter();
	View v = new View(mContext);
	if(ReleaseChannel.isAp31Channel()){
		v.setBackgroundResource(R.drawable.main_disable_saic);
	}else{
		v.setBackgroundResource(R.drawable.main_disable);
	}
	FrameLayout.LayoutParams viewlp = new FrameLayout.LayoutParams(
	        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	v.setLayoutParams(viewlp);
	mWLCodecController.setLinkView(v);
	}
	/**
	 * The controller returns the size it will actually use, so the stored size and the touch
	 * scaler follow that value, not the requested one.
	 */
	public int[] setWH(int w,int h){
		int[] wh= mWLCodecController.setPhoneWH(w,h);
		mWidth=wh[0];
		mHeight=wh[1];
		multiTouch.setPhoneWH(mWidth, mHeight);
		return wh;
	}
	/**
	 * A positive argument is forwarded to setVideoFPS. In background, only the stopped state and
	 * the idle thread are set, so a later start() or resume() begins capture.
	 */
	public void startVideo(int endTime) {
		if(endTime>0){
			mWLCodecController.setVideoFPS(endTime);
		}
		if(Configs.isBackground){
			isStop=true;
			startSendHeart();
		}
		else{
			isStop=false;
			stopSendHeart();
			codeStart();
			Configs.isVideoRecord = true;
        if(mVideoRecrodListener!=null) {
			mVideoRecrodListener.onVideoRecord(true);
			
		}
	}
	}
public void start() {
	// Ignored while in background. A paused codec is resumed, and a stopped one is started with
	// the listener notified.
	if(Configs.isBackground)return;
		if(isPause){
		codeResume();
			isPause=false;
		}
		if(isStop){
		codeStart();
			isStop=false;
		stopSendHeart();
		Configs.isVideoRecord = true;
			if(mVideoRecrodListener!=null){
				mVideoRecrodListener.onVideoRecord(true);
			}
		
	}
	}
	public void resume() {
		// Also calls start() when stopped, so a single resume covers both halted states. The idle
		// thread is stopped in every path past the guard.
		if(Configs.isCarBackground)return;//前后台
		if(isStop)start();
		if(isPause){
		codeResume();
			isPause=false;
		}
	stopSendHeart();
	}
	public void pause() {
		// Has no effect once stopped, so a stopped recorder never becomes paused.
		if(!isStop){
				isPause=true;
		codePause();
		startSendHeart();
		}
	}
	public void stop() {
		// Has no effect while paused: a paused recorder keeps isStop false.
		if(!isPause){
			isStop=true;
			codeStop();
		startSendHeart();
		Configs.isVideoRecord = false;
			if(mVideoRecrodListener!=null){
				mVideoRecrodListener.onVideoRecord(false);
		}
	}
	}
	//断开
	public void disconnect() {
		// Clears both flags, so afterwards neither start() nor resume() restarts the codec until
		// startVideo is called again.
		isPause=false;
			isStop=false;
			stopSendHeart();
			codeStop();
		Configs.isVideoRecord = false;
			if(mVideoRecrodListener!=null){
				mVideoRecrodListener.onVideoRecord(false);
			}
		
	}

	public void setVideoRecrodListener(VideoRecordListener listener) {
		this.mVideoRecrodListener = listener;
	}
	//初始化录屏参数
	private void setParameter() {
		// In landscape the real size's axes are swapped, so mWidth takes the y extent and mHeight
		// the x extent.
		isPortrait=((Activity) mContext).getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Point size = new Point();
        Display display=((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getRealSize(size);
		if(isPortrait){
			mWidth = size.x;
			mHeight = size.y;
		}
		else{
			mWidth = size.y;
			mHeight = size.x;
		}
	}
	private void codeStop() {
		mWLCodecController.stop();
	}

	private void codePause() {
		mWLCodecController.pause();
	}

	private void codeStart() {
		mWLCodecController.start(2);
	}

	private void codeResume() {
		mWLCodecController.resume();
	}
	
	@Override
	public void onCallBack(int type, byte[] data) {
		AppUtils.writeTxtToFile("recorder", "onCallBack,i" + type + "bytes"+data.length);
		WLMuManager.getInstance(mContext).onCallBack(type, data);

	}

	@Override
	public void onCodecStatusCallBack(int status, Object obj) {
		//可以根据不同的状态对不同的状态进行处理
		if (status == 2) {
			AppUtils.writeTxtToFile("recorder", "onCodecStatusCallBack,CODEC_STATUS_START");
			WLMuManager.getInstance(mContext).isStartVideo(true);
		} 

	}
	@Override
	public void onScreenNoUpdate() {
		WLMuManager.getInstance(mContext).onScreenNoUpdate();
	}

	/**
	 * Expects a JSON object carrying both mWidth and mHeight. If either is missing nothing
	 * changes, and malformed JSON is only logged.
	 */
	public void doOnHUReady(String msg) {
		try {
			JSONObject obj = new JSONObject(msg);
			if (obj.has("mHeight") && obj.has("mWidth")) {
				int w = obj.getInt("mWidth");
				int h = obj.getInt("mHeight");
				multiTouch.setDeviceWH(w, h);
				mWLCodecController.setVideoWH(w, h);	
				WLMuManager.getInstance(mContext).setH264WH(w, h);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Lines are space-separated: the kind, x, y, then an action word or pointer id. Batched kinds
	 * buffer points until a line ending in "comm". Any parse or index error is caught and only
	 * logged.
	 */
	public void doTouchEvent(String TouchData) {
		int screenMin=mHeight<mWidth?mHeight:mWidth;
		try {
			String[] str = TouchData.split(" ");
			if (str[0].trim().equals("motionevent")) {
				if (str[3].equals("down")) {
					eventCode = MotionEvent.ACTION_DOWN;
				} else if (str[3].equals("move")) {
					eventCode = MotionEvent.ACTION_MOVE;
				} else if (str[3].equals("up")) {
					eventCode = MotionEvent.ACTION_UP;
				}
				int cx=Integer.parseInt(str[1]);
				int cy=Integer.parseInt(str[2]);

				// In landscape a point is rotated by (x, y) → (y, screenMin − x); with screenMin
				// 1080, (100, 500) becomes (500, 980).
				if(isPortrait){
					parseMotionEvent(eventCode,cx,cy);
				}else{
					int tmpw=cy;
					int tmph=screenMin-cx;
					parseMotionEvent(eventCode,tmpw,tmph);
				}
			} else if (str[0].trim().equals("motionevent2")) {
				// On "comm", the buffered points go out as one multi-pointer event and the buffers
				// are emptied.
				if (str[str.length-1].trim().equals("comm")) {
					int[] x = new int[xList.size()];
					int[] y = new int[yList.size()];
					for (int i = 0; i < xList.size(); i++) {
						x[i] = xList.get(i);
						y[i] = yList.get(i);
					}
					xList.clear();
					yList.clear();
					parseMotionEvent(eventCode, x, y);
				} else {
					int mScreenW = mWidth;
					int mScreenH = mHeight;
					if (mScreenH < mScreenW) {
						int tmp = mScreenW;
						mScreenW = mScreenH;
						mScreenH = tmp;
					}
					// Incoming values are on a 0–2047 scale, and >>11 divides by 2048; x = 1024
					// with a 1080-wide screen gives 540.
					Integer cx = (Integer.parseInt(str[1]) * mScreenW) >> 11;
					Integer cy = (Integer.parseInt(str[2]) * mScreenH) >> 11;			
					
					  if(isPortrait){
					  xList.add(new Integer(cx)); 
					  yList.add(new Integer(cy)); 
					  }else{ 
					  int tmpw=cy;
					  int tmph=screenMin-cx;
					  xList.add(new Integer(tmpw)); 
					  yList.add(new Integer(tmph)); 
					  }
					 
					if (str[str.length-1].trim().equals("down")) {

						eventCode = MotionEvent.ACTION_DOWN;
					} else if (str[str.length-1].trim().equals("move")) {
						eventCode = MotionEvent.ACTION_MOVE;
					} else if (str[str.length-1].trim().equals("up")) {
						eventCode = MotionEvent.ACTION_UP;
					}
				}
			} else if (str[0].trim().equals("motionevent3")){
				if(str[str.length - 1].trim().equals("comm")) {
					int[] x = new int[xList.size()];
					int[] y = new int[yList.size()];
					for (int i = 0; i < xList.size(); i++) {
						x[i] = xList.get(i);
						y[i] = yList.get(i);
					}
					xList.clear();
					yList.clear();
					if(x.length > 0){
						// A lone tracked point uses the single-pointer path; otherwise every
						// tracked point from the tracker is sent.
						if(multiTouch.tp.size() == 1){
							parseMotionEvent(eventCode, x[0], y[0]);
						}else{
							MultiTouch.TouchPoint tp = multiTouch.getAll();
							// 同一批次中有多个按下时，先单独派发第一个点
							if(num_down_in_one_comm > 1){
								parseMotionEvent(eventCode, tp.x[0], tp.y[0]);
							}
							parseMotionEvent(eventCode, tp.x, tp.y);
						}
					}
					// Reset for the next batch, and points that went up are dropped from the
					// tracker.
					num_down_in_one_comm = 0;
					multiTouch.removeUp();
				}else {
					// Scales device coordinates to phone coordinates by the width and height
					// ratios set through setWH and doOnHUReady.
					Integer cx =(Integer.parseInt(str[1]) * multiTouch.wPhone) / multiTouch.wDevice;
					Integer cy =(Integer.parseInt(str[2]) * multiTouch.hPhone) / multiTouch.hDevice;
					xList.add(cx);
					yList.add(cy);
					if (str[str.length - 1].trim().equals("down")) {
						eventCode = MotionEvent.ACTION_DOWN;
						num_down_in_one_comm ++;
					} else if (str[str.length - 1].trim().equals("move")) {
						eventCode = MotionEvent.ACTION_MOVE;
					} else if (str[str.length - 1].trim().equals("up")) {
						eventCode = MotionEvent.ACTION_UP;
					}
					Integer id = Integer.parseInt(str[3]);
					multiTouch.addPoint(id, eventCode, cx, cy);
				}
			}else if (str[0].trim().equals("keyevent")) {
				if(str.length >= 1){
					// Only a key-down is sent for the given key code.
					int KEY_CODE = Integer.parseInt(str[1]);
					parseKeyEvent(KEY_CODE, KeyEvent.ACTION_DOWN);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pressure is 1 for down and move, 0 for up; any other code is dropped.
	 */
	public void parseMotionEvent(int eventCode, int x, int y) {
		long when = SystemClock.uptimeMillis();
		switch (eventCode) {
		case MotionEvent.ACTION_DOWN:
			g_down_time = when;
			justMotionEventInput(MotionEvent.ACTION_DOWN,when, x, y, 1);
			break;
		case MotionEvent.ACTION_MOVE:
			justMotionEventInput(MotionEvent.ACTION_MOVE,when, x, y, 1);
			break;
		case MotionEvent.ACTION_UP:
			justMotionEventInput(MotionEvent.ACTION_UP,when, x, y, 0);
			break;
		}
	}
	public void parseMotionEvent(int eventCode, int[] x, int[] y) {
		long when = SystemClock.uptimeMillis();
		switch (eventCode) {
		case MotionEvent.ACTION_DOWN:
			// The pointer index sits in bits 8 and up of the action. With two points, index 1 goes
			// down (0x100|ACTION_POINTER_DOWN = 261); otherwise index 2 goes down. A first finger
			// (a single point) is sent through the single-point overload instead.
			if (x.length == 1) { parseMotionEvent(eventCode, x[0], y[0]); break; }
			int ACTION = x.length == 2 ? (0x100 | MotionEvent.ACTION_POINTER_DOWN) : (0x200 | MotionEvent.ACTION_POINTER_DOWN);
			justMotionEventInput(ACTION,when, x, y, 1);
			break;
		case MotionEvent.ACTION_MOVE:
			justMotionEventInput(MotionEvent.ACTION_MOVE,when, x, y, 1);
			break;
		case MotionEvent.ACTION_UP:
			// With three points index 2 lifts (0x200|6 = 518), with two index 1 lifts (262), and
			// otherwise a plain ACTION_UP is sent.
			ACTION = x.length == 3 ? (0x200 | MotionEvent.ACTION_POINTER_UP) : (x.length == 2 ? (0x100 | MotionEvent.ACTION_POINTER_UP) : MotionEvent.ACTION_UP);
			justMotionEventInput(ACTION,when, x, y, 0);
			break;
		}
	}

	private void justMotionEventInput(int action, long when, int x, int y,float p) {
		int id = 1;
		float pressure = p;
		int edgeFlags = 0;
		float xPrecision = 1.0f;
		float yPrecision = 1.0f;
		int deviceId = 1;
		int metaState = 0;
		MotionEvent ev = MotionEvent.obtain(g_down_time, when, action, x, y,
				pressure, id, metaState, xPrecision, yPrecision, deviceId,
				edgeFlags);
		ev.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		invokMotionEventeMethod(ev);
	}

	private void justMotionEventInput(int action, long when, int[] x, int[] y,float p) {
		// Pointer ids are the array positions 0..n−1, and tool type 1 is a finger.
		int pointerCount = Math.min(x.length, y.length);
		PointerProperties[] pps = new PointerProperties[pointerCount];
		PointerCoords[] pcs = new PointerCoords[pointerCount];
		float pressure = p;
		for (int i = 0; i < pointerCount; i++) {
			PointerProperties pp = new PointerProperties();
			pp.id =i;
			pp.toolType = 0x0001;
			pps[i] = pp;

			PointerCoords pc = new PointerCoords();
			pc.pressure = pressure;
			pc.x = x[i];
			pc.y = y[i];
			pcs[i] = pc;
		}
		int edgeFlags = 0;
		float xPrecision = 1.0f;
		float yPrecision = 1.0f;
		int deviceId = 1;
		int metaState = 0;
		MotionEvent ev = MotionEvent.obtain(g_down_time, when,
				action, pointerCount, pps, pcs, metaState,
				edgeFlags, xPrecision, yPrecision, deviceId, edgeFlags,
				InputDevice.SOURCE_TOUCHSCREEN,edgeFlags);
		invokMotionEventeMethod(ev);
	}

	private void invokMotionEventeMethod(MotionEvent ev) {
		final MotionEvent motionEvent = ev;
			// Posted to the handler's thread, so events reach the activity in the order they were
			// parsed.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					MainActivity activity=(MainActivity) mContext;
					activity.dispatchTouchEventFromHu(motionEvent);
				}
			});
	}

	public void parseKeyEvent(final int keyCode,final int action) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				long now = SystemClock.uptimeMillis();
				KeyEvent down = new KeyEvent(now, now, action, keyCode, 0);
				MainActivity activity=(MainActivity) mContext;
				activity.dispatchKeyEventFromHu(down);
			}
		});
	}
	
	/**
	 * Returns the width last set by setParameter or setWH.
	 */
	public int getVideoRecordWith(){
		return mWidth;
	}
	
	/**
	 * Ends any running thread first, so at most one such thread is started by this object.
	 */
	public void startSendHeart(){
		//开线程，定时发送数据
		if(thread!=null){
			thread.destory();
			thread=null;
		}
		thread=new Myheart(true);
		thread.start();
	}
	/**
	 * The thread sees the flag only after its current sleep, so one more call can follow within a
	 * second.
	 */
	public void stopSendHeart(){
		if(thread!=null){
			thread.destory();
			thread=null;
		}
	}
	/**
	 * Calls onScreenNoUpdate every 1000 ms until destory() clears the volatile flag.
	 */
	class Myheart extends Thread{
		volatile boolean isRun=true;
		
		public Myheart(boolean isRun) {
			super();
			this.isRun = isRun;
		}
		public void destory(){
			isRun=false;
		}
		@Override
		public void run() {
			while(isRun){
				WLMuManager.getInstance(mContext).onScreenNoUpdate();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Both flags are public and are only changed by the lifecycle methods above.
	 */
	public boolean isStop;
	public boolean isPause;
	public void setDebugByteStatus(boolean isadd){
		mWLCodecController.setDebugByteStatus(isadd);
	}
}
