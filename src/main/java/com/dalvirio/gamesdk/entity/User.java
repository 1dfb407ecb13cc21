/*
 * Serializable holder for a logged-in user's account, session, role, server and binding data.
 * Every field is private and reached through its own getter and setter, with no checks or logic.
 * toString gives a readable dump of most fields.
 */
package com.dalvirio.gamesdk.entity;

import java.io.Serializable;

/**
 * 
 * 登录用户的实体类
 * 
 *
 */
public class User implements Serializable {
	/**
	 * A fixed value stops Java serialization from computing one from the class shape, so adding
	 * methods does not by itself break reading stored objects.
	 */
	private static final long serialVersionUID = -3337404628223450921L;
	private String channel;
	private String nickname; // 昵称
	private String sex; // 性别
	private String openuid;

	private String message; // 返回状态
	private String a;
	private String userid; // 用户ID
	private String username; // 账号
	private String bind_username; // 绑定
	private String password; // 密码
	private String logintime; // 时间
	private String accesstoken; // 访问令牌
	private String sign; // 签名
	private String serverid; // 服务器ID
	private String roleid; // 角色
	private String rolename; // 角色
	private String game;

	/**
	 * The status code is an int here, while Reslut and SmsCodeResult keep their codes as strings.
	 */
	private int code; // 状态码
	private String dataJSON;
	/**
	 * The binding flag is kept as a String; isOauth below is the only boolean flag.
	 */
	private String isBind;
	private String bind_phone;
	/**
	 * Defaults to 0 until setAccount_status is called.
	 */
	private int account_status;
	private boolean isOauth;

	/**
	 * Set and read apart from serverid; toString prints only serverid.
	 */
	private String serverName;

	/**
	 * Static accessor for the serialization constant, so it returns the same value for every
	 * instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getA() {
		return a;
	}

	public String getAccesstoken() {
		return accesstoken;
	}

	public int getAccount_status() {
		return account_status;
	}

	public String getBind_phone() {
		return bind_phone;
	}

	public String getBind_username() {
		return bind_username;
	}

	public String getChannel() {
		return channel;
	}

	/**
	 * Returns 0 until setCode is called, since int fields start at zero.
	 */
	public int getCode() {
		return code;
	}

	public String getDataJSON() {
		return dataJSON;
	}

	public String getGame() {
		return game;
	}

	public String getIsBind() {
		return isBind;
	}

	public String getLogintime() {
		return logintime;
	}

	public String getMessage() {
		return message;
	}

	public String getNickname() {
		return nickname;
	}

	public String getOpenuid() {
		return openuid;
	}

	public String getPassword() {
		return password;
	}

	public String getRoleid() {
		return roleid;
	}

	public String getRolename() {
		return rolename;
	}

	public String getServerName() {
		return serverName;
	}

	public String getServerid() {
		return serverid;
	}

	public String getSex() {
		return sex;
	}

	public String getSign() {
		return sign;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Getter for isOauth; the matching setter is named setOauth.
	 */
	public boolean isOauth() {
		return isOauth;
	}

	public void setA(String a) {
		this.a = a;
	}

	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}

	public void setAccount_status(int account_status) {
		this.account_status = account_status;
	}

	public void setBind_phone(String bind_phone) {
		this.bind_phone = bind_phone;
	}

	public void setBind_username(String bind_username) {
		this.bind_username = bind_username;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setDataJSON(String dataJSON) {
		this.dataJSON = dataJSON;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public void setIsBind(String isBind) {
		this.isBind = isBind;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Named setOauth, though it writes isOauth, to pair with the getter isOauth().
	 */
	public void setOauth(boolean isOauth) {
		this.isOauth = isOauth;
	}

	public void setOpenuid(String openuid) {
		this.openuid = openuid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Builds a bracketed field list that includes password, accesstoken and sign as stored, but
	 * leaves out isBind, bind_phone, isOauth and serverName.
	 */
	@Override
	public String toString() {
		return "User [channel=" + channel + ", nickname=" + nickname + ", sex="
				+ sex + ", openuid=" + openuid + ", message=" + message
				+ ", a=" + a + ", userid=" + userid + ", username="
				+ username + ", bind_username=" + bind_username
				+ ", password=" + password + ", logintime=" + logintime
				+ ", accesstoken=" + accesstoken + ", sign=" + sign + ", code="
				+ code + ", dataJSON=" + dataJSON + ", serverid=" + serverid
				+ ", roleid=" + roleid + ", rolename=" + rolename + ", game="
				+ game + ", account_status=" + account_status + "]";
	}

}
