/*
 * Sends text or image shares to WeChat, either to a chat (session scene) or to the timeline,
 * through the WeChat SDK, and keeps all of its state in static fields. getInstance must run first:
 * it stores the context and creates and registers the IWXAPI that every share and check method
 * dereferences. Callers stage content with setWXText or setWXIMG for chats, or with
 * setWXcircleText or setWXcircleIMG for the timeline. They then call ShareToWX or ShareToWXcircle,
 * which build a WXMediaMessage from whatever is staged; a staged image takes priority over staged
 * text. setnull clears both staged sets.
 */
package com.syderia.cloud.register;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.Toast;

import com.syderia.cloud.R;
import com.syderia.cloud.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 实现微信用户对话和朋友圈的分享
 * 本类需要注意AppId,activity的已添加   
 */
public class inWXShare 
{
	/**
	 * Set by getInstance; used only for the Toasts in the two checks.
	 */
	private static Context context;
	private static IWXAPI iwxapi;
	
	/**
	 * The message and request built most recently for each scene; every share call replaces them.
	 */
	private static WXMediaMessage wxmsg ,wxcmsg;
	private static SendMessageToWX.Req wxreq ,wxcreq;
	
    /**
     * Content staged for chat shares. wtitle becomes the message description, whether text or an
     * image was sent.
     */
    private static String wtitle=null,wtext=null;
    private static Bitmap wbmp=null;
    
    /**
     * Content staged for timeline shares, kept separately from the chat set.
     */
    private static String wxtitle=null,wxtext=null;
    private static Bitmap wxbmp=null;
    
    // 将该app注册到微信  ,(字串格式, 此为第一次调用时,使用)// app AppSecret   
    
	public static void getInstance(String app_id, String appsecrect, Context context)
	{
		inWXShare.context=context;
		// The third argument turns off the SDK's signature check for this instance.
		iwxapi = WXAPIFactory.createWXAPI(context, app_id, false);
		iwxapi.registerApp(app_id);
	     
		BaseWXEntryActivity.getApi(iwxapi, app_id, appsecrect);
	}	

	/*
	 * 分享到微信好友
	 */
    public static void ShareToWX() 
	{
    	
		// If WeChat is missing, isWXInstalled shows a Toast and the call returns without sending
		// and without telling the caller.
		if(isWXInstalled())
		{
    		// The text branch is taken only when no bitmap is staged, so wtext is ignored whenever
    		// an image is set.
    		if(wbmp==null)
    		{
    			WXTextObject wxobj = new WXTextObject();
    			wxobj.text = wtext;
    			wxmsg = new WXMediaMessage();
    			wxmsg.mediaObject = wxobj;  
    		}
    		else
    		{
    			WXImageObject wxobj = new WXImageObject(wbmp);
    			wxmsg = new WXMediaMessage();
    			wxmsg.mediaObject = wxobj;  
    			// The thumbnail must be scaled before recycle(), because scaleImage reads wbmp's
    			// pixels. Clearing wbmp afterwards means the next ShareToWX falls back to wtext
    			// unless setWXIMG runs again.
    			Bitmap thumbBmp = scaleImage(wbmp, 0.1f);//按比例来缩放大小  
    			wbmp.recycle();
    			wbmp=null;
    			wxmsg.thumbData = Utils.bmpToByteArray(thumbBmp, true);//缩略图
    			
    		}
    		wxmsg.description = wtitle;  
    		wxreq = new SendMessageToWX.Req();  
    		// The current milliseconds identify the request, so two calls made in the same
    		// millisecond share one transaction value.
    		wxreq.transaction = String.valueOf(System.currentTimeMillis());  
    		wxreq.message = wxmsg;
    		wxreq.scene = SendMessageToWX.Req.WXSceneSession;  
    		iwxapi.sendReq(wxreq);
    		            
        }
	}
        
    /*
     * 分享到微信朋友圈
     */
    public static void ShareToWXcircle() 
    {
    	
		// Both checks must pass, and each shows its own Toast when it fails.
		if(isWXInstalled()&&isSupport(true))
		{
    		if(wxbmp==null)
    		{
    			WXTextObject wxobj = new WXTextObject();
    			wxobj.text = wxtext;
    			wxcmsg = new WXMediaMessage();
    			wxcmsg.mediaObject = wxobj;  
    		}
    		else
    		{
    			WXImageObject wxobj = new WXImageObject(wxbmp);
    			wxcmsg = new WXMediaMessage();
    			wxcmsg.mediaObject = wxobj;  
    			// Unlike the chat path, wxbmp is neither recycled nor cleared, so repeated
    			// timeline shares resend the same image.
    			Bitmap thumbBmp = scaleImage(wxbmp, 0.1f);
    			wxcmsg.thumbData = Utils.bmpToByteArray(thumbBmp, true);
    		}
    		wxcmsg.description = wxtitle;  
    		wxcreq = new SendMessageToWX.Req();  
    		wxcreq.transaction = String.valueOf(System.currentTimeMillis());  
    		wxcreq.message = wxcmsg;
    		wxcreq.scene = SendMessageToWX.Req.WXSceneTimeline;  
    		iwxapi.sendReq(wxcreq);
    		            
        }
	}
    
	
	/**
	 * The text setters leave the staged bitmap untouched, so an image set earlier still wins over
	 * this text.
	 */
	public static void setWXText(String text,String title)
	{
		wtext=text;
		wtitle=title;
	}
	public static void setWXcircleText(String text,String title)
	{
		wxtext=text;
		wxtitle=title;
	}
	
	/**
	 * Keeps the previously staged text, which goes unused while this bitmap is set.
	 */
	public static void setWXIMG(String title,Bitmap bmp)
	{
		wtitle=title;
		wbmp=bmp;
	}
	public static void setWXcircleIMG(String title,Bitmap bmp)
	{
		wxtitle=title;
		wxbmp=bmp;
	}


	// 判断手机是否安装了微信客户端  
	public static boolean isWXInstalled()
	{
		// Throws NullPointerException if getInstance has not set iwxapi.
		if (!iwxapi.isWXAppInstalled()) 
		{  
			Toast.makeText(context, R.string.no_weixin_notice, Toast.LENGTH_LONG).show();  
			
			return false;
        }
		return true;
	}
	
	
	
	/**
	 * Compared with the API level the installed client reports.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;  
	// 判断微信客户端是否支持朋友圈//type  
	private static boolean isSupport(boolean Circle_of_Friends)
	{  
		
		int wxSdkVersion = iwxapi.getWXAppSupportAPI();  

		// With a false argument the check always passes and shows no Toast.
		if (Circle_of_Friends && wxSdkVersion < TIMELINE_SUPPORTED_VERSION) 
		{  
            Toast.makeText(context, R.string.share_no_ciclre, Toast.LENGTH_LONG).show();   
            
            return false;
        }
		return true;  
	} 
	
	
    /**
     * Scales both sides by the same factor; with 0.1f a 1000x800 bitmap yields a new bitmap of
     * about 100x80. The filter flag smooths the result, and the source bitmap is left as it is.
     */
    private static Bitmap scaleImage(Bitmap bgimage, float scale)
    {  
    	int width=bgimage.getWidth();  
    	int height=bgimage.getHeight();  
    	// create a matrix for the manipulation  
    	Matrix matrix = new Matrix();  
    	// scale the picture  
    	matrix.postScale(scale, scale);  
    	// create a new bitmap and return it  
    	return Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix,true);  
    }  
    
    /**
     * Drops only the references: it does not recycle bitmaps and keeps iwxapi and context.
     */
    public static void setnull()
    {
    	wtitle=null;
    	wtext=null;
    	wbmp=null;
    	wxtitle=null;
    	wxtext=null;
    	wxbmp=null;
    }
    
}
