package com.syderia.cloud.register;

/**
 * 第三方绑定/登陆回调
 */
public abstract class inThirdBindRespones {

    /**
     * 成功方法
     */
    public void onSuccess() {
    }
    /**
     * 失败方法
     */
    public void onFailure() {
    }
}
