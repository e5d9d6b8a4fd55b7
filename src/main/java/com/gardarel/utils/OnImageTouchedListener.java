/*
 * Single-method callback interface whose onImageTouched takes no arguments and returns nothing.
 */
package com.gardarel.utils;

public interface OnImageTouchedListener {
	
	public void onImageTouched();

}
