/*
 * Shared flags, a log prefix, a key name and the storage paths of the JSON and picture caches, all
 * held as compile-time constants.
 */
package com.lornevan.corder.app;

/** 通用常量 */
public interface Constant {

	public static final boolean	isUMENG						= true;
    public static final boolean isOpenDebug_Red             = true;
    public static final String DebugInfo             	    = "资源云服debug->";
	public static final boolean isDataPath                  = true;

	public static final String REAL_TIME_KEY 			= "RealTimeData";

	/* 文件缓存路径 */
	public static final String JsonCachePath				  = "/carking/JsonCache";
	/**
	 * Same value as JsonCachePath, so both name one folder.
	 */
	public static final String JsonCacheSDPath				  = "/carking/JsonCache";

	public static final String PictureCachePath			  = "/carking/PictureCache";


}
