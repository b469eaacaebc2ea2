/*
 * Relative endpoint paths for gene reports, food suggestions, diet plans, solutions, providers,
 * health reports and trend charts.
 */
package com.syderia.cloud.net;

/**health**/
public class HealthUrl {
	/**获取基因信息报告（首页推荐）**/
	public static String GetReportData = "/health/wegen/reportdata";

	/**获取用户的基因数据，细胞基因数据（包括基因类型）**/
	public static String GetGenefitData = "/health/wegen/health/data";
	
	/**根据筛选条件，获取所有的健康效果提供商知识，即健康效果提供商**/
	public static String GetFoodSuggestionList = "/health/foodsuggestion/getlist";

	/**根据条件生成客户健康饮食独特方案**/
	public static String CreatePlan = "/health/plan/create";
	
	/**获取用户的饮食计划信息**/
	public static String GetPlan = "/health/plan/get";

	/**
	 * Getsolution and GetSolutionDetail differ in letter case after the first word; callers must
	 * use the exact spelling.
	 */
	public static String Getsolution = "/health/solution";
	public static String GetSolutionDetail = "/health/solution/details";
	public static String GetProviderType = "/health/provider/type";
	public static String GetProvider = "/health/provider";
	public static String GetHealthReport = "/health/report/week";
	public static String GetHealthReportList = "/health/report/dailyinfolist";
	/**
	 * The path sits under the remind/sport route even though the name says fixed point.
	 */
	public static String HealthRemindFixedPoint = "/health/remind/sport";
	public static String GetDailyReport = "/health/report/daily";
	
	/**
	 * Trend paths span two prefixes: the general and special trends sit under /health, while the
	 * sport, sleep, UV and heart-rate trends sit under /sport.
	 */
	public static String GetTrendReport = "/health/trend";
	public static String GetSpecialTrendReport = "/health/trend/special";
	public static String GetSportTrendReport = "/sport/trend/sport";
	public static String GetSleepTrendReport = "/sport/trend/sleep";
	public static String GetUVTrendReport = "/sport/trend/uv";
	public static String GetRateTrendReport = "/sport/trend/hr";
}
