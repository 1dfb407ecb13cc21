/*
 * Reads and writes app settings kept in two private preference files. One holds the
 * remember-password flag, and the other (cof) holds payment ids, the agreement URL, customer
 * service contacts and the logging switch.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvirio.gamesdk.entity.CustomerService;
import com.dalvirio.gamesdk.log.Print;

public class SharePreUtil {
	
	private String REMEMBER_PASSWORD = "remember_password";
	private String REMEMBER_PASSWORD_KEY = "remember";
	private String COF = "cof";
	
	Context mContext;
	
	public SharePreUtil(Context mContext) {
		this.mContext = mContext;
	}

	private SharedPreferences getSharePreference(String sharePreferenceName) {
		return mContext.getSharedPreferences(sharePreferenceName, Context.MODE_PRIVATE);
	}
	
	public boolean getRememberPassword() {
		return getSharePreference(REMEMBER_PASSWORD).getBoolean(REMEMBER_PASSWORD_KEY, false);
	}
	
	public void rememberPassword(boolean value) {
		SharedPreferences.Editor editor = getSharePreference(REMEMBER_PASSWORD).edit();
		editor.putBoolean(REMEMBER_PASSWORD_KEY, value);
		editor.commit();
	}
	
	public int[] getPayments() {
		// Defaults to {-1}, which is also returned when the stored list is empty or any part fails
		// to parse, because parsed is adopted only after the whole loop; "1,3" gives {1,3}, while
		// "1,x" or "1, 3" gives {-1}.
		int[] payments = new int[]{
				-1
		};

		try {
			String paymentIds = getSharePreference(COF).getString("payment", "");
			if(!"".equals(paymentIds)) {
				String[] parts = paymentIds.split(",");
				int[] parsed = new int[parts.length];
				for(int i = 0;i < parsed.length;i++) {
					parsed[i] = Integer.parseInt(parts[i]);
				}
				payments = parsed;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return payments;
	}
	
	public String getAgreementUrl() {
		return getSharePreference(COF).getString("agreement_site", "");
	}
	
	public CustomerService getCustomerService() {
		CustomerService customerService = new CustomerService();
		SharedPreferences sharePreference = getSharePreference(COF);
		// Missing keys become empty strings rather than null.
		customerService.officialSite = sharePreference.getString("official_site", "");
		customerService.serviceEmail = sharePreference.getString("service_email", "");
		customerService.serviceQQ = sharePreference.getString("service_qq", "");
		customerService.serviceTel = sharePreference.getString("service_tel", "");
		return customerService;
	}
	
	public void setLogger() {
		// Logging through Print stays off unless the cof file stores logger as true.
		Print.setIsAcceptPrint(getSharePreference(COF).getBoolean("logger", false));
	}
	
}
