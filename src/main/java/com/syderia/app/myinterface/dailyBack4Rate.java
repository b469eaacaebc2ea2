/*
 * Callback interface whose only method, onRate, takes no arguments and returns nothing.
 */
package com.syderia.app.myinterface;

public interface dailyBack4Rate {
    void onRate();
}
