/*
 * Lets the logged-in user pick or type a whole-number amount, then hands it to DepositsActivity.
 * onCreate runs init, which loads the preset amounts from a string-array resource and reads the
 * "originalMoney" extra. It then runs findView, which inflates the layout and builds a grid of
 * clickable amount cells, and finally initView and showView. onClick routes by view id: a preset
 * cell copies its text into the input, and the confirm button validates the input and starts
 * DepositsActivity for a result. When a child started with MONEY_REQUEST returns FINISH_RESULT,
 * this screen closes too.
 */
package com.dalvirio.gamesdk;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.floats.FloatManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.StringUtil;
import com.dalvirio.gamesdk.util.Toasts;

public class MoneyActivity extends BaseActivity implements View.OnClickListener{

	
	/**
	 * Set to this activity in init and used by the handler and the click code; it is null until
	 * onCreate has called init.
	 */
	Context mContext;
	EditText et_money;
	private TextView tv_sdk_money_user,tv_sdk_deposits_money;
	
	/**
	 * Holds the "originalMoney" extra at start, then the trimmed input text once confirm is
	 * pressed.
	 */
	String money;
	LinearLayout ll_money;
	public static final int ZHI_FU_BAO = 0;
	public static final int CAR_FU_TONG = 1;
	public static final int CHU_ZHI_KA = 2;
	public static final int YI_DONG_CHONG_ZHI_KA = 3;
	public static final int LIAN_TONG_CHONG_ZHI_KA = 4;
	public static final int DIAN_XIN_CHONG_ZHI_KA = 5;
	
	/**
	 * onCreateDialog turns this id into a progress dialog, and the handler removes it on message
	 * 1.
	 */
	public static final int WAIT_DIALOG = 10;
	/**
	 * Request code used for both CustomerServiceActivity and DepositsActivity, so either one can
	 * close this screen through onActivityResult.
	 */
	public static final int MONEY_REQUEST = 10012;
	public static final int FINISH_RESULT = 10013;
	
	/**
	 * Preset amounts from the resource array; the cell at index i gets view id i, which onClick
	 * uses to look its text back up.
	 */
	String[] moneyNumber;
	
	public static final String MONEY = "money";
	public static final String INFO = "info";
	
	/**
	 * Cells per table row in the amount grid.
	 */
	private static final int MONEY_LIST_LINE_MAX = 4;
	private EditText et_binding_input_username;// 输入用户名
	private EditText et_binding_input_pass;// 密码
	private EditText et_binding_verification_code;// 验证码
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bnd = msg.getData();
			User user = (User)bnd.getSerializable("user");
			switch (msg.what) {
			case 1:

				removeDialog(WAIT_DIALOG);
				Toasts.makeTextLong(mContext, findStringByName(
						"p2y9y_sdk_tv_binding_success"));
				showMoneyView();
				break;
			case 3:
				Toasts.makeTextLong(mContext,user.getMessage());
				break;
				
			case 4:
				Toasts.makeTextLong(mContext, findStringByName(
						"p2y9y_sdk_text_timeout"));
				break;

			}

		}
	};

	/**
	 * Must run after init, because the grid loop reads moneyNumber. The parameter shadows the
	 * mContext field but holds the same activity.
	 */
	private void findView(Context mContext){

		setContentView(this.findLayoutIdByName("p2y9y_sdk_activity_money"));
		ll_money = (LinearLayout) findViewByName("ll_money");
		findViewByName("bt_sdk_deposits_back_to_game").setOnClickListener(this);
		Button buttonMoneySure = (Button) findViewByName("et_money_sure");
		LayoutUtil.resetButtonSize(buttonMoneySure, mContext, new Size(0, 90, 80, 0, 0, 60), 36, getResources().getDisplayMetrics());
		buttonMoneySure.setOnClickListener(this);
		tv_sdk_money_user = (TextView) this.findViewByName("tv_sdk_deposits_user");
		tv_sdk_deposits_money = (TextView) this.findViewByName("tv_sdk_deposits_money");
		et_money = (EditText) this.findViewByName("et_money");
		TextView tv_money_service = (TextView) this.findViewByName("tv_money_service");
		tv_money_service.setOnClickListener(this);
		// 金额列表，每行 MONEY_LIST_LINE_MAX 个
		TableLayout tableLayout = (TableLayout) findViewByName("tl_money_root");
		TableRow tableRow = null;
		// A new TableRow starts whenever i is a multiple of MONEY_LIST_LINE_MAX. With 6 presets,
		// for example, i=0 and i=4 open rows, so the first row holds 4 cells and the second holds
		// 2.
		for (int i = 0,length=moneyNumber.length; i < length; i++) {
			if(i % MONEY_LIST_LINE_MAX ==0){
				TableLayout.LayoutParams layoutParamsTableRow = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
				tableRow = new TableRow(this);
				tableLayout.addView(tableRow, layoutParamsTableRow);
			}
			// A weight of 1 on each cell splits a row's width equally among its cells.
			TableRow.LayoutParams layoutParamsTextView = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT,1);
			if(i<MONEY_LIST_LINE_MAX){
				layoutParamsTextView.setMargins(1, 1, 1, 1);
			}else{
				layoutParamsTextView.setMargins(1, 1, 1, 1);
			}
			TextView moneyText = new TextView(this);
			moneyText.setBackgroundColor(Color.parseColor("#ffffff"));
			moneyText.setPadding(0, 10, 0, 10);
			moneyText.setGravity(Gravity.CENTER_HORIZONTAL);
			// Small ids 0..length-1 let onClick map a tapped cell back to moneyNumber; they share
			// the id space with the resource ids compared earlier in onClick.
			moneyText.setId(i);
			moneyText.setTextColor(getResources().getColorStateList(RHelper.getColorResIDByName(mContext, "p2y9y_sdk_gray")));
			moneyText.setText(moneyNumber[i]);
			moneyText.setOnClickListener(this);
			tableRow.addView(moneyText,layoutParamsTextView);
			
		}

	}

	private void init() {
		mContext=this;
		moneyNumber=getResources().getStringArray(RHelper.getArrayResIDByName(mContext, "p2y9y_money"));
		
		// Optional prefill amount; initView puts it into the input only when it is non-empty.
		money = this.getIntent().getStringExtra("originalMoney");
	}
	
	
	/**
	 * Shows the current user name, centers the name and its label vertically, and hides the money
	 * label and its value.
	 */
	private void initView() {
		tv_sdk_money_user.setText(UserManager.getCurrentName(mContext));
		RelativeLayout.LayoutParams userParams = (RelativeLayout.LayoutParams) tv_sdk_money_user.getLayoutParams();
		userParams.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams userLabelParams = (RelativeLayout.LayoutParams)this.findViewByName("tv_sdk_deposits_user_str").getLayoutParams();
		userLabelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.findViewByName("tv_sdk_deposits_money_str").setVisibility(View.GONE);
		tv_sdk_deposits_money.setVisibility(View.GONE);
		if(!StringUtil.isEmpty(money)){
			et_money.setText(money);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request or result code is ignored, so the user stays on this screen.
		if(requestCode==MONEY_REQUEST && resultCode==FINISH_RESULT){
			this.finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		
		// The named-id checks come before the numeric check for amount cells, so a resource id is
		// never treated as an index.
		int id = v.getId();
		if (id == findViewIdByName("tv_money_service")) {
			startActivityForResult(new Intent(mContext,CustomerServiceActivity.class), MONEY_REQUEST);
		}else if (id == RHelper.getIdResIDByName(mContext, "bt_sdk_deposits_back_to_game")) {
			finish();
		}else if(id == findViewIdByName("et_money_sure")){
				
				money = et_money.getText().toString().trim();
				if("".equals(money)){
					Toasts.makeTextLong(mContext, findStringByName( "p2r9r_sdk_deposits_no_choose_money"));
					return ;
				}
				
				// Accepts whole numbers 1 through 100000 inclusive, compared as floats. For example, "0.5" is
				// rejected and "100000" is accepted.
				if(money.matches("\\d+") && Float.valueOf(money).compareTo(Float.valueOf("1")) >= 0 && Float.valueOf(money).compareTo(Float.valueOf("100000")) <= 0){
				}else{
					Toasts.makeText(mContext, "请输入0到10万之间的整数");
					return ;
				}
				// The earlier digit check and the upper bound of 100000 keep Integer.valueOf
				// inside int range; for example, "250" is sent as the int 250 under MONEY.
				Intent payIntent = new Intent(mContext,DepositsActivity.class);
				payIntent.putExtra(MONEY, Integer.valueOf(money));
				// The INFO extra is passed through unchanged from this activity's own intent.
				payIntent.putExtra(INFO, this.getIntent().getStringExtra(INFO));
				startActivityForResult(payIntent, MONEY_REQUEST);
				
		}else if(id <= moneyNumber.length){//money
			// The cell id is its index; tapping the third cell (id 2) puts moneyNumber[2] into the
			// input.
			et_money.setText(moneyNumber[id]);
		}else if (id == findViewIdByName("btn_binding_back")) {
			showMoneyView();
		} else if (id == findViewIdByName("btn_register")) {
			// The username, password and verification fields are checked in that order, and the
			// first empty one stops with a toast.
			String username = et_binding_input_username.getText()
					.toString().trim();// 获取用户名
			if (username == null || username.equals("")) {
				Toasts.makeText(mContext, findStringByName(
						"p2y9y_sdk_text_no_username"));
				return;

			}
			String pass = et_binding_input_pass.getText().toString()
					.trim();// 获取用户密码
			if (pass == null || pass.equals("")) {
				Toasts.makeText(mContext, findStringByName(
						"p2y9y_sdk_text_no_password"));
				return;
			}
			String checkPass = et_binding_verification_code.getText()
					.toString().trim();
			if (checkPass == null || checkPass.equals("")) {
				Toasts.makeText(mContext, findStringByName(
						"p2y9y_sdk_text_no_password"));
				return;
			}


			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: init fills moneyNumber before findView builds the grid, and findView
		// assigns the views before initView uses them.
		init();
		findView(mContext);
		initView();
		showView();
	}
	
	
	private void showMoneyView() {
		ll_money.setVisibility(View.VISIBLE);
	}

	private void showView() {
		showMoneyView();
	
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case WAIT_DIALOG:
			dialog = new ProgressDialog(mContext);
			((ProgressDialog) dialog).setMessage("加載中...");
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Calls FloatManager.onPause each time this screen comes to the foreground.
		FloatManager.onPause();
		
	}
	
	
}
