package com.ellaza.bus;

import android.graphics.Point;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;

/**
 * Singleton front end for the native bus query library. Each public call does nothing, or returns
 * its default, unless init has succeeded. Past that check it calls NativeEnv.enforceMainThread.
 */
public final class BusQuery {
	
	/* General constant defined. */
	private static final String TAG = "[BusQuery]";
	
	/**
	 * 标识BusQuery是否被初始化.
	 */
	private static boolean mInited = false;
	
	/**
	 * 个人公交库的查询模式.
	 * 在线查询或离线查询
	 */
	private class Mode {
	    /**
	     * Private, so Mode is usable only inside this class, through setMode and getMode.
	     */
	    private static final int auto       = 0x02;       // 自动模式
	    
	    public static final int online      = 0x00;       // 在线查询
	    public static final int offline     = 0x01;       // 离线查询
	}
	
	/**
	 * A option list for querying conditions.
	 */
	public class Option {
	    public static final int idAndName   = 0x01;       // 返回ID和名称
	    public static final int basic       = 0x02;       // 返回几乎所有字段（图形信息除外）
	    /**
	     * This is Integer.MAX_VALUE, with every bit set except the sign bit.
	     */
	    public static final int allFields   = 0x7fffffff; // 返回所有字段
	}
	
	/**
	 * 定义查询过程中的各种事件.
	 */
	public class Event {
	    public static final int none                = 0x00;  // 无效事件
	    public static final int start               = 0x01;  // 查询开始
	    public static final int netFailed           = 0x02;  // 查询失败, 可能是网络问题?
	    public static final int canceled            = 0x03;  // 查询被取消
	    public static final int noResult            = 0x04;  // 查询无结果
	    public static final int completed           = 0x05;  // 查询结束
	    public static final int getCurrentCityFailed= 0x06;  // 获取当前城市失败，查询不能进行
	}
	
	/**
	 * 接口 ----- 各种请求事件回调.
	 */
	public static interface Listener {
	    /**
	     * The event value is one of the Event constants.
	     */
	    public void onBusQuery(int event);
	}
	
	public static BusQuery getInstance() {
        // The holder class is initialised on the first getInstance call. JVM class initialisation
        // makes that creation thread-safe.
        return SingletonHolder.instance;
    }
	private static class SingletonHolder {
       public static final BusQuery instance = new BusQuery();
    }
	
	private BusQuery() {}
	
	/**
	 * 初始化BusQuery.
	 * @return 成功初始化则返回true, 否则返回false.
	 * @throws Exception NativeEnv未初始化时抛出该异常.
	 */
	public boolean init(BusQueryInitParams params) throws Exception {
	    // Check that whether NativeEnv is initialized.
        if (!NativeEnv.isInited()) {
            // This check runs before mInited is read, so it throws even if BusQuery is already
            // initialised.
            throw new InitializationException("NativeEnv is not initialized, so that BusQuery cann't be initialized!");
        }
        
        // A repeat init does nothing and ignores its params. If nativeInit returns false, mInited
        // stays false and the next call tries again.
        if (!mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
            mInited = nativeInit(params.desiredMemorySize, params.maxResultNumber,
                    params.searchRange, params.callback);
        }
        
        return mInited;
	}
	
	/**
	 * 清理资源.
	 */
	public void cleanup() {
	    if (mInited) {
	     // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
            // The flag is cleared before native cleanup, so every other method becomes a no-op
            // from this point on.
            mInited = false;
            nativeCleanup();
        }
	}
	
	/**
	 * 是否被初始化了.
	 * 
	 * @return 成功初始化则返回true, 否则返回false.
	 */
	public boolean isInited() {
	    return mInited;
	}
	
	/**
	 * 设置个人公交查询的模式.
	 * 
	 * @param mode 个人公交查询的模式.
	 */
	@SuppressWarnings("unused")
    private void setMode(int mode) {
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
            nativeSetMode(mode);
        }
    }
	
	/**
	 * 获取个人公交查询的模式.
	 * @return 返回查询模式.
	 */
    @SuppressWarnings("unused")
    private int getMode() {
        // -1 means the query is not initialised.
        int mode = -1;
        
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
            mode = nativeGetMode();
        }
        
        return mode;
    }
	
	/**	
	 * 
	 * 指定查询所使用的host地址.
	 * 如,设置为"203.0.113.10:9999"
	 * 该函数可选调用, 否则使用默认地址.
	 * @param host Host地址(一般为 IP地址+端口号).
	 */
	public void setHost(String host) {
	   // Calls made before init are silently dropped. Set the host after a successful init.
	   if (mInited) {
	        // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
          
            nativeSetHost(host);
       }
	}
	
	/**
	 * 设置wmrId.
	 * @param wmrId
	 */
	public void setWmrId(int wmrId) {
	    if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
            nativeSetWmrId(wmrId);
       }
	}
	
	/**
	 * 获取wmrId.
	 * @return
	 */
	public int getWmrId() {
	    // -1 means the query is not initialised.
	    int wmrId = -1;
	    
	    if (mInited) {
        // Make sure that this function invoked in UI thread.
	        NativeEnv.enforceMainThread();
	        
	        wmrId = nativeGetWmrId();
	    }
	    
	    return wmrId;
	}
	
	/**
	 * 输入关键字查询公交路线.
	 * @param keyword 关键字
	 * @param city 城市ID
	 * @param isExact 是否精确查找
	 */
	public void queryBusLinesByKeyword(String keyword, int city, boolean isExact) {
	    if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
            nativeQueryBusLinesByKeyword(keyword, city, isExact);
       }
	}
	
	/**
     * 查询某一位置周边的所有公交路线.
     * @param position 指定坐标
     * @param radius 指定搜索半径
     */
    public void queryBusLinesByPosition(Point position, int radius) {
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
            // position must be non-null.
            nativeQueryBusLinesByPosition(position.x, position.y, radius);
       }
    }
    
    /**
     * 查询某一站点所有路过的公交路线.
     * 
     * @param stationId 站点ID.
     * @param city 所在城市ID.
     */
    public void queryBusLinesByStation(String stationId, int city) {
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
            nativeQueryBusLinesByStation(stationId, city);
       }
    }
    
    /**
     * 根据指定路线的ID查询其详细信息.
     * 
     * @param line 公交路线
     */
    public void queryBusLineDetail(BusLine line) {
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
            // line must be non-null, and only its id is sent.
            nativeQueryBusLineDetail(line.getId());
       }
    }
    
    /**
     * 输入关键字查询公交站.
     * @param keyword 关键字
     * @param city 城市ID
     * @param isExact 是否精确查找
     */
    public void queryStationsByKeyword(String keyword, int city, boolean isExact) {
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
            nativeQueryStationsByKeyword(keyword, city, isExact);
       }
    }
    
   /**
    * 查询周边指定范围内的公交站.
    * 
    * @param position
    * @param radius 范围.
    */
    public void queryStationsByPosition(Point position, int radius) {
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
            nativeQueryStationsByPosition(position.x, position.y, radius);
       }
    }
    
   /**
    * 查询地铁站的出入口 ----- 公交库查询接口.
    * 
    * @param stationName 地铁站名
    */
    public void querySubwayEntrances(String stationName) {
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
            nativeQuerySubwayEntrances(stationName);
       }
    }

    /**
     * 获取公共交通路线.
     * 
     * @param busRotuePlan 路线规划条件.
     * 
     */
    public void queryBusRoutes(BusRoutePlan busRotuePlan) {
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
            // startPoint and endPoint must both be non-null.
            nativeQueryBusRoutes(
                    busRotuePlan.startPoint.x,
                    busRotuePlan.startPoint.y,
                    busRotuePlan.endPoint.x,
                    busRotuePlan.endPoint.y,
                    
                    busRotuePlan.shift,
                    busRotuePlan.userOption);
        }
    }

    /**
     * 纯步行时使用的查询方式.
     * 获取步行线路
     * @param busRotuePlan 路线规划条件.
     * 
     */
    public void queryBusRoutesWalkOnly(BusRoutePlan busRotuePlan) {
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
            nativeQueryBusRoutesWalkOnly(
                    busRotuePlan.startPoint.x,
                    busRotuePlan.startPoint.y,
                    busRotuePlan.endPoint.x,
                    busRotuePlan.endPoint.y,
                    
                    busRotuePlan.shift,
                    busRotuePlan.userOption);
        }
    }
    
    /**
     * 取消正在进行的查询请求.
     */
    public void cancel() {
        // Does nothing before init.
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
          
            nativeCancel();
       }
    }
	
    /**
	 * 获得本次查询结果的个数.
	 * @return 本次查询结果的个数.
	 */
	public int getResultNumber() {
	    // 0 both when uninitialised and when there are no results.
	    int resultNumber = 0;
	    
	    if (mInited) {
         // Make sure that this function invoked in UI thread.
	        NativeEnv.enforceMainThread();
	        
	        resultNumber = nativeGetResultNumber();
	    }
	    
	    return resultNumber;
	}
	
	/**
	 * 获得单个的公交路线结果.
	 * @param index 公交路线索引值.
	 * @return 返回该条公交路线的BusLine对象.
	 */
	public BusLine getResultAsBusLine(int index) {
	    BusLine busLine = null;
	    
	    if (mInited) {
            // Make sure that this function invoked in UI thread.
	        NativeEnv.enforceMainThread();
	        
	        // Asks for exactly one item. An empty result gives null.
	        BusLine[] busLineArray = nativeGetResultAsBusLine(index, 1);
	        if (busLineArray.length != 0) {
	            busLine = busLineArray[0];
	        }
	    }
	    
	    return busLine;
	}
	
	/**
     * 获得多个的公交路线结果.
     * @param index 公交路线索引值.
     * @param number 获取公交路线的个数.
     * @return 返回公交路线列表的BusLine列表对象.
     */
    public BusLine[] getResultAsBusLines(int index, int number) {
        BusLine[] busLines = null;
        
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
           // Returns null when uninitialised, otherwise the native array, which may be empty.
           // Callers must handle both.
           busLines = nativeGetResultAsBusLine(index, number);
           if (busLines.length == 0) {
           }
        }
        
        return busLines;
    }
    
    /**
     * 获得多个的公交路线结果.
     * @param startIndex 公交路线的起始索引值.
     * @param endIndex 公交路线的结束索引值.
     * @return 返回公交路线列表的BusLine列表对象.
     */
    public BusLine[] getResultAsBusLine(int startIndex, int endIndex) {
        BusLine[] busLines = null;
        
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
           // The range is inclusive. startIndex 3 with endIndex 5 requests 3 lines. An endIndex
           // below startIndex passes a count of zero or less.
           busLines = nativeGetResultAsBusLine(startIndex, endIndex - startIndex + 1);
           if (busLines.length == 0) {
           }
        }
        
        return busLines;
    }
    
    /**
     * 获得单个的公交站结果.
     * @param index 公交站索引值.
     * @return 返回该条公交站的Station对象.
     */
    public BusStation getResultAsStation(int index) {
        BusStation station = null;
        
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
            BusStation[] stationArray = nativeGetResultAsBusStation(index, 1);
            if (stationArray.length != 0) {
                station = stationArray[0];
            }
        }
        
        return station;
    }
    
    /**
     * 获得多个的公交站结果.
     * @param index 公交站索引值.
     * @param number 获取公交站的个数.
     * @return 返回公交站点列表的Station列表对象.
     */
    public BusStation[] getResultAsStations(int index, int number) {
        BusStation[] stations = null;
        
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
           stations = nativeGetResultAsBusStation(index, number);
           if (stations.length == 0) {
           }
        }
        
        return stations;
    }
    
    /**
     * 获得多个的公交站结果.
     * @param startIndex 公交站的起始索引值.
     * @param endIndex 公交站的结束索引值.
     * @return 返回公交站点列表的Station列表对象.
     */
    public BusStation[] getResultAsStation(int startIndex, int endIndex) {
        BusStation[] stations = null;
        
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
           // Inclusive range. Start 0 with end 9 requests 10 stations.
           stations = nativeGetResultAsBusStation(startIndex, endIndex - startIndex + 1);
           if (stations.length == 0) {
           }
        }
        
        return stations;
    }
    
    /**
     * 获得单个的公交路线规划结果.
     * @param index 公交路线索引值.
     * @return 返回该条公交路线规划的BusRoute对象.
     */
    public BusRoute getResultAsBusRoute(int index) {
        BusRoute busRoute = null;
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
            BusRoute[] busRouteArray = nativeGetResultAsBusRoute(index, 1);
            if (busRouteArray.length != 0) {
                busRoute = busRouteArray[0];
            }
        }
        
        return busRoute;
    }
    
    /**
     * 获得多个的路线规划结果.
     * @param index 公交路线索引值.
     * @param number 获取公交路线的个数.
     * @return 返回公交路线列表的BusRoute列表对象.
     */
    public BusRoute[] getResultAsBusRoutes(int index, int number) {
        BusRoute[] busRoutes = null;
        
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
           busRoutes = nativeGetResultAsBusRoute(index, number);
           if (busRoutes.length == 0) {
           }
        }
        
        return busRoutes;
    }
    
    /**
     * 获得多个的路线规划结果.
     * @param startIndex 公交路线的起始索引值.
     * @param endIndex 公交路线的结束索引值.
     * @return 返回公交路线列表的BusRoute列表对象.
     */
    public BusRoute[] getResultAsBusRoute(int startIndex, int endIndex) {
        BusRoute[] busRoutes = null;
        
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
           // Inclusive range. Start 2 with end 2 requests 1 route.
           busRoutes = nativeGetResultAsBusRoute(startIndex, endIndex - startIndex + 1);
           if (busRoutes.length == 0) {
           }
        }
        
        return busRoutes;
    }
    
    /**
     * 获得单个的地铁站出入口结果.
     * @param index 地铁站出入口索引值.
     * @return 返回该条地铁站出入口的SubwayEntrance对象.
     */
    public SubwayEntrance getResultAsSubwayEntrance(int index) {
        SubwayEntrance subwayEntrance = null;
        
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
            SubwayEntrance[] subwayEntranceArray = nativeGetResultAsSubwayEntrance(index, 1);
            if (subwayEntranceArray.length != 0) {
                subwayEntrance = subwayEntranceArray[0];
            }
        }
        
        return subwayEntrance;
    }
    
    /**
     * 获得多个地铁站出入口结果.
     * @param index 地铁站出入口索引值.
     * @param number 获取地铁站出入口的个数.
     * @return 返回地铁站出入口列表的SubwayEntrance列表对象.
     */
    public SubwayEntrance[] getResultAsSubwayEntrances(int index, int number) {
        SubwayEntrance[] subwayEntrances = null;
        
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
            subwayEntrances = nativeGetResultAsSubwayEntrance(index, number);
            if (subwayEntrances.length == 0) {
            }
        }
        
        return subwayEntrances;
    }
    
    /**
     * 获得多个地铁站出入口结果.
     * @param startIndex 地铁站出入口的起始索引值.
     * @param endIndex 地铁站出入口的结束索引值.
     * @return 返回地铁站出入口列表的SubwayEntrance列表对象.
     */
    public SubwayEntrance[] getResultAsSubwayEntrance(int startIndex, int endIndex) {
        SubwayEntrance[] subwayEntrances = null;
        
        if (mInited) {
            // Make sure that this function invoked in UI thread.
            NativeEnv.enforceMainThread();
            
            // Inclusive range, count = endIndex - startIndex + 1.
            subwayEntrances = nativeGetResultAsSubwayEntrance(startIndex, endIndex - startIndex + 1);
            if (subwayEntrances.length == 0) {
            }
        }
        
        return subwayEntrances;
    }
    
	/* ==========BEGIN========== Native methods. ========================================================= */
	
	/**
	 * 初始化BusQuery.
	 * 
	 * @param desiredMemorySize 所愿意使用的内存量大小.
	 * @param maxResultNumber 指定保存结果的最大条数.
	 * @param searchRange 查询某一位置周边的公交路线等信息的检索范围.
	 * @param listener 传入回调接口,以便Native分发各种请求事件.
	 * @return 成功初始化则返回true, 否则返回false.
	 */
	private static native boolean nativeInit(
			int desiredMemorySize,
			int maxResultNumber,
			int searchRange,
			Listener listener);
	
	/**
	 * 清理资源.
	 */
	private static native void nativeCleanup();
	
	/**
     * 设置个人公交查询的模式.
     * 
     * @param mode 个人公交查询的模式.
     */
    private static native void nativeSetMode(int mode);
    
    /**
     * 获取个人公交查询的模式.
     * 
     * @return 返回查询模式.
     */
    private static native int nativeGetMode();
	
	/*	
	 * 指定查询所使用的host地址.
	 * 该函数可选调用, 否则使用默认地址.
	 * 如,设置为192.168.19.67:81
	 * @param host Host地址(一般为 IP地址+端口号).
	 */
	private static native void nativeSetHost(String host);
	
	/**
	 * 设置wmrId.
	 * @param wmrId
	 */
	private static native void nativeSetWmrId(final int wmrId);
	
	/**
	 * 获取wmrId.
	 * @return
	 */
	private static native int nativeGetWmrId();
	
	/**
     * 输入关键字查询公交路线.
     * 
     * @param keyword 关键字
     * @param city 城市ID
     * @param isExact 是否精确查找
     */
    private static native void nativeQueryBusLinesByKeyword(String keyword, int city, boolean isExact);
    
    /**
     * 查询某一位置周边的所有公交路线.
     * 
     */
    private static native void nativeQueryBusLinesByPosition(int x, int y, int radius);
    
    /**
     * 查询某一站点所有路过的公交路线.
     * 
     * @param stationId 站点ID.
     * @param city 所在城市ID.
     */
    private static native void nativeQueryBusLinesByStation(String stationId, int city);
    
    /**
     * 根据指定公交路线ID查询其详细信息.
     * 
     * @param id 指定的公交路线ID.
     */
    private static native void nativeQueryBusLineDetail(String id);
	
	/**
     * 输入关键字查询公交站.
     * @param keyword 关键字
     * @param city 城市ID
     * @param isExact 是否精确查找
     */
    private static native void nativeQueryStationsByKeyword(String keyword, int city, boolean isExact);
    
    /**
     * 查询周边指定范围内的公交站.
     * 
     * @param x
     * @param y
     * @param radius 范围.
     */
    private static native void nativeQueryStationsByPosition(int x, int y, int radius);
	
	/**
     * 查询地铁站的出入口 ----- 公交库查询接口.
     * 
     * @param stationName 地铁站名
     */
    private static native void nativeQuerySubwayEntrances(String stationName);
    
    /**
     * 获取公共交通路线.
     * 
     * @param startX 起点X.
     * @param startY 起点Y.
     * @param endX 终点X.
     * @param endY 终点Y.
     * @param shift 用于控制换乘方式. LineShift类中的成员变量.
     * @param userOption 用户选项. Option类中的成员变量. (例如: 最少换乘, 最快捷...)
     * 
     */
    private static native void nativeQueryBusRoutes(
            int startX, int startY,
            int endX, int endY,
            int shift, int userOption);
    
    /**
     * 纯步行时使用的查询方式.
     * 获取步行线路
     * @param startX 起点X.
     * @param startY 起点Y.
     * @param endX 终点X.
     * @param endY 终点Y.
     * 
     */
    private static native void nativeQueryBusRoutesWalkOnly(
            int startX, int startY,
            int endX, int endY,
            int shift, int userOption);
    
    /**
     * 取消正在进行的查询请求.
     */
    private static native void nativeCancel();
	
	/**
	 * 获得本次查询结果的个数.
	 * 
	 * @return 本次查询结果的个数.
	 */
	private static native int nativeGetResultNumber();
	
	/**
	 * 获得公交路线结果.
	 * 
	 * @param index 公交路线索引值.
	 * @param number 获取的个数.
	 * @return 返回公交路线的BusLine数组.
	 */
	private static native BusLine[] nativeGetResultAsBusLine(int index, int number);
	
	/**
	 * 获得公交站结果.
	 * 
	 * @param index 公交站索引值.
	 * @param number 获取的个数.
	 * @return 返回公交站的Station数组.
	 */
	private static native BusStation[] nativeGetResultAsBusStation(int index, int number);
	
	/**
	 * 获得公交路线规划结果.
	 * 
	 * @param index 公交路线索引值.
	 * @param number 获取的个数.
	 * @return 返回公交路线的BusRoute数组.
	 */
	private static native BusRoute[] nativeGetResultAsBusRoute(int index, int number);
	
	/**
	 * 获得地铁站出入口结果.
	 * 
	 * @param index 地铁站出入口索引值.
	 * @param number 获取的个数.
	 * @return 返回地铁站出入口的SubwayEntrance数组.
	 */
	private static native SubwayEntrance[] nativeGetResultAsSubwayEntrance(int index, int number);
	
	/* ==========END========== Native methods. =========================================================== */
}
