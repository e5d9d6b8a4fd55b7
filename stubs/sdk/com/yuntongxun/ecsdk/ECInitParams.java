package com.yuntongxun.ecsdk;

/**
 * Stand-in for the Yuntongxun VoIP SDK's login parameters: the VoIP account and the login mode.
 */
public class ECInitParams {

	public enum LoginMode {
		/** Log in unless another device holds the account. */
		AUTO,
		/** Log in even if another device holds the account. */
		FORCE_LOGIN
	}

	private String userid;
	private LoginMode mode = LoginMode.AUTO;

	private ECInitParams() {
	}

	public static ECInitParams createParams() {
		return new ECInitParams();
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserid() {
		return userid;
	}

	public void setMode(LoginMode mode) {
		this.mode = mode;
	}

	public LoginMode getMode() {
		return mode;
	}
}
