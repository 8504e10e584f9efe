/*
 * Builds each server address once, when the class loads, by appending a path to IP. IP takes the
 * corder.server system property and otherwise falls back to a fixed default base that ends in a
 * slash. RequestHelper.getUrl starts from the same IP but writes its own paths, so changing a path
 * here does not change those requests. The last four fields hold shared timing, retry and timeout
 * numbers.
 */
package com.lornevan.corder.app;

/**
 * 所有网络请求地址
 */
public interface ConstantUrl {


    // 请求IP地址
    public static final String IP																			= System.getProperty("corder.server", "http://server.example:8080/corder/");

    //	登录
    public static final String XM_Load					 	 	     = IP + "user/login";

    //	注册
    public static final String XM_Register					 	 	     = IP + "user/register";

    //	短信接口
    public static final String XM_Captcha					 	 	     = IP + "captcha/send";

	/**
	 * Some paths are .aspx pages on the base, others are REST paths under auth/.
	 */
	public static final String XM_BeExtractionToolsList				 	 = IP + "BeExtractionToolsList.aspx";
	public static final String XM_ChangePassword				 	 = IP + "ChangePassword.aspx";
	public static final String XM_EventStatisChar				 	 = IP + "auth/event/statisticChart";
	public static final String XM_ExtractionTools				 	 = IP + "ExtractionTools.aspx";
	public static final String XM_LatestEvent				 	 	 = IP + "auth/event/latestEvent";
	public static final String XM_LogOut				 	 	 	 = IP + "LogOut.aspx";
	public static final String XM_RealTime				 	 	   = IP + "auth/event/realtimeList";
	/**
	 * Name and path cross over: this one is realtimeChart and the next is totalReport.
	 */
	public static final String XM_RealTimeTotal				 	 = IP + "auth/traffic/realtimeChart";
	public static final String XM_RealTimeTraffic				 	 = IP + "auth/traffic/totalReport";
	public static final String XM_StaticticListByTunnel				 = IP + "auth/traffic/statisticListByTunnel";
	public static final String XM_StatisticTotal				 	 = IP + "auth/traffic/statisticChart";
	public static final String XM_TunnelList				 	 	 = IP + "auth/tunnel/list";
	public static final String XM_UpdateEvent			 	 	     = IP + "auth/event/update";
	public static final String XM_VersionUpdate				 	 	 = IP + "VersionUpdate.aspx";

	// [******************** 通用*******************]

	public static final int INTERVAL_TIME			         		= 1000;
	public static final int ALL_COUNT_TIME			         		= 60000;
	public static final int	VOLLEY_RETRY_TIMES							 	= 3;
	public static final int	VOLLEY_TIMEOUT							 		 = 7000;
	
}
