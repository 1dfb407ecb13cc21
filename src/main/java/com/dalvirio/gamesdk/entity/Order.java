/*
 * A plain holder for a billing order. The first ten fields, from oid to callbackInfo, can be set
 * and are the fields toString prints. signature through verifykey have getters only. The amount
 * and the game-coin count are kept as strings exactly as set, with no parsing or checking.
 */
package com.dalvirio.gamesdk.entity;

/**
 * 储值订单实体类
 *
 */
public class Order {
	private String oid; // 订单号
	private String creatTime; // 创建时间
	private String userName; // 账号
	private String role; // 角色
	private String game; // 游戏
	private String server; // 服务器
	private String currency; // 币种
	/**
	 * This is a string, so a value such as 6 or 6.00 is stored exactly as given, and any number
	 * handling happens where it is read.
	 */
	private String amount; // 金额
	private String glod; // 游戏币
	private String callbackInfo; // 透传信息
	private String signature; // 签名
	private String signedData; // 签名数据
	private String agentOrder; // 渠道订单号
	private String agentMoney; // 渠道金额
	private String sku; // 商品ID
	private String itemType; // 商品类型
	private String description; // 商品描述
	private String payTime; // 支付时间
	private String verifykey; // 校验key

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	/**
	 * userName and game have setters but no getters, so they can be seen only through toString.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getGlod() {
		return glod;
	}

	public void setGlod(String glod) {
		this.glod = glod;
	}

	public String getCallbackInfo() {
		return callbackInfo;
	}

	public void setCallbackInfo(String callbackInfo) {
		this.callbackInfo = callbackInfo;
	}

	public String getSignature() {
		return signature;
	}

	public String getSignedData() {
		return signedData;
	}

	public String getAgentOrder() {
		return agentOrder;
	}

	public String getAgentMoney() {
		return agentMoney;
	}

	public String getSku() {
		return sku;
	}

	public String getItemType() {
		return itemType;
	}

	public String getDescription() {
		return description;
	}

	public String getPayTime() {
		return payTime;
	}

	public String getVerifykey() {
		return verifykey;
	}

	/**
	 * Leaves out signature, signedData and the other fields that have only getters. An unset field
	 * prints as null.
	 */
	@Override
	public String toString() {
		return "Order [oid=" + oid + ", creatTime=" + creatTime + ", userName="
				+ userName + ", role=" + role + ", game=" + game + ", server="
				+ server + ", currency=" + currency + ", amount=" + amount
				+ ", glod=" + glod + ", callbackInfo=" + callbackInfo + "]";
	}
}
