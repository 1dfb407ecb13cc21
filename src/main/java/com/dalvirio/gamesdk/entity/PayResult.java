package com.dalvirio.gamesdk.entity;

/**
 * 订单提交结果（BillingManager.submit的返回类型）
 *
 */
public class PayResult {
}
