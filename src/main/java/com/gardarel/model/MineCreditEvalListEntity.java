/*
 * Serializable holder for a credit-evaluation list: one overall star score plus the individual
 * evaluation entries.
 */
package com.gardarel.model;

import com.gardarel.llhz.entity.NeighbourEvaluateUserResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的信用评价列表实体类
 *
 */
public class MineCreditEvalListEntity  implements Serializable{
	private static final long serialVersionUID = 3358814260656730856L;
	private float totalStar;
	/**
	 * Null until set, so readers should guard before iterating.
	 */
	private ArrayList<NeighbourEvaluateUserResponse> evaluate;
	
	public float getTotalStar() {
		return totalStar;
	}
	public void setTotalStar(float totalStar) {
		this.totalStar = totalStar;
	}
	public ArrayList<NeighbourEvaluateUserResponse> getEvaluate() {
		return evaluate;
	}
	public void setEvaluate(ArrayList<NeighbourEvaluateUserResponse> evaluate) {
		this.evaluate = evaluate;
	}
	
	
}
