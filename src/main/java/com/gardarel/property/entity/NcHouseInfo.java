/*
 * Serializable group of six public string fields describing a house, with a toString that lists
 * all six by name and prints null for any field never set.
 */
package com.gardarel.property.entity;

import java.io.Serializable;

public class NcHouseInfo  implements Serializable{
	
	public String ownerName;//房主姓名
	
	public String buildingName;//房屋名称
	
	public String project;//项目名称
	
	public String area;//所在层数（所在楼层；第一层 第二层........）
	
	public String univalent;//单价
	
	public String endTime;//欠费至哪个月份

	@Override
	public String toString() {
		return "NcHouseInfo [ownerName=" + ownerName + ", buildingName=" 
				+ buildingName + ", project=" + project + ", area="
				+ area + ", univalent=" + univalent + ", endTime=" + endTime
				+ "]";
	}
	
	
	
}
