/*
 * A plain holder for the values of a heartbeat report: account, server, role name and id, device
 * model, system version, resolution, state and access token. Every field starts as null and is
 * filled through its setter. Nothing here checks or converts the values.
 */
package com.dalvirio.gamesdk.entity;

/**
 * 心跳上报的内容
 *
 */
public class Note {
	private String username; // 账号
	private String server; // 服务器
	private String role; // 角色名
	private String roleid; // 角色ID
	private String phonebrand; // 手机型号
	private String version; // 系统版本
	private String resolution; // 分辨率
	private String state; // 心跳状态
	private String accesstoken; // 访问令牌

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getPhonebrand() {
		return phonebrand;
	}

	public void setPhonebrand(String phonebrand) {
		this.phonebrand = phonebrand;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAccesstoken() {
		return accesstoken;
	}

	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}

	/**
	 * Prints all nine fields in the order they are declared, and an unset field prints as null.
	 */
	@Override
	public String toString() {
		return "Note [username=" + username + ", server=" + server + ", role="
				+ role + ", roleid=" + roleid + ", phonebrand=" + phonebrand
				+ ", version=" + version + ", resolution=" + resolution
				+ ", state=" + state + ", accesstoken=" + accesstoken + "]";
	}
}
