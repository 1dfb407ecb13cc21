/*
 * Sizes the find-password panel to the current screen width, then places its title, username and
 * phone rows, confirm, back and customer controls inside it. The constructor does all the work. It
 * derives the panel width w from the display width and the height h from w at the fixed 524:490
 * ratio, and writes both into the root's layout params. It then passes each child to
 * ScreenUtils.reset with its design size and offsets, together with w, h and the 490 by 524 frame.
 * The buttons, edit fields and back label are kept in public fields for the activity; the title
 * and row backgrounds are only sized.
 */
package com.dalvirio.gamesdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.BaseActivity;
import com.dalvirio.gamesdk.util.ScreenUtils;

public class FindPasswordLayoutModel extends ViewModel {
    public FindPasswordLayoutModel(Context context,RelativeLayout root,DisplayMetrics dm) {
        RelativeLayout.LayoutParams params;
        float scale_w, scale_h;
        int w, h;
        ScreenUtils utils = new ScreenUtils();
        // The context must be a BaseActivity, because every child is looked up by resource name
        // through it; any other Context throws ClassCastException here.
        BaseActivity activity = (BaseActivity) context;

        scale_w = 490f / ViewSize.W; // 原图大小, 转 图像宽度倍数
        scale_h = 524f / ViewSize.H; // 原图大小, 转 图像高度倍数
        // The root must already sit under a RelativeLayout parent, or this cast fails; its width
        // and height are overwritten just below.
        params = (RelativeLayout.LayoutParams) root.getLayoutParams();
        w = (int) (dm.widthPixels * scale_w);
        // The height follows the computed width, not the display height, so the panel keeps the
        // 490 by 524 aspect: w = 100 gives h = (int) 106.94 = 106.
        h = (int) (w * 1.0693878f);
        params.width = w;
        params.height = h;
        // Every reset call passes the same w, h and 490 by 524 frame used for the root, so the
        // child sizes and offsets are given in that frame's design units, 228 by 58 for this
        // title.
        utils.reset(dm, activity.findViewByName("iv_findpass_title"), 228f, 58f, w, h, 139, 42, 490.0f, 524.0f);
        utils.reset(dm, activity.findViewByName("v_findpass_input_username_background"), 408f, 59f,
                w, h, 41, 126, 490.0f, 524.0f);
        view_findpass_button_phone_icon = (Button) activity.findViewByName("view_findpass_button_phone_icon");
        utils.reset(dm, view_findpass_button_phone_icon, 16f, 23f, w, h, 62, 144, 490.0f, 524.0f);
        et_findpass_input_username = (EditText) activity.findViewByName("et_findpass_input_username");
        utils.reset(dm, et_findpass_input_username, 300f, 59f,
                w, h, 82, 126, 490.0f, 524.0f);
        // The text size is set right after the view is sized, with the same display metrics, so
        // the text scales with the screen width used for the box.
        utils.resetTextSize(context,dm, et_findpass_input_username, 24);
        utils.reset(dm, activity.findViewByName("v_findpass_input_phone_background"), 408f, 59f,
                w, h, 41, 207, 490.0f, 524.0f);
        view_findpass_button_sms_icon = (Button) activity.findViewByName("view_findpass_button_sms_icon");
        utils.reset(dm, view_findpass_button_sms_icon, 16f, 23f, w, h, 64, 226, 490.0f, 524.0f);
        et_findpass_input_phone = (EditText) activity.findViewByName("et_findpass_input_phone");
        utils.reset(dm, et_findpass_input_phone, 300f, 59f,
                w, h, 82, 207, 490.0f, 524.0f);
        utils.resetTextSize(context,dm, et_findpass_input_phone, 24);

        // The back button and its label share the second offset 460 and a height of 32; the label
        // starts at 80, past the button's 41 + 32 = 73.
        btn_findpass_back = (Button) activity.findViewByName("btn_findpass_back");
        utils.reset(dm, btn_findpass_back, 32f, 32f, w, h, 41, 460, 490.0f,
                524.0f);

        text_registerbp_back2login = (TextView) activity.findViewByName("text_registerbp_back2login");
        utils.reset(dm, text_registerbp_back2login, 152f, 32f, w, h, 80, 460,
                490.0f, 524.0f);
        utils.resetTextSize(context, dm, text_registerbp_back2login, 22);

        // These casts require the named views in the inflated layout to be Button, EditText or
        // TextView; a different widget type throws ClassCastException.
        btn_findpass_ok = (Button) activity.findViewByName("btn_findpass_ok");
        utils.reset(dm, btn_findpass_ok, 406f, 57f, w, h, 44, 320, 490.0f,
                524.0f);
        utils.resetTextSize(context, dm, btn_findpass_ok, 28);

        btn_findpass_customer = (Button) activity.findViewByName("btn_findpass_customer");
        utils.reset(dm, btn_findpass_customer, 125f, 45f, w, h, 324, 454,
                490.0f, 524.0f);
        utils.resetTextSize(context, dm, btn_findpass_customer, 22);
    }

    public EditText et_findpass_input_username;

    public EditText et_findpass_input_phone;

    public EditText et_findpass_verification_code;

    public Button btn_findpass_ok;

    public Button btn_findpass_back;

    public Button view_findpass_button_phone_icon;

    public Button view_findpass_button_text_icon;

    public Button view_findpass_button_sms_icon;

    public Button view_findpass_button_obtain_code;

    public Button btn_findpass_customer;

    public TextView text_registerbp_back2login;
}
