/*
 * Holds the four customer-service contact values as public strings, and each one starts as an
 * empty string rather than null.
 */
package com.dalvirio.gamesdk.entity;

/**
 * 客服信息实体类，由SharePreUtil从cof配置中的official_site、service_email、service_qq、service_tel填充
 *
 */
public class CustomerService {
	public String officialSite = ""; // 官网地址
	public String serviceEmail = ""; // 客服邮箱
	public String serviceQQ = ""; // 客服QQ
	public String serviceTel = ""; // 客服电话
}
