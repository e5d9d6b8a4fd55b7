/*
 * Describes one service with id, service_uuid, serviceName, serviceContent, serverUserId and
 * phone, all strings with getters only. id and service_uuid are two separate identifiers, and
 * nothing here links them.
 */
package com.gardarel.model;

/**
 * 服务到家的服务类型
 */
public class ServiceType {
	private String id;
	private String service_uuid;
	private String serviceName;
	private String serviceContent;
	private String serverUserId;
	private String phone;

	public String getId() {
		return id;
	}

	public String getService_uuid() {
		return service_uuid;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getServiceContent() {
		return serviceContent;
	}

	public String getServerUserId() {
		return serverUserId;
	}

	public String getPhone() {
		return phone;
	}
}
