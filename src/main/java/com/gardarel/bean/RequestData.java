/*
 * Serializable generic wrapper for one ArrayList, exposed through getRequestResults and
 * setRequestResults; the list is stored and returned as given, and is null until set.
 */
package com.gardarel.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RequestData<E> implements Serializable{		
	private static final long serialVersionUID = -5754981902354043190L;
	private ArrayList<E> list;
	
	public ArrayList<E> getRequestResults() {
		return list;
	}
	
	public void setRequestResults(ArrayList<E> searchResults) {
		this.list = searchResults;
	}


}
