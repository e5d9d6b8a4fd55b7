/*
 * Serializable class with no fields or methods, so its instances carry no data.
 */
package com.gardarel.property.entity;

import java.io.Serializable;

public class PayMentUnionPayInfo  implements Serializable{
	
}
