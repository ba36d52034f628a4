/*
 * Wraps a native handwriting recognition engine behind one long handle. init creates the engine
 * from an asset directory, the AssetManager and the installed APK path, and cleanup destroys it.
 * Between those calls, each setter, query and learning method forwards to a native function only
 * while the handle is nonzero. Otherwise it logs under DEBUG and returns invalidCall, an empty
 * string or char 0. Pen input is gathered in RecognizeStrokeCollection as a flat array of
 * interleaved x,y shorts, with (-1,-1) marking stroke ends, and is handed over to recognize or
 * learnChar.
 */
package com.ellaza.handwriting;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import java.util.Arrays;

public class HandWritingRecognizer {

    /**
     * Return codes for the int methods; none (0) means success, and every wrapper returns
     * invalidCall when no native handle exists.
     */
    public static final class ErrorCode {
        public static final int error = -1;
        public static final int none = 0;
        public static final int invalidCall = -2;
        public static final int invalidArgs = -3;
        public static final int ressourceError = -4;
    }

    /**
     * Flags passed to setLanguage that can be OR-ed together; englishLowerCase | englishUpperCase
     * gives 0x1 | 0x2 = 0x3, which is english.
     */
    public static final class Language {
    	public static final int none							= (0);
    	public static final int gestures						= (0x0010);
    	public static final int numerals							= (0x0008);
    	public static final int symbols							= (0x0004);
    	public static final int english							= (0x0003);
    	public static final int englishLowerCase				= (0x0001);
    	public static final int englishUpperCase				= (0x0002);
    	public static final int chineseBig5						= (-2147482624);
    	public static final int chineseGBK						= (-2147483392);
    	public static final int chineseGB						= (-2147483136);
    	public static final int chineseSymbols					= (-2147481600);
    	public static final int hangul							= (-2147467264);
    	public static final int japaneseKanji					= (-2147352576);
    	public static final int japaneseHiragana				= (-2147450880);
    	public static final int japaneseKatagana				= (-2147418112);
    	public static final int arabic							= (805306624);
    	public static final int hebrew							= (805306880);
    	public static final int russian							= (276824064);
    	public static final int macedonian						= (335544320);
    	public static final int turkish							= (272629760);
    	public static final int serbian							= (285212672);
    	public static final int swedish							= (270532608);
    	public static final int norwegian						= (269484032);
    	public static final int polish							= (268443648);
    	public static final int hungarian						= (268500992);
    	public static final int french							= (268435968);
    	public static final int german							= (268435712);
    	public static final int portuguese						= (268439552);
    	public static final int spanish							= (268437504);
    	public static final int italy							= (268436480);
    	public static final int dutch							= (268451840);
    	public static final int icelandic						= (268959744);
    	public static final int finnish							= (268697600);
    	public static final int danish							= (268566528);
    	public static final int greek							= (301989888);
    	public static final int czech							= (268468224);
    	public static final int vietnamese						= (1879048704);
    	public static final int thai							= (1879048448);
    }

    public static final class LanguageRegion {
    	/**
    	 * Region codes occupy the top four bits selected by mask; european is 1<<28 = 0x10000000,
    	 * and american, 1<<30, equals 4<<28.
    	 */
    	public static final int mask				= 0xF<<28;
    	
    	public static final int eastAsian			= 8<<28;
    	public static final int southEastAsian		= 7<<28;
    	public static final int centralAsian		= 9<<28;
    	public static final int ancientAsian		= 0xA<<28;
    	public static final int philippine			= 6<<28;
    	public static final int middleEastern		= 3<<28;
    	public static final int indic				= 5<<28;
    	public static final int african				= 2<<28;
    	public static final int american			= 1<<30;
    	public static final int european			= 1<<28;
    	public static final int other				= 0xB<<28;
    }
    
    /**
     * Mode and manner flag values; the sent* values share the 0x2000 base, so sentLine is 0x2001,
     * sentFullScreen 0x2002 and sentOverlap 0x2003, and useDefault and cursive are both 1.
     */
    public static final class Recognition {
    	public static final int configFlag = 0xF000;
    	public static final int rotation = 1<<3;
    	public static final int disordered = 1<<2;
    	public static final int slant = 1<<1;
    	public static final int cursive = 1<<0;
    	public static final int asChar = 1<<12;
    	private static final int sentMask = 0x2000;
    	public static final int sentOverlap = sentMask+3;
    	public static final int sentFullScreen = sentMask+2;
    	public static final int sentLine = sentMask+1;
    	public static final int useDefault = 1<<0;
    }
    
    /**
     * Ids sent as the id argument of nativeSetParams, one for each public setter that goes through
     * it.
     */
    private static final class Parameter {
    	public static final int language = 0x00000000;
    	public static final int recognizeMode = 0x00000001;
    	public static final int recognizeManner = 0x00000002;
    	public static final int maxCandidateNumber = 0x00000003;
    }
    
    private static final String TAG = "[HandWritingRecognizer]";
    
    /**
     * Zero means no native instance exists. Init assigns it and cleanup resets it to zero.
     */
    private long mHandle;
    
    /**
     * Growable buffer of interleaved x,y shorts; mSize counts shorts rather than points, and clear
     * resets only the count, so the array and its old contents are reused.
     */
    public static final class RecognizeStrokeCollection {
    	private static final int INCREMENT_SIZE = 128;
    	
    	private short[] mShortBuffer;
    	private int mCapacity;
    	private int mSize;
    	
    	public RecognizeStrokeCollection() {
    		mShortBuffer = new short[INCREMENT_SIZE];
    		mCapacity = INCREMENT_SIZE;
    		mSize = 0;
    	}
    	
    	private short[] getShortBufferArray() {
    		return mShortBuffer;
    	}
    	
    	private int getShortBufferSize() {
    		return mSize;
    	}
    	
    	/**
    	 * The casts keep only the low 16 bits, so coordinates outside -32768..32767 wrap; for
    	 * example, 40000 becomes -25536.
    	 */
    	public void add(int x, int y) {
        	add( (short)x, (short)y );
        }

        public void add(short x, short y) {
        	// Writes in place only when mSize+2 < mCapacity, so the array grows one pair early: at
        	// capacity 128 with 126 shorts used, 128 < 128 fails and the array grows to 128*3/2+1
        	// = 193 before the pair is stored.
        	if(mSize+2 < mCapacity) {
        		mShortBuffer[mSize] = x;
        		mShortBuffer[mSize+1] = y;
        	}
        	else {
        		int cap = mCapacity*3/2+1;
        		// Makes sure the new pair fits even when the 3/2 growth adds too little; a
        		// capacity of 1 gives 2, which is raised to 3.
        		if ( cap < mCapacity + 2 ) {
        			cap = mCapacity + 2;
        		}
        		// Arrays.copyOf keeps the existing pairs and pads the new slots with zeros.
        		mShortBuffer = Arrays.copyOf(mShortBuffer, cap);
        		mShortBuffer[mSize] = x;
        		mShortBuffer[mSize+1] = y;
        		mCapacity = cap;
        	}
        	mSize+=2;
        }
        
        public void clear() {
        	mSize = 0;
        }
        
        /**
         * Closes the current stroke by appending a (-1,-1) pair, which counts toward mSize like
         * any point.
         */
        public void endStroke() {
        	add((short)-1, (short)-1);
        }
        
        /**
         * Applies the same short truncation as add(int, int); a null point throws
         * NullPointerException.
         */
        public void addPoint( Point point ) {
        	add((short)point.x, (short)point.y);
        }
    }
    
    static {
    	// Runs when the class is first initialized, so the native methods below are bound before
    	// any can be called; if the library cannot be loaded, UnsatisfiedLinkError is thrown.
    	System.loadLibrary(Config.LIBRARY);
    }

    /**
     * nativeCreate returns {handle, errorCode}; every other native call takes that handle as its
     * first argument.
     */
    private static native long[] nativeCreate(String dataPath, AssetManager assets, String apkPath);
    private static native int nativeDestory(long handle);
    private static native int nativeSetParams(long handle, int id, int value);
    private static native int nativeLoadUserDict(long handle, String filePathName);
    private static native int nativeLoadUserWord(long handle, String word);
    private static native int nativeSetWritingArea(long handle, int left, int right, int top, int bottom); 
    private static native String nativeRecognize(long handle, short[] buffer, int size);
    private static native int nativeLearnWord(long handle, String word);
    private static native int nativeLearnChar(long handle, short[] buffer, int size);
    private static native String nativePredict(long handle, String preword);
    private static native String nativeGetHomophone(long handle, char ch);
    private static native char nativeTradition2Simple(long handle, char ch);
    private static native char nativeSimple2Tradition(long handle, char ch);

    /**
     * If the package lookup fails, apkPath stays null and is still passed to nativeCreate.
     */
    public int init(Context context, String assetDirectory) {
    	String apkPath = null;
    	try {
            apkPath = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            if (Config.DEBUG) {
				e.printStackTrace();
			}
        }
        // result[0] is the handle and result[1] the error code; a zero handle leaves the object
        // uninitialized, so every later call short-circuits.
        long[] result = nativeCreate(assetDirectory, context.getAssets(), apkPath);
        mHandle = result[0];
        int errcode = (int)(result[1]);
        if(mHandle == 0 && Config.DEBUG) {
        	Log.e(TAG, "[init] -> Failed to initialize, error code: " + errcode);
        }
        return errcode;
    }
    
	/**
	 * Zeroing mHandle after destroying the engine makes a second cleanup return invalidCall rather
	 * than passing a stale handle to native code.
	 */
	public int cleanup() {
		int ret = ErrorCode.invalidCall;
		if (mHandle != 0) {
			ret = nativeDestory(mHandle);
			mHandle = 0;
		} else if (Config.DEBUG) {
			Log.e(TAG, "[cleanup] -> Native Handle is NULL!");
		}
		return ret;
    }
    
	/**
	 * Takes OR-ed Language flags and sends them through the shared nativeSetParams entry point
	 * under Parameter.language.
	 */
	public int setLanguage(int language) {
		int ret = ErrorCode.invalidCall;
		if (mHandle != 0) {
			ret = nativeSetParams(mHandle, Parameter.language, language);
		} else if (Config.DEBUG) {
			Log.e(TAG, "[setLanguage] -> Native Handle is NULL!");
		}
		return ret;
	}
	
	public int setRecognizeMode(int mode) {
		int ret = ErrorCode.invalidCall;
		if (mHandle != 0) {
			ret = nativeSetParams(mHandle, Parameter.recognizeMode, mode);
		} else if (Config.DEBUG) {
			Log.e(TAG, "[setRecognizeMode] -> Native Handle is NULL!");
		}
		return ret;
	}
	
	public int setRecognizeManner(int manner) {
		int ret = ErrorCode.invalidCall;
		if (mHandle != 0) {
			ret = nativeSetParams(mHandle, Parameter.recognizeManner, manner);
		} else if (Config.DEBUG) {
			Log.e(TAG, "[setRecognizeManner] -> Native Handle is NULL!");
		}
		return ret;
	}
	
	public int setMaxCandidateNumber(int number) {
		int ret = ErrorCode.invalidCall;
		if (mHandle != 0) {
			ret = nativeSetParams(mHandle, Parameter.maxCandidateNumber, number);
		} else if (Config.DEBUG) {
			Log.e(TAG, "[setMaxCandidateNumber] -> Native Handle is NULL!");
		}
		return ret;
	}
	
	public int loadUserDict(String fullUserDictionary) {
		int ret = ErrorCode.invalidCall;
		if (mHandle != 0) {
			ret = nativeLoadUserDict(mHandle, fullUserDictionary);
		} else if (Config.DEBUG) {
			Log.e(TAG, "[loadUserDict] -> Native Handle is NULL!");
		}
		return ret;
	}
	
	public int loadUserWord(String word) {
		int ret = ErrorCode.invalidCall;
		if (mHandle != 0) {
			ret = nativeLoadUserWord(mHandle, word);
		} else if (Config.DEBUG) {
			Log.e(TAG, "[loadUserWord] -> Native Handle is NULL!");
		}
		return ret;
	}
	
	/**
	 * Passes the rectangle as left, right, top, bottom, which matches nativeSetWritingArea's
	 * parameter order rather than Rect's left, top, right, bottom layout.
	 */
	public int setWritingArea(Rect writingArea) {
		int ret = ErrorCode.invalidCall;
		if (mHandle != 0) {
			ret = nativeSetWritingArea(mHandle, writingArea.left, writingArea.right, writingArea.top, writingArea.bottom);
		} else if (Config.DEBUG) {
			Log.e(TAG, "[setWritingArea] -> Native Handle is NULL!");
		}
		return ret;
	}
	
	/**
	 * Sends the whole backing array plus the count of shorts in use; that count, not the array
	 * length, marks the valid data, because the array keeps spare capacity and stale values after
	 * clear.
	 */
	public String recognize(RecognizeStrokeCollection strokes) {
		String ret = "";
		if (mHandle != 0) {
			ret = nativeRecognize(mHandle, strokes.getShortBufferArray(), strokes.getShortBufferSize());
		} else if (Config.DEBUG) {
			Log.e(TAG, "[recognize] -> Native Handle is NULL!");
		}
		return ret;
	}
	
	/**
	 * Returns an empty string from this wrapper when no handle exists.
	 */
	public String predict(String preword) {
		String ret = "";
		if (mHandle != 0) {
			ret = nativePredict(mHandle, preword);
		} else if (Config.DEBUG) {
			Log.e(TAG, "[predict] -> Native Handle is NULL!");
		}
		return ret;
	}
	
	public int learnWord(String word) {
		int ret = ErrorCode.invalidCall;
		if (mHandle != 0) {
			ret = nativeLearnWord(mHandle, word);
		} else if (Config.DEBUG) {
			Log.e(TAG, "[learnWord] -> Native Handle is NULL!");
		}
		return ret;
	}
	
	public int learnChar(RecognizeStrokeCollection strokes, int charcode) {
		int ret = ErrorCode.invalidCall;
		if (mHandle != 0) {
			ret = nativeLearnChar(mHandle, strokes.getShortBufferArray(), charcode);
		} else if (Config.DEBUG) {
			Log.e(TAG, "[learnChar] -> Native Handle is NULL!");
		}
		return ret;
	}
	
	public String getHomophone(char ch) {
		String ret = "";
		if (mHandle != 0) {
			ret = nativeGetHomophone(mHandle, ch);
		} else if (Config.DEBUG) {
			Log.e(TAG, "[getHomophone] -> Native Handle is NULL!");
		}
		return ret;
	}
	
	/**
	 * Returns char 0 when uninitialized, and callers cannot tell that apart from a converted value
	 * of 0.
	 */
	public char tradition2Simple(char ch) {
		char ret = 0;
		if (mHandle != 0) {
			ret = nativeTradition2Simple(mHandle, ch);
		} else if (Config.DEBUG) {
			Log.e(TAG, "[tradition2Simple] -> Native Handle is NULL!");
		}
		return ret;
	}
	
	public char simple2Tradition(char ch) {
		char ret = 0;
		if (mHandle != 0) {
			ret = nativeSimple2Tradition(mHandle, ch);
		} else if (Config.DEBUG) {
			Log.e(TAG, "[simple2Tradition] -> Native Handle is NULL!");
		}
		return ret;
	}
}
