/*
 * Opens a WeChat official-account profile page by sending a JumpToBizProfile request, and holds
 * the endpoints of the WeChat API along with a factory for an async HTTP client configured to
 * reach them.
 */
package com.syderia.cloud.register;

import android.content.Context;

import com.syderia.cloud.net.HttpManager;
import com.loopj.android.http.AsyncHttpClient;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpProtocolParams;

public class inWXSport 
{
    private final static String url_gettoken = "https://api.weixin.qq.com/cgi-bin/token";
    private final static String url_getcode = "https:// api.weixin.qq.com/device/create_qrcode";
    private final static String url_authorize_device = "https://api.weixin.qq.com/device/authorize_device";
    
    
    /**
     * 跳转到微信言论界面,WXServeiceID为服务ID,code微信扫描二维码参数,APP_ID,app_secret
     */
    public static void JumpToWX(Context context,String WXServeiceID,String code,String APP_ID,String APPSECRET)
    {    	
    	// A fresh IWXAPI is created and registered on every call, separate from the one inWXShare
    	// keeps.
    	IWXAPI wxApi = WXAPIFactory.createWXAPI(context, APP_ID);//AppId
        wxApi.registerApp(APP_ID);
        
        
		JumpToBizProfile.Req req = new JumpToBizProfile.Req();
		req.toUserName = WXServeiceID; // 公众号原始ID && 服务ID
		req.profileType = 1;
		req.extMsg = code;
		wxApi.sendReq(req);
    } 
    
    
    /**
     * Returns a new client on each call. HttpManager's SSL socket factory is installed only when
     * it is non-null; otherwise the library default applies.
     */
    private static AsyncHttpClient client()
    {
        final AsyncHttpClient http = new AsyncHttpClient();
        SSLSocketFactory sf = HttpManager.createSSLSocketFactory();
        if (sf != null)
        {
            http.setSSLSocketFactory(sf);
        }
        // Disables Expect: 100-continue, so request bodies are sent at once, and uses
        // browser-compatible cookie handling.
        HttpProtocolParams.setUseExpectContinue(http.getHttpClient().getParams(), false);
        HttpClientParams.setCookiePolicy(http.getHttpClient().getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
        return http;
    }

}
