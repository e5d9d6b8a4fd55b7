package com.yuntongxun.ecsdk;

/**
 * Stand-in for the Yuntongxun VoIP SDK's login parameters: the VoIP account and the login mode.
 * The stand-in ECDevice has no server to log in to, so they are not kept.
 */
public class ECInitParams {

	public enum LoginMode {
		/** Log in unless another device holds the account. */
		AUTO,
		/** Log in even if another device holds the account. */
		FORCE_LOGIN
	}

	private ECInitParams() {
	}

	public static ECInitParams createParams() {
		return new ECInitParams();
	}

	public void setUserid(String userid) {
	}

	public void setMode(LoginMode mode) {
	}
}
