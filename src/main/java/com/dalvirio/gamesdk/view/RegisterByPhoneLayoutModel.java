/*
 * Lays out the phone-registration panel for the current screen width. Like the login panel, it
 * sizes the root from the display width and derives the height from that width at 524:490. It then
 * places each child through ScreenUtils.reset in the 490 by 524 frame and sets text sizes right
 * after sizing. The children are the phone, SMS-code and password rows, the send-code button, the
 * agreement text, the back button and its label, the confirm button and the switch-to-username
 * button. Edit fields and buttons are kept in public fields; the title and row backgrounds are
 * only sized.
 */
package com.dalvirio.gamesdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.BaseActivity;
import com.dalvirio.gamesdk.util.ScreenUtils;

public class RegisterByPhoneLayoutModel extends ViewModel {
    public RegisterByPhoneLayoutModel(Context context,RelativeLayout root,DisplayMetrics dm) {
        float scale_w, scale_h;
        int w, h;
        RelativeLayout.LayoutParams params;
        // The context must be a BaseActivity for the by-name lookups; any other Context throws
        // ClassCastException here.
        BaseActivity activity = (BaseActivity) context;

        scale_w = 490f / ViewSize.W; // 原图大小, 转 图像宽度倍数
        scale_h = 524f / ViewSize.H; // 原图大小, 转 图像高度倍数
        ScreenUtils utils = new ScreenUtils();

        // The root's parent must be a RelativeLayout, or this cast fails.
        params = (RelativeLayout.LayoutParams) root.getLayoutParams();
        w = (int) (dm.widthPixels * scale_w);
        // The height follows the width at 524:490: w = 100 gives h = (int) 106.94 = 106.
        h = (int) (w * 1.0693878f);
        params.width = w;
        params.height = h;

        utils.reset(dm,activity.findViewByName("iv_registerbp_title"), 228f, 58f,w,h,139,42,490.0f,524.0f);
        utils.reset(dm, activity.findViewByName("v_registerbp_input_username_background"), 408f, 59f,
                w, h, 41, 126, 490.0f, 524.0f);
        btn_registerbp_phone_icon = (Button) activity.findViewByName("btn_registerbp_phone_icon");
        utils.reset(dm, btn_registerbp_phone_icon, 16f, 23f, w, h, 62, 144, 490.0f, 524.0f);
        et_registerbp_phone = (EditText) activity.findViewByName("et_registerbp_phone");
        utils.reset(dm, et_registerbp_phone, 300f, 59f,
                w, h, 82, 126, 490.0f, 524.0f);
        utils.resetTextSize(context,dm, et_registerbp_phone, 24);
        utils.reset(dm, activity.findViewByName("v_registerbp_input_sms_background"), 408f, 59f,
                w, h, 41, 199, 490.0f, 524.0f);
        btn_registerbp_sms_icon = (Button) activity.findViewByName("btn_registerbp_sms_icon");
        utils.reset(dm, btn_registerbp_sms_icon, 21f, 15f, w, h, 64, 222, 490.0f, 524.0f);
        // Unlike the other fields, the SMS field gets width 200, and the 123-wide send button
        // below gets first offset 312, past 82 + 200 = 282.
        et_registerbp_input_sms = (EditText) activity.findViewByName("et_registerbp_input_sms");
        utils.reset(dm, et_registerbp_input_sms, 200f, 59f,
                w, h, 82, 199, 490.0f, 524.0f);
        utils.resetTextSize(context,dm, et_registerbp_input_sms, 24);
        btn_registerbp_send_sms = (Button) activity.findViewByName("btn_registerbp_send_sms");
        utils.reset(dm, btn_registerbp_send_sms, 123f, 39f, w, h,312,209, 490.0f, 524.0f);
        utils.resetTextSize(context,dm, btn_registerbp_send_sms, 20);
        //密码框
        utils.reset(dm, activity.findViewByName("v_registerbp_input_pass_background"), 408f, 59f,
                w, h, 41, 272, 490.0f, 524.0f);
        btn_registerbp_pass_icon = (Button) activity.findViewByName("btn_registerbp_pass_icon");
        utils.reset(dm, btn_registerbp_pass_icon, 16f, 20f, w, h, 64, 292, 490.0f, 524.0f);
        et_registerbp_input_pass = (EditText) activity.findViewByName("et_registerbp_input_pass");
        utils.reset(dm, et_registerbp_input_pass, 300f, 59f,
                w, h, 82, 272, 490.0f, 524.0f);
        utils.resetTextSize(context,dm, et_registerbp_input_pass, 24);
        p2y9y_sdk_registerbp_agree_protocol = (TextView) activity.findViewByName("p2y9y_sdk_registerbp_agree_protocol");
        utils.reset(dm, p2y9y_sdk_registerbp_agree_protocol, 408f, 39f,
                w, h, 41, 341, 490.0f, 524.0f);
        utils.resetTextSize(context,dm, p2y9y_sdk_registerbp_agree_protocol, 22);
        //返回登陆
        btn_registerbp_back = (Button) activity.findViewByName("btn_registerbp_back");
        utils.reset(dm, btn_registerbp_back, 32f, 34.22041f, w, h, 41, 460,
                490.0f, 524.0f);
        utils.resetTextSize(context,dm,btn_registerbp_back,28);
        // The lookup name here is text_registerp_back2login, spelled differently from the field;
        // it must match the layout's id exactly, whatever the field is called.
        text_registerbp_back2login = (TextView) activity.findViewByName("text_registerp_back2login");
        utils.reset(dm, text_registerbp_back2login, 152f, 32f, w, h, 80, 460,
                490.0f, 524.0f);
        utils.resetTextSize(context, dm, text_registerbp_back2login, 22);
        btn_registerbp_confirm = (Button) activity.findViewByName("btn_registerbp_confirm");
        // The confirm button starts at second offset 388, below the agreement text's 341 + 39 =
        // 380.
        utils.reset(dm, btn_registerbp_confirm, 406f, 57f, w, h, 44, 388,
                490.0f, 524.0f);
        utils.resetTextSize(context, dm, btn_registerbp_confirm, 28);
        btn_registerbp_by_username = (Button) activity.findViewByName("btn_registerbp_by_username");
        // This uses the same 125 by 45 size at 324, 454 as the customer buttons on the login and
        // find-password panels.
        utils.reset(dm, btn_registerbp_by_username, 125f, 45f, w, h,324,454, 490.0f, 524.0f);
        utils.resetTextSize(context,dm, btn_registerbp_by_username, 22);
    }


    public ImageView iv_login_title;

    public EditText et_registerbp_phone;

    public EditText et_registerbp_input_sms;

    public EditText et_registerbp_input_pass;

    public Button btn_registerbp_sms_icon;

    public Button btn_registerbp_phone_icon;

    public Button btn_registerbp_pass_icon;

    public Button btn_registerbp_send_sms;

    public Button btn_registerbp_back;

    public Button btn_registerbp_confirm;

    public Button btn_registerbp_by_username;

    public TextView p2y9y_sdk_registerbp_agree_protocol;

    public TextView text_registerbp_back2login;
}
