/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): the share platforms. The app only
 * declares a field of this type, so it names none.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
}
