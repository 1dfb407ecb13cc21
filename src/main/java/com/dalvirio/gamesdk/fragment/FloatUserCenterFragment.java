/*
 * Shows the floating user-center screen: a title, the current user name, four menu rows, an invite
 * button and an exchange link. Every click goes through onClick, which opens another activity,
 * shows a toast or starts a background request. onCreateView binds the views in findView and then
 * fills them in initView, which also creates mHandler for the exchange request. Rows that start a
 * child activity for result use request code 10020, and onActivityResult re-runs initView when
 * that code comes back. The exchange request runs on a worker thread and returns its outcome
 * through MyHandler.
 */
package com.dalvirio.gamesdk.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.p2y9y.downloadmanager.DownloadListActivity;
import com.dalvirio.gamesdk.ShareBoardActivity;
import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.floats.FloatDetailMainActivity;
import com.dalvirio.gamesdk.floats.MyAccountItemView;
import com.dalvirio.gamesdk.manager.CustomerManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.StringUtil;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.view.TitleView;

import org.json.JSONObject;

/**
 * 用户中心Fragment
 *
 */
public class FloatUserCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The four menu rows; initView pairs them with its icon and text arrays by index, in this
     * order.
     */
    private MyAccountItemView user_center_change_password, user_center_binding_username, user_center_download_manager, user_center_deposits_record;

    private TextView user_center_exchange_text;
    TitleView mTitleView;
    TextView mUsernameTextView;
    private LinearLayout user_center_user_info;
    private Button user_center_invite_by_fb;
    DisplayMetrics dm;
    DialogUtil _mDialogUtil;
    UserManager userManager;
    /**
     * Built in initView on the thread that runs onCreateView, so handleMessage runs on that
     * thread; the worker thread in getExchange only posts to it.
     */
    Handler mHandler;
    /**
     * Code passed to CustomerManager.loginOtherUcapp to request the exchange page url.
     */
    protected static final String EXCHANGE = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RHelper.getLayoutResIDByName(mContext, "p2y9y_sdk_fragment_user_center"), container, false);
        findView(view);
        initView();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the name logic from initView so the label is refreshed each time the fragment
        // resumes; a null or empty name is replaced by the fallback label before it is formatted
        // into the string resource.
        String userName = UserManager.getCurrentName(mContext);
        if(StringUtil.isEmpty(userName))
        	userName = "未登录";
        mUsernameTextView.setText(mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_customer_service_user_name"), userName));
    }

    /**
     * 寻找控件
     *
     * @param view
     */
    private void findView(View view) {
        // Ids are resolved by name at run time, so each name must match an id in the layout
        // inflated in onCreateView.
        user_center_change_password = (MyAccountItemView) view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_change_password"));
        user_center_binding_username = (MyAccountItemView) view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_binding_username"));
        user_center_download_manager = (MyAccountItemView) view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_download_manager"));
        user_center_deposits_record = (MyAccountItemView) view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_deposits_record"));
        mTitleView = (TitleView) view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_title"));
        mUsernameTextView = (TextView) view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_username"));
        user_center_user_info = (LinearLayout) view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_userinfo"));
        user_center_invite_by_fb = (Button) view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_invite_by_fb"));
        user_center_exchange_text = (TextView) view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_exchange_text"));
        // All six views share this fragment as their click listener, and onClick tells them apart
        // by view id.
        user_center_change_password.setOnClickListener(this);
        user_center_binding_username.setOnClickListener(this);
        user_center_download_manager.setOnClickListener(this);
        user_center_deposits_record.setOnClickListener(this);
        user_center_invite_by_fb.setOnClickListener(this);
        user_center_exchange_text.setOnClickListener(this);
    }

    /**
     * 设置控件
     */
    public void initView() {
        mHandler = new MyHandler();
        mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_user_center"));
        String userName = UserManager.getCurrentName(mContext);
        if(StringUtil.isEmpty(userName))
        	userName = "未登录";
        mUsernameTextView.setText(mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_customer_service_user_name"), userName));
        // Red, underlined text makes the exchange entry look like a link.
        user_center_exchange_text.setTextColor(Color.RED);
        user_center_exchange_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Copies the stored user's phone-binding flag into the static UserManager.isPhoneBing;
        // with no stored user the previous value stays.
        User user = UserDeclare.getUser(mContext);
        if (user != null) {
	  		UserManager.isPhoneBing = user.getBind_phone();
        }

        // Five icons for four rows: entries 0 to 3 are the row icons by index, and the fifth is
        // used only as a row background in setViewData.
        int[] iconResID = new int[]{RHelper.getDrawableResIDByName(mContext, "p7725_sdk_change_password_off"),
                RHelper.getDrawableResIDByName(mContext, "p7725_sdk_binding_off"),
                RHelper.getDrawableResIDByName(mContext, "p7725_sdk_download_off"),
                RHelper.getDrawableResIDByName(mContext, "p7725_sdk_stored_value_off"),
                RHelper.getDrawableResIDByName(mContext, "p2y9y_sdk_user_center_item_bg")};

        int[] textResID = new int[]{RHelper.getStringResIDByName(mContext, "p2y9y_change_password"), RHelper.getStringResIDByName(mContext, "p2y9y_binding_account"), RHelper.getStringResIDByName(mContext, "p2y9y_download_manage"), RHelper.getStringResIDByName(mContext, "p2y9y_deposits_record")};

        // These rows and the two arrays above must keep the same order: password, binding,
        // download, deposits record.
        MyAccountItemView[] itemViews = new MyAccountItemView[]{user_center_change_password, user_center_binding_username, user_center_download_manager, user_center_deposits_record};

        setViewData(itemViews, iconResID, textResID);

        // dm is read once and shared by the three LayoutUtil calls below.
        dm = getResources().getDisplayMetrics();

        LayoutUtil.resetButtonSize(user_center_invite_by_fb, mContext, new Size(180f, 70f, 0, 0, 0, 0), 28f, dm);
        LayoutUtil.resetText(mUsernameTextView, mContext, null, 30f, dm);
        LayoutUtil.resetView(user_center_user_info, new Size(0f, 110f, 20f, 0, 0, 0), dm, false);
    }

    /**
     * Loops over itemViews.length, so iconResID and textResID must be at least that long. Index 3 is
     * fixed: it always takes the last icon entry as its background.
     */
    public void setViewData(MyAccountItemView[] itemViews, int[] iconResID, int[] textResID) {
        for (int i = 0; i < itemViews.length; i++) {
            itemViews[i].user_center_left_icon_image.setBackgroundResource(iconResID[i]);
            itemViews[i].user_center_item_text.setText(textResID[i]);
            if (i == 3) {
                // 最后一项使用单独的背景
                itemViews[i].user_center_item_parent_relative.setBackgroundResource(iconResID[iconResID.length - 1]);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10020 is the code used by the password, binding and download rows; the deposits-record
        // row uses startActivity, so returning from it does not refresh the view.
        if (requestCode == 10020) {
            initView();
        }
    }

    /**
     * 根据不同的点击进入到不同的Activity
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        int id = view.getId();
        // Read before any branch, so every click, including the invite button, needs
        // UserManager.currentUser to be set.
        boolean oauth = UserManager.currentUser.isOauth();
        if (id == RHelper.getIdResIDByName(mContext, "user_center_invite_by_fb")) {
            showShare();
        } else if (id == RHelper.getIdResIDByName(mContext, "user_center_change_password")) {
            // Accounts signed in through OAuth cannot change the password or bind here; they see a
            // toast and no activity starts.
            if(oauth){
                Toast.makeText(mContext, getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_changepsw_unsport_by_oauth")), Toast.LENGTH_LONG).show();
            }else{
                intent = new Intent(mContext, FloatDetailMainActivity.class);
                // FloatDetailMainActivity serves three rows, told apart by the "type" extra:
                // changePassword, binding or depositsRecord.
                intent.putExtra("type", "changePassword");
                startActivityForResult(intent, 10020);
            }
        } else if (id == RHelper.getIdResIDByName(mContext, "user_center_binding_username")) {
            if(oauth){
                Toast.makeText(mContext, getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_binding_unsport_by_oauth")), Toast.LENGTH_LONG).show();
            }else {
                intent = new Intent(mContext, FloatDetailMainActivity.class);
                intent.putExtra("type", "binding");
                startActivityForResult(intent, 10020);
            }
        } else if (id == RHelper.getIdResIDByName(mContext, "user_center_download_manager")) {
            intent = new Intent(mContext, DownloadListActivity.class);
            startActivityForResult(intent, 10020);
        } else if (id == RHelper.getIdResIDByName(mContext, "user_center_deposits_record")) {
            intent = new Intent(mContext, FloatDetailMainActivity.class);
            intent.putExtra("type", "depositsRecord");
            startActivity(intent);
        } else if (id == RHelper.getIdResIDByName(mContext, "user_center_exchange_text")) {
        	getExchange();
        }
    }
    
    private void getExchange(){
    	// The loading dialog is built on the first exchange click and reused after that.
    	if(_mDialogUtil==null){
    		_mDialogUtil = new DialogUtil(mContext);
    	}
    	_mDialogUtil.showLoadingDialod();
		// The request runs off the main thread, and results reach the UI through mHandler: what 1
		// carries the url, what 2 means a null response, an empty url or an exception. The dialog
		// is dismissed in finally.
		new Thread(){
			public void run() {
				try {
					CustomerManager customerManager = new CustomerManager(mContext, mHandler);
					JSONObject jsonObject = customerManager.loginOtherUcapp(EXCHANGE);

					Message msg = Message.obtain();
					if (jsonObject != null) {
						// optString returns an empty string when "url" is absent, so that case is
						// sent as what 2, the same as a null response.
						String url = jsonObject.optString("url");
						if (!StringUtil.isEmpty(url)) {
							msg.what = 1;
							msg.obj = url;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(2);
						}
					} else {
						mHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				}finally{
					_mDialogUtil.dismissDialod();
				}
			};
		}.start();
	}
    
    /**
     * Opens the server-supplied url with whatever app handles ACTION_VIEW for it. Started from
     * mContext, so a url that comes back after the fragment is detached still opens.
     */
    private void jumpToBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(intent);
    }

    class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            // Only what 1 and what 2 do anything here: 1 opens the url in msg.obj, and 2 shows the
            // request-failed toast. Every message, including other values, is then passed to the
            // base Handler.
            switch (msg.what) {
                case 1:
                	String url = (String)msg.obj;
                	jumpToBrowser(url);
                    break;
                case 2:
                	Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext, "p2y9y_sdk_toast_request_fail"));
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private void showShare() {
        // Started from mContext rather than through the fragment, with no result expected.
        Intent intent = new Intent(mContext, ShareBoardActivity.class);
        mContext.startActivity(intent);
    }

}
