/*
 * Builds and sends signed requests to the cloud passport service: registration, password and
 * third-party login, password changes, contact and third-party bindings, check codes, and social
 * and score data. Each request method takes the shared client and base parameters from
 * HttpManager. It copies every business field both into the RequestParams sent on the wire and
 * into HttpManager.sign, turns that map into a signature string, adds it as "sign", then fires an
 * asynchronous GET or POST whose outcome reaches only the caller's handler. Passwords are SHA-1
 * hashed before they enter either collection.
 */
package com.syderia.cloud.request;

import com.syderia.cloud.inWatch;
import com.syderia.cloud.net.HttpManager;
import com.syderia.cloud.security.SHA1Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static methods; the one piece of shared state they touch is HttpManager.sign, which
 * every request method writes into.
 */
public class Passport
{
	
	/**
	 * MethodsName:isMobile <br>
	 * Description : 判断是否是手机号<br>
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobile(String mobiles)
	{  
	    // matches() must cover the whole input, so it has to be exactly 11 characters: a leading
	    // 1, one character from the bracketed class, then nine digits; "13812345678" passes, while
	    // "+8613812345678" or a 10-digit number fails. The pattern is compiled again on every
	    // call.
	    Pattern p = Pattern.compile("1[3|4|5|7|8][0-9]{9}");  
	    Matcher m = p.matcher(mobiles);  
	    return m.matches();  
	}
	
	/**
	 * MethodsName:isEmail <br>
	 * Description : 判断是否是邮箱。<br>
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
	    Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	    Matcher m = p.matcher(email);
	    return m.matches();
	}
	
	/**
	 * Any account that isEmail rejects is sent as a mobile number without passing through
	 * isMobile, so a malformed address ends up at the mobile endpoint.
	 */
	public static void register(String account,String password,String code,AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		// This is the static TreeMap itself, not a copy, so these entries land in the same object
		// that every other request method fills. Being a TreeMap, it holds its keys in sorted
		// order when getSignString reads them.
		TreeMap<String, String> map = HttpManager.sign;
		
		if(isEmail(account)){
			params.put("email", account);
			map.put("email", account);
		}else{
			params.put("mobile", account);
			map.put("mobile", account);
		}
		
		params.put("check_code", code);
		
		// The server receives only the SHA-1 result from SHA1Util, never the plain password. The
		// same hashed value must also go into the map, or the signature would not match what is
		// sent.
		params.put("password", SHA1Util.SHA1(password));

		map.put("check_code", code);
		map.put("password", SHA1Util.SHA1(password));
		
		// Every field has to be in the map before this call. Anything put into params afterwards,
		// including sign itself, is not covered by the signature.
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		// isEmail is evaluated again on the same input, so the endpoint always agrees with the
		// email or mobile field chosen above.
		if(isEmail(account)){
			client.post(HttpManager.CloudApi +"/passport/register/email", params, responseHandler);
		}else{
			client.post(HttpManager.CloudApi +"/passport/register/mobile", params, responseHandler);
		}
	}
	
	/**
	 * Unlike register, the name is sent under a single login_name field whatever its form, and no
	 * password is involved.
	 */
	public static void userExist(String login_name,AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		
		params.put("login_name", login_name);
		map.put("login_name", login_name);
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		client.get(HttpManager.CloudApi +"/passport/exist", params, responseHandler);
	}
	
	/**
	 * Only login_name is signed and posted. The result arrives solely in responseHandler.
	 */
	public static void getPwd(String login_name,AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		
		params.put("login_name", login_name);
		map.put("login_name", login_name);
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		
		client.post(HttpManager.CloudApi +"/passport/getpassword", params, responseHandler);
	}
	
	/**
	 * password and pwd are hashed separately and sent as password and conform_password, with no
	 * equality check on the client. The hashed old_password is sent and signed alongside them.
	 */
	public static void ModifyPassword(String user_id,String password,String pwd,String old_password,AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		
		params.put("user_id", user_id);
		params.put("password", SHA1Util.SHA1(password));
		params.put("conform_password", SHA1Util.SHA1(pwd));
		params.put("old_password", SHA1Util.SHA1(old_password));
		
		map.put("user_id", user_id);
		map.put("password", SHA1Util.SHA1(password));
		map.put("conform_password", SHA1Util.SHA1(pwd));
		map.put("old_password", SHA1Util.SHA1(old_password));
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		client.post(HttpManager.CloudApi +"/passport/password", params, responseHandler);
	}
	
	/**
	 * Differs from ModifyPassword in identifying the account by login_name plus country_code
	 * instead of user_id and an old password. It also always adds type "1", which is signed like
	 * the other fields.
	 */
	public static void ResetPassword(String login_name,String password,String pwd,String country_code,AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		
		params.put("login_name", login_name);
		params.put("password", SHA1Util.SHA1(password));
		params.put("conform_password", SHA1Util.SHA1(pwd));
		params.put("type", "1");
		params.put("country_code", country_code);
		
		map.put("login_name",login_name);
		map.put("password", SHA1Util.SHA1(password));
		map.put("conform_password", SHA1Util.SHA1(pwd));
		map.put("country_code", country_code);
		map.put("type", "1");
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		client.post(HttpManager.CloudApi +"/passport/password/reset", params, responseHandler);
	}
	
	/**
	 * Password login. The overload further down that takes an int source is the third-party
	 * variant and sends no password.
	 */
	public static void login(String loginName,String password,AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		params.put("login_name", loginName);
		params.put("password", SHA1Util.SHA1(password));
		map.put("login_name", loginName);
		map.put("password", SHA1Util.SHA1(password));
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		client.post(HttpManager.CloudApi +"/passport/login", params, responseHandler);
	}
	
	/**
	 * Uses the same email-or-mobile branching as register, applied to the mobile argument, which
	 * may therefore hold an email address. The chosen field name and the endpoint both come from
	 * the same isEmail test.
	 */
	public static void addPhonePsw(String user_id,String mobile,String password,String conform_password,AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		params.put("user_id", user_id);
		map.put("user_id", user_id);
		if(isEmail(mobile)){
			params.put("email", mobile);
			map.put("email", mobile);
		}else{
			params.put("mobile", mobile);
			map.put("mobile", mobile);
		}
		
		params.put("password", SHA1Util.SHA1(password));
		params.put("conform_password", SHA1Util.SHA1(conform_password));
		map.put("password", SHA1Util.SHA1(password));
		map.put("conform_password", SHA1Util.SHA1(conform_password));
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		if(isEmail(mobile)){
			client.post(HttpManager.CloudApi +"/passport/emailpassword", params, responseHandler);
		}else{
			client.post(HttpManager.CloudApi +"/passport/mobilepassword", params, responseHandler);
		}
	}
	
	/**
	 * Works like addPhonePsw without the passwords: user_id plus the contact under email or
	 * mobile, posted to the matching endpoint.
	 */
	public static void addPhone(String user_id,String mobile,AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		params.put("user_id", user_id);
		map.put("user_id", user_id);
		if(isEmail(mobile)){
			params.put("email", mobile);
			map.put("email", mobile);
		}else{
			params.put("mobile", mobile);
			map.put("mobile", mobile);
		}
		
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		if(isEmail(mobile)){
			client.post(HttpManager.CloudApi +"/passport/email", params, responseHandler);
		}else{
			client.post(HttpManager.CloudApi +"/passport/mobile", params, responseHandler);
		}
	}

	/**
	 * Adds check_code to the fields addPhone sends and posts to the email or mobile change
	 * endpoint, chosen by isEmail.
	 */
	public static void modifyCellphone(String user_id,String mobile,String code,AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		
		params.put("user_id", user_id);
		map.put("user_id", user_id);
		if(isEmail(mobile)){
			params.put("email", mobile);
			map.put("email", mobile);
		}else{
			params.put("mobile", mobile);
			map.put("mobile", mobile);
		}
		
		params.put("check_code", code);
		map.put("check_code", code);
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		if(isEmail(mobile)){
			client.post(HttpManager.CloudApi +"/passport/email/change", params, responseHandler);
		}else{
			client.post(HttpManager.CloudApi +"/passport/mobile/change", params, responseHandler);
		}
	}
	
	/**
	 * Third-party login. source is turned into decimal text the same way for params and for the
	 * map (for example 2 becomes "2"), so the signed value equals the sent one.
	 */
	public static void login(String thirdUid,int source,String nick_name,AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		params.put("third_user_id", thirdUid);
		params.put("source", ""+source);
		params.put("nick_name", nick_name);
		map.put("third_user_id", thirdUid);
		map.put("source", source+"");
		map.put("nick_name", nick_name);
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		client.post(HttpManager.CloudApi +"/passport/login/oauth", params, responseHandler);
	}
	
	/**
	 * Here source is already a String and goes into both collections unchanged, unlike the int
	 * source of the third-party login above.
	 */
	public static void bindThird(String third_user_id,String source,String user_id,String nick_name,AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		params.put("third_user_id", third_user_id);
		params.put("source", source);
		params.put("user_id", user_id);
		params.put("nick_name", nick_name);
		map.put("third_user_id", third_user_id);
		map.put("source", source);
		map.put("user_id", user_id);
		map.put("nick_name", nick_name);
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		client.post(HttpManager.CloudApi +"/passport/oauth/bind", params, responseHandler);
	}
	
	/**
	 * Unbinding is keyed only by user_id and source; no third_user_id is sent.
	 */
	public static void removeBindThird(String source,String user_id,AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		params.put("user_id", user_id);
		params.put("source", source);
		map.put("user_id", user_id);
		map.put("source", source);
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		client.post(HttpManager.CloudApi +"/passport/oauth/unbind", params, responseHandler);
	}
	
	
	/**
	 * Sends bindThird's third-party identity fields, third_user_id and source, over GET without a
	 * user_id.
	 */
	public static void  checkBindThird(String source, String third_user_id,
			AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		params.put("third_user_id", third_user_id);
		params.put("source", source);
		
		map.put("third_user_id", third_user_id);
		map.put("source", source);
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		client.get(HttpManager.CloudApi +"/passport/exist/thirdlogin", params, responseHandler);		
		
	}
	
	/**
	 * getAppKey, getBindList, GetHonor, getUserStatisticsData and getUserRank share one shape.
	 * Only user_id goes into params and the map, and a GET is sent to a path that differs for
	 * each.
	 */
	public static void getAppKey(String user_id,AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		params.put("user_id", user_id);
		map.put("user_id", user_id);
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		client.get(HttpManager.CloudApi +"/passport/apps", params, responseHandler);
	}
	
	public static void getBindList(String user_id,AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		params.put("user_id", user_id);
		map.put("user_id", user_id);
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		client.get(HttpManager.CloudApi +"/passport/oauth/bindlist", params, responseHandler);
	}
	
	/**
	 * Two overloads share this name: this one sends mobile with country_code, the other sends only
	 * an email. They post to different check-code paths.
	 */
	public static void Checkcode(String mobile,String country_code,AsyncHttpResponseHandler asyncHttpResponseHandler){
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		params.put("mobile", mobile);
		params.put("country_code",country_code);
		map.put("mobile", mobile);
		map.put("country_code",country_code);
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		client.post(HttpManager.CloudApi +"/passport/checkcode", params, asyncHttpResponseHandler);
		
	}
	
	public static void Checkcode(String mail,AsyncHttpResponseHandler asyncHttpResponseHandler){
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		params.put("email", mail);
		map.put("email", mail);
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		client.post(HttpManager.CloudApi +"/passport/email/checkcode", params, asyncHttpResponseHandler);
		
	}
	
	/**
	 * Sends a code together with country_code over GET, with no mobile or email attached.
	 */
	public static void Checkcodeexist(String check_code,String country_code,AsyncHttpResponseHandler asyncHttpResponseHandler){
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		params.put("check_code", check_code);
		params.put("country_code",country_code);
		map.put("check_code", check_code);
		map.put("country_code",country_code);
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		client.get(HttpManager.CloudApi +"/passport/checkcodeexist", params, asyncHttpResponseHandler);
		
	}
	
	public static void GetHonor(String userid,AsyncHttpResponseHandler asyncHttpResponseHandler)
	{
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		params.put("user_id", userid);
		map.put("user_id", userid);
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		client.get(HttpManager.CloudApi
				+ "/passport/insignias", params, asyncHttpResponseHandler);
		
	}
	
	public static void  getUserStatisticsData(String userid,AsyncHttpResponseHandler asyncHttpResponseHandler)
	{
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		params.put("user_id", userid);
		map.put("user_id", userid);
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		client.get(HttpManager.CloudApi
				+ "/passport/social/userstat", params, asyncHttpResponseHandler);		
	}
	
	
	
	public static void getUserRank(String user_id,AsyncHttpResponseHandler asyncHttpResponseHandler)
	{
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		params.put("user_id", user_id);
		map.put("user_id", user_id);
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		// The URL is built into a local first; otherwise the request matches the other
		// user_id-only queries.
		String url=HttpManager.CloudApi
				+ "/passport/social/ranklist";
		client.get(url, params, asyncHttpResponseHandler);		
	}
	
	
	
	//点赞
	public static void RankPraise(String PraiseFrom_userID,String PraiseTo_userID,Byte rank_type,AsyncHttpResponseHandler asyncHttpResponseHandler)
	{
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		params.put("from_user_id", PraiseFrom_userID);
		params.put("to_user_id", PraiseTo_userID);
		// rank_type is put into params as a Byte object, while the map below receives its text
		// form.
		params.put("rank_type", rank_type);
		map.put("from_user_id", PraiseFrom_userID);
		map.put("to_user_id", PraiseTo_userID);
		// String concatenation yields the decimal text of the Byte, so a rank_type of 3 is signed
		// as "3".
		map.put("rank_type", rank_type+"");
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		String url=HttpManager.CloudApi+"/passport/social/praise";
		client.post(url, params, asyncHttpResponseHandler);
	}
	
	
	/**
	 * type is an int put into params directly and signed as its decimal text, so type 5 is signed
	 * as "5".
	 */
	public static void ScoreCreate(int type,String user_id,AsyncHttpResponseHandler asyncHttpResponseHandler)
	{
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> map = HttpManager.sign;
		params.put("type", type);
		params.put("user_id", user_id);
		map.put("type", type+"");
		map.put("user_id", user_id);
		String sign = HttpManager.getSignString(map);
		params.put("sign", sign);
		String url=HttpManager.CloudApi
				+ "/passport/score/create";
		client.post(url, params, asyncHttpResponseHandler);		
	}
	
}
