package com.ellaza.poiquery;

/**
 * Manager class of POI types, a singleton.
 */
public class PoiTypeManager
{
	private static final String TAG = "[PoiTypeManager]";
	
	/**
	 * Type code 0x01 that PoiSearch passes to count and fetch results of every type.
	 */
	public final static int ALL_TYPES = 0x01;
	
	/** Initiate a holder of this object. */
	private static class SingletonHolder{
		  /**
		   * The JVM initializes this holder on the first getInstance call. The manager, and
		   * therefore nativeInit, is created lazily, once and thread-safely.
		   */
		  public static final PoiTypeManager instance = new PoiTypeManager();  
	}

	// private constructor.
	private PoiTypeManager(){
		// Every query method is an instance method, so callers must go through getInstance. That
		// guarantees nativeInit has run before any other native call.
		nativeInit();
	}
	
	/** 
	 * Get instance of POI Type manager.
	 * 
	 * @return POI Type manager object.
	 */
	
	public static PoiTypeManager getInstance(){
		return SingletonHolder.instance;
	}
	
	/**
	 * get root type id of POI types. 
	 * 
	 * @return the id of root POI type.
	 */
	public int getRoot(){
		return nativeGetRoot();
	}
	
	/**
	 * to get the first child's type id of given type id.
	 * @param parentTypeId the parent type id.
	 * @return the first child's type id of given type id.
	 */
	public int getFirstChild(int parentTypeId){
		return nativeGetFirstChild(parentTypeId);
	}
	
	/**
	 * get next sibling type id of given type.
	 * 
	 * @param typeId the type which to be queried.
	 * @return type id of next sibling.
	 */
	public int getNextSibling(int typeId){
		return nativeGetNextSibling(typeId);
	}
	
	/**
	 * get parent type id of given type id.
	 * 
	 * @param typeId the type id which will be query.
	 * @return the type's parent type id.
	 */
	public int getParent(int typeId){
		return nativeGetParent(typeId);
	}
	
	/**
	 * get type name of the type.
	 * 
	 * @param typeId the type id.
	 * @return type's name.
	 */
	public String getTypeName(int typeId){
		return nativeGetTypeName(typeId);
	}
	
	/**
	 * get the {@link PoiType} of the type id. 
	 * 
	 * @param typeId the type id.
	 * @return {@link PoiType} of the type id.
	 */
	public PoiType getObjectById(int typeId){
		return nativeGetObjectById(typeId);
	}
	
	
	/**
	 * get count of stored type object.
	 * 
	 * @return the count.
	 */
	public int getObjectNumber()
	{
		return nativeGetObjectNumber();
	}
	
	/**
	 * get type id array of Navi info POI type.
	 * 
	 * @param typeId the type id.
	 * @param depth get type id until such depth.
	 * @param recursive get all types of child list recursively of the type id or not.
	 * @return the obtained type id array.
	 */
	public int[] getNaviInfoIds(int typeId, int depth, boolean recursive){
		// depth is passed as the native level argument and recursive as isWithDetail.
		return nativeGetNaviInfoIds(typeId, depth, recursive);
	}
	
	/**
	 * exclude certain type from type id list.
	 * @param typeList type id array.
	 * @param idToExclude type id to be excluded.
	 * @return the new type id array.
	 */
	public int[] excludeTypeCode(int typeList[], int idToExclude){
		// typeList and idToExclude are passed unchanged. The returned array is whatever the native
		// side produces.
		return nativeExcludeTypeCode(typeList, idToExclude);
	}
	
	/**
	 * get index of POI by POI name.
	 * @param name POI name.
	 * @return index of POI by POI name.
	 */
	public int getIndexByName(String name){
		return nativeGetIndexByName(name);
	}
	
	/**
	 * get the origin root type id of POI.
	 * @return the origin root type id.
	 */
	public int getKeyQueryTypeRoot(){
		return nativeGetKeyQueryTypeRoot();
	}
	
	/**
	 * get the index of POI by POI type id.
	 * @param typeId POI type id.
	 * @return index of POI by POI type id.
	 */
	public int getIndexByType(int typeId){
		return nativeGetIndexByType(typeId);
	}
	
	/** native method */
	private static native void nativeInit();
	private static native int nativeGetRoot();
	private static native int nativeGetFirstChild(int typeId);
	private static native int nativeGetNextSibling(int typeId);
	private static native int nativeGetParent(int typeId);
	private static native String nativeGetTypeName(int typeId);
	private static native PoiType nativeGetObjectById(int typeId);
	private static native int nativeGetObjectNumber();
	private static native int[] nativeGetNaviInfoIds(int typeId, int level, boolean isWithDetail);
	private static native int[] nativeExcludeTypeCode(int typeList[], int removeType);
	private static native int nativeGetIndexByName(String name);
	private static native int nativeGetKeyQueryTypeRoot();
	private static native int nativeGetIndexByType(int typeId);
}
