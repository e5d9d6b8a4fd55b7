package com.yuntongxun.ecsdk.core.session;

/**
 * Stand-in for the Yuntongxun VoIP SDK's session holder. A session exists only while logged in
 * to a VoIP server, and the stand-in never is, so there is no session (null).
 */
public class SessionManager {

	public static Session getSession() {
		return null;
	}
}
