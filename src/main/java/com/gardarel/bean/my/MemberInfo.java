/*
 * Serializable bean that groups an index string, a list of UserInfo records and one CodeInfo, each
 * exposed through plain getters and setters with no checks.
 */
package com.gardarel.bean.my;

import com.gardarel.bean.CodeInfo;
import com.gardarel.bean.UserInfo;

import java.io.Serializable;
import java.util.List;

public class MemberInfo implements Serializable {
	/**
	 * The explicit id keeps serialized copies readable after recompiling, as long as field changes
	 * stay compatible.
	 */
	private static final long serialVersionUID = -746331137477969434L;
	public String index;
	private List<UserInfo> userinfo;
	private CodeInfo codeinfo;
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public List<UserInfo> getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(List<UserInfo> userinfo) {
		this.userinfo = userinfo;
	}
	public CodeInfo getCodeinfo() {
		return codeinfo;
	}
	public void setCodeinfo(CodeInfo codeinfo) {
		this.codeinfo = codeinfo;
	}
	
	
}
