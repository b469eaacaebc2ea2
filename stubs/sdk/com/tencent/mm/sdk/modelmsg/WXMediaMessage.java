/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): the message a share carries.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** What a message shows: WXTextObject or WXImageObject. */
	public interface IMediaObject {
	}

	public String description;
	public IMediaObject mediaObject;
	public byte[] thumbData;
}
