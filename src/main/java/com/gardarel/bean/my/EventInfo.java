/*
 * Empty serializable type with no fields or behavior of its own.
 */
package com.gardarel.bean.my;

import java.io.Serializable;

public class EventInfo implements Serializable {

}
