/*
 * Callback interface whose only method, onSuccess, takes no arguments and returns nothing.
 */
package com.syderia.app.myinterface;

public interface sportsleepBack {

    void onSuccess();
}
