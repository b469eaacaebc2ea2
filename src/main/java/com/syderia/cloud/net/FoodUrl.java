/*
 * Holds one relative endpoint path, for food combination recommendations.
 */
package com.syderia.cloud.net;

public class FoodUrl {

	/**
	 * 食材推荐
	 */
	public static final String foodcombo = "/health/food/combo";
}
