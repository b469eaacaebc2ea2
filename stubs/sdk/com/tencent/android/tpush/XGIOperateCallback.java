/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush): the callback the app may pass to
 * XGPushManager. The app implements none, so it has no methods here; results reach the app's
 * XGPushBaseReceiver instead.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
}
