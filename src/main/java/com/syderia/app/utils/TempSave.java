/*
 * Declares an empty class with no fields or methods.
 */
package com.syderia.app.utils;

public class TempSave {
}
