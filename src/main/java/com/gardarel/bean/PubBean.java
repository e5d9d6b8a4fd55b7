/*
 * Serializable wrapper around one list of string-keyed, string-valued maps; the list is stored and
 * returned by reference, not copied.
 */
package com.gardarel.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 在页面间传递的一组键值记录
 */
public class PubBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<HashMap<String,String>> list;

	public List<HashMap<String,String>> getList() {
		return list;
	}

	public void setList(List<HashMap<String,String>> list) {
		this.list = list;
	}
}
