/*
 * Shows a one-button message dialog. The themed constructor inflates the layout, finds the message
 * text and OK button by resource name, and wires the button so that a tap dismisses the dialog.
 * Callers set the message through the public text field.
 */
package com.dalvirio.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.util.RHelper;

public class MyDialog extends Dialog implements View.OnClickListener{
	Context context;

	public TextView tv_mydialog_message;
	public Button btn_mydialog_ok;

	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Only this constructor runs setupView and then addListener. The order matters because
	 * addListener uses btn_mydialog_ok, which setupView assigns; the one-argument constructor runs
	 * neither, so both views stay unset.
	 */
	public MyDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		setupView();
		addListener();
	}

	private void reset(DisplayMetrics dm,View view, int w, int h, int left,
			float view_w, int view_h) {
		float sw, sh;
		RelativeLayout.LayoutParams params;
		sw = (float) w / ViewSize.W;
		sh = (float) h / ViewSize.H;
		params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Width and height scale from the display width and height separately; topMargin is left /
		// view_w * view_h in float, so 100, 50 and 20 give 40.
		params.width = (int) (dm.widthPixels * sw);
		params.height = (int) (dm.heightPixels * sh);
		params.topMargin = (int) (left / view_w * view_h);
	}

	private void resetTextSize(DisplayMetrics dm,TextView text, float textsize) {
		float f;
		// textsize is read as design units across ViewSize.W and turned into pixels of the real
		// width, then into sp through ViewSize.px2sp.
		f = (textsize / ViewSize.W) * dm.widthPixels;
		text.setTextSize(ViewSize.px2sp(context, f));
	}

	void addListener() {
		btn_mydialog_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The OK id is resolved by name on each click and compared with the clicked view's id;
		// clicks from any other view are ignored.
		if(v.getId() == RHelper.getIdResIDByName(context, "btn_mydialog_ok")){
			this.dismiss();
		}
	}

	void setupView() {
		// The layout must be set before the findViewById calls below, or they return no views.
		setContentView(RHelper.getLayoutResIDByName(context,"p7725_sdk_dialog"));
		DisplayMetrics dm ;
		float scalw_w, scalw_h;
		LinearLayout rl_diaog_root;
		dm = context.getResources().getDisplayMetrics();
		scalw_w = 548f / ViewSize.W;
		scalw_h = 216f / ViewSize.H;
		rl_diaog_root = (LinearLayout) findViewById(RHelper.getIdResIDByName(context, "rl_diaog_root"));
		tv_mydialog_message = (TextView) findViewById(RHelper.getIdResIDByName(context, "tv_mydialog_message"));

		btn_mydialog_ok = (Button) findViewById(RHelper.getIdResIDByName(context, "btn_mydialog_ok"));
	}
}
