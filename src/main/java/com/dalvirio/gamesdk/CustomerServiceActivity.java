/*
 * Shows customer support contact details. findView builds the layout from a named resource and
 * takes its views from a CustomerServiceLayoutModel, and initView fills each text by formatting a
 * named string with a field of the CustomerService that SharePreUtil returns. onCreate runs
 * findView before initView because initView writes into the views that findView assigns. The back
 * button closes the screen, and the website line opens the official site in a browser.
 */
package com.dalvirio.gamesdk;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.CustomerService;
import com.dalvirio.gamesdk.floats.FloatManager;
import com.dalvirio.gamesdk.util.DeviceUtils;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.ScreenSetting;
import com.dalvirio.gamesdk.util.SharePreUtil;
import com.dalvirio.gamesdk.view.CustomerServiceLayoutModel;

import java.util.ArrayList;
import java.util.HashMap;

/*************************************************************************************************
 * 本地客服类
 *************************************************************************************************/
public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener{
	public static final String URL = "customer_url";
	public static final String PARAMS = "params";
	public static final String HEAD_URL = "deposit_head_url";
	public static final String REDIRECT_URL = "redirect_url";
	Context mContext = this;
	ArrayList<String> list;
	HashMap<String, Object> map;
	String url;
	String head_url;
	String game;
	String token;
	private RelativeLayout rl_customer_root;
	private Button btn_customer_back;
	private TextView tv_customer_talk_to,tv_customer_email,tv_customer_visit_web,tv_customer_number;
	private CustomerService customerService;
	
	private void findView(){
		setContentView(findLayoutIdByName("p2y9y_sdk_activity_customer_service"));
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		rl_customer_root = (RelativeLayout)findViewById(RHelper.getIdResIDByName(mContext, "rl_customer_root"));
		CustomerServiceLayoutModel customerServiceLayoutModel = new CustomerServiceLayoutModel(mContext, rl_customer_root, displayMetrics);
		btn_customer_back = customerServiceLayoutModel.btn_customer_back;
		tv_customer_talk_to = customerServiceLayoutModel.tv_customer_talk_to;
		tv_customer_email = customerServiceLayoutModel.tv_customer_email;
		tv_customer_visit_web = customerServiceLayoutModel.tv_customer_visit_web;
		tv_customer_number = customerServiceLayoutModel.tv_customer_number;
	}

	private void initView(){
		// The four texts take serviceQQ, serviceEmail, officialSite and serviceTel in that order;
		// only the back button and the website line get click handling.
		customerService =new SharePreUtil(mContext).getCustomerService();
		tv_customer_talk_to.setText(findtAndMergeString("p2y9y_sdk_tv_customer_talk_to", customerService.serviceQQ));
		tv_customer_email.setText(findtAndMergeString("p2y9y_sdk_tv_customer_email", customerService.serviceEmail));
		tv_customer_visit_web.setText(findtAndMergeString("p2y9y_sdk_tv_customer_visit_web", customerService.officialSite));
		tv_customer_number.setText(findtAndMergeString("p2y9y_sdk_tv_customer_number", customerService.serviceTel));
		btn_customer_back.setOnClickListener(this);
		tv_customer_visit_web.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Ids are compared against names resolved at click time, so a view whose id matches
		// neither name does nothing.
		if(v.getId()==findViewIdByName("btn_customer_back")){
			finish();
		}else if(v.getId()==findViewIdByName("tv_customer_visit_web")){
			DeviceUtils.openUrlByBrowser(mContext, customerService.officialSite);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenSetting.init(mContext);
		findView();
		initView();
	}
	
	/**
	 * super.onResume runs BaseActivity's hook, which calls FloatManager.onResume first; the
	 * onPause call that follows leaves FloatManager paused while this screen is in front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		FloatManager.onPause();
	}
}
