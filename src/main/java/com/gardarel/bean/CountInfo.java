/*
 * Serializable holder of three ints, size_a, size_b and size_c, each 0 until set, with plain
 * getters and setters and no range check.
 */
package com.gardarel.bean;

import java.io.Serializable;

public class CountInfo implements Serializable {

	private int size_a;
	private int size_b;
	private int size_c;

	public int getSize_a() {
		return size_a;
	}

	public void setSize_a(int size_a) {
		this.size_a = size_a;
	}

	public int getSize_b() {
		return size_b;
	}

	public void setSize_b(int size_b) {
		this.size_b = size_b;
	}

	public int getSize_c() {
		return size_c;
	}

	public void setSize_c(int size_c) {
		this.size_c = size_c;
	}

}
