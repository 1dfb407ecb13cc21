/*
 * Sends payment and order data to the game server. pay checks the login and the stored user's
 * server id, role id and role name, then opens DepositsActivity or MoneyActivity depending on the
 * stored isRation flag. payment, submitGoogleOrder and submit each build a form from
 * UserManager.addCommon plus their own fields, sign it with Signature.parse and post it through
 * HttpUtils. saveData and mapToJSON convert between flat strings and Order fields for that flow.
 */
package com.dalvirio.gamesdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalvirio.gamesdk.DepositsActivity;
import com.dalvirio.gamesdk.MoneyActivity;
import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.entity.BillingResult;
import com.dalvirio.gamesdk.entity.Order;
import com.dalvirio.gamesdk.entity.PayResult;
import com.dalvirio.gamesdk.log.Print;
import com.dalvirio.gamesdk.util.HttpUtils;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.Signature;
import com.dalvirio.gamesdk.util.StreamUtils;
import com.dalvirio.gamesdk.util.StringUtil;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.util.WebUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class BillingManager {

	/**
	 * Property key that submit looks up in WebUtil's properties to find the order-confirm url.
	 */
	public static final String BILLING_URL = "billing_url";

	/**
	 * Builds a flat JSON object by string concatenation. Every value is written as a quoted string
	 * through its toString, so the number 5 becomes "5" and null becomes "null", and keys follow
	 * HashMap iteration order. The trailing comma is removed before the closing brace, and a null
	 * map returns null.
	 */
	private String mapToJSON(HashMap<String, Object> map) {
		if (map != null) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("{");
			Iterator it = map.entrySet().iterator();
			String key;
			Object value;
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				key = (String) entry.getKey();
				value = entry.getValue();
				buffer.append("\"" + key + "\"" + ":" + "\"" + value + "\"" + ",");
			}
			buffer.deleteCharAt(buffer.length() - 1);
			buffer.append("}");
			return buffer.toString();
		}
		return null;
	}

	public static void pay(Activity context, String callback_info, String amount) {
		// Returns silently when not logged in, with no toast, unlike the checks below.
		boolean isLogin = UserDeclare.isLogin(context);
		if (!isLogin) {
			return;
		}

		List<String> list = new ArrayList<String>();

		// Server id, role id and role name must all be non-empty; the first missing one shows its
		// own toast and stops the payment.
		String serverID = UserDeclare.getUser(context).getServerid();
		if (serverID == null || serverID.equals("")) {
			Toasts.makeText(context,
					context.getString(RHelper.getStringResIDByName(context, "p2y9y_sdk_text_no_serverid")));
			return;
		}
		String roleId = UserDeclare.getUser(context).getRoleid();
		if (roleId == null || roleId.equals("")) {
			Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context, "p2y9y_sdk_text_no_roleid")));
			return;
		}

		String roleName = UserDeclare.getUser(context).getRolename();

		if (roleName == null || roleName.equals("")) {
			Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context, "p2y9y_sdk_text_no_role")));
			return;
		}

		list.add(callback_info);

		// isRation is read from the private "cof" preferences and defaults to false, which sends
		// the player to MoneyActivity.
		SharedPreferences preferences = context.getSharedPreferences("cof",
				Context.MODE_PRIVATE);

		boolean isRation = preferences
				.getBoolean("isRation", false);
		Intent intent = null;
		if (isRation) {
			intent = new Intent(context, DepositsActivity.class);
			if (!StringUtil.isEmpty(amount)) {
				// When set, amount must be a decimal integer string, because Integer.valueOf
				// throws NumberFormatException otherwise. For example, "60" gives the int extra
				// money 60 here and the string extra originalMoney "60" below.
				intent.putExtra("money", Integer.valueOf(amount));
			}
			intent.putExtra("isRation", isRation);
		} else {
			intent = new Intent(context, MoneyActivity.class);
		}
		// Both screens get the callback info; originalMoney is added only when amount is
		// non-empty.
		intent.putExtra("info", callback_info);
		if (!StringUtil.isEmpty(amount)) {
			intent.putExtra("originalMoney", amount);
		}
		context.startActivity(intent);
	}

	/**
	 * 提交谷歌服务器订单话费
	 * 
	 * @param context
	 * @param signtrue
	 * @param signtrue_data
	 * @param order_data
	 * @return
	 */
	public static String submitGoogleOrder(Context context, String signtrue,
			String signtrue_data, String order_data){
		// Starts as an empty string, so a failed request returns "" here, while payment returns
		// null.
		String result = "";
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			WebUtil webUtils = new WebUtil();
			Properties properties = webUtils.getProperties(context);
			String url = properties.getProperty("submit_google_order_url");
			map.putAll(UserManager.addCommon(context));
			map.put("username", UserManager.getCurrentName(context));
			map.put("signtrue", signtrue);
			map.put("signtrue_data", signtrue_data);
			map.put("order_data", order_data);
			// Signature.parse gets the map before "sign" is added, so it does not see any field
			// put after this line.
			String sign = Signature.parse(context, map);
			map.put("sign", sign);
			InputStream inputStream = HttpUtils.postByHttpClient(context,
					"submit_google_order_url", url, map);
			result = StreamUtils.read(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Passes the card number and password to payment unchanged.
	 */
	public String payByCaiFuTong(Context context, int payment, int paymentType, int amount, String cardSN, String cardPWD,
			String callbackInfo) {
		return payment(context, payment, paymentType, amount, cardSN, cardPWD, callbackInfo);
	}

	public String payByYinLian(Context context, int payment, int amount,
			String callbackInfo) {
		// Sends no card data: payment_type is 0 and the card number and password are empty, so
		// card_info is just the amount and two separators, for example 100 gives "100@@".
		return payment(context, payment, 0, amount, "", "", callbackInfo);
	}

	public String payment(Context context, int payment, int payment_type, int amount,
			String cardSN, String cardPWD, String callbackInfo) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			WebUtil webUtils = new WebUtil();
			Properties properties = webUtils.getProperties(context);
			String url = properties.getProperty("deposit_url");
			map.putAll(UserManager.addCommon(context));
			map.put("username", UserManager.getCurrentName(context));
			map.put("payment", payment);
			map.put("payment_type", payment_type);
			map.put("amount", amount);
			// Server, role name and role id come from the stored user; if there is no stored user,
			// the request ends in the catch and returns null.
			map.put("server", UserDeclare.getUser(context).getServerid());
			map.put("role", UserDeclare.getUser(context).getRolename());
			map.put("roleid", UserDeclare.getUser(context).getRoleid());
			// Joins the amount, card number and password with '@', for example 50, "SN1" and "PW1"
			// give "50@SN1@PW1".
			String cardInfo = amount + "@" + cardSN + "@" + cardPWD;
			map.put("card_info", cardInfo);
			map.put("info", callbackInfo);
			map.put("package_name", context.getPackageName());
			String sign = Signature.parse(context, map);
			map.put("sign", sign);
			InputStream inputStream = HttpUtils.postByHttpClient(context, "deposit_url", url, map);
			result = StreamUtils.read(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null if the request throws; otherwise whatever StreamUtils.read returns.
		return result;
	}

	public BillingResult parseResult(String backData) {
		return new BillingResult(backData);
	}

	public String[] saveData(String returnData, Order order) {
		// Expects at least nine comma-separated key:value fields in this order: oid, create time,
		// user name, role, game, server, currency, amount and gold; fewer fields throw
		// ArrayIndexOutOfBoundsException. Each value is the text after the first colon up to any
		// second colon, for example "time:12:30" stores "12", and a field with no colon stores "".
		// Returns the raw fields.
		String[] pairs = returnData.split(",");
		String[] pair;
		pair = pairs[0].split(":");
		order.setOid(pair.length > 1 ? pair[1] : "");
		pair = pairs[1].split(":");
		order.setCreatTime(pair.length > 1 ? pair[1] : "");
		pair = pairs[2].split(":");
		order.setUserName(pair.length > 1 ? pair[1] : "");
		pair = pairs[3].split(":");
		order.setRole(pair.length > 1 ? pair[1] : "");
		pair = pairs[4].split(":");
		order.setGame(pair.length > 1 ? pair[1] : "");
		pair = pairs[5].split(":");
		order.setServer(pair.length > 1 ? pair[1] : "");
		pair = pairs[6].split(":");
		order.setCurrency(pair.length > 1 ? pair[1] : "");
		pair = pairs[7].split(":");
		order.setAmount(pair.length > 1 ? pair[1] : "");
		pair = pairs[8].split(":");
		order.setGlod(pair.length > 1 ? pair[1] : "");
		return pairs;
	}

	public PayResult submit(Context context, Order order, String callbackInfo) {
		// A null order returns null without sending a request.
		if (order == null) {
			return null;
		}
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			WebUtil webUtils = new WebUtil();
			Properties properties = webUtils.getProperties(context);
			String url = properties.getProperty(BILLING_URL);
			// Sets callbackInfo on the order first, so the callbackInfo entry in orderData below
			// carries it.
			order.setCallbackInfo(callbackInfo);
			map.putAll(UserManager.addCommon(context));
			map.put("username", UserManager.getCurrentName(context));
			map.put("signtrue", order.getSignature());
			map.put("signtrue_data", order.getSignedData());

			// The order fields are sent as one JSON string under order_data, built by mapToJSON,
			// while signtrue and signtrue_data stay separate form fields.
			HashMap<String, Object> orderData = new HashMap<String, Object>();
			orderData.put("oid", order.getOid());
			orderData.put("action", "callback");
			orderData.put("timestamp", order.getCreatTime());
			orderData.put("role", order.getRole());
			orderData.put("server", order.getServer());
			orderData.put("currency", order.getCurrency());
			orderData.put("amount", order.getAmount());
			orderData.put("gold", order.getGlod());
			orderData.put("agentOrder", order.getAgentOrder());
			orderData.put("agentMoney", order.getAgentMoney());
			orderData.put("sku", order.getSku());
			orderData.put("itemType", order.getItemType());
			orderData.put("description", order.getDescription());
			orderData.put("payTime", order.getPayTime());
			orderData.put("callbackInfo", order.getCallbackInfo());
			orderData.put("verifykey", order.getVerifykey());

			map.put("order_data", mapToJSON(orderData));

			String sign = Signature.parse(context, map);
			map.put("sign", sign);

			InputStream inputStream = HttpUtils.postByHttpClient(context, "billingOrderComfirm",
					url, map);
			// The reply body is read to its end into outStream; a null stream is only logged.
			if (inputStream != null) {
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				int read = -1;
				while ((read = inputStream.read()) != -1) {
					outStream.write(read);
				}
				outStream.close();
			} else {
				Print.out("返回信息为空");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
