/*
 * Sizes ExitActivity's panel. The width is widthPixels * 490 / ViewSize.W and the height keeps the
 * 524:490 ratio. The content image, divider and two buttons are then placed with ScreenUtils.reset
 * on the 490 by 524 design canvas, and the title gets only a text size of 20.
 */
package com.dalvirio.gamesdk.view;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.ExitActivity;
import com.dalvirio.gamesdk.util.ScreenUtils;

/**
 * 关联ExitActivity
 */
public class ExitLayoutModel {
	// 布局
	public RelativeLayout rl_exit;
	// TextView
	public TextView exit_title;
	public ImageView iv_content;
	public View exit_horizontal_line;
	// Button
	public Button btn_exit_to_go;
	public Button btn_exit_to_confirm;
	
	
	public ExitLayoutModel(ExitActivity context,
			RelativeLayout rl_exit, DisplayMetrics dm) {
		// 设置屏幕适应
		float cgWidth = 490;
		float cgHeight = 524;
		float bl_width = cgWidth / ViewSize.W;
		float bl_height = cgHeight / ViewSize.H;
		ScreenUtils sutils = new ScreenUtils();
		
		RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) rl_exit
				.getLayoutParams();
		llp.width = (int) (dm.widthPixels * bl_width);
		// Computed in double arithmetic and then truncated, so a 490-pixel width gives exactly
		// 524.
		llp.height = (int) (llp.width * 524.0 / 490.0);
		int rl_exit_width = llp.width;
		int rl_exit_height = llp.height;
		
		// 退出游戏 
		exit_title = (TextView) context.findViewByName("exit_title");
		sutils.resetTextSize(context, dm, exit_title, 20);
		
		iv_content = (ImageView) context.findViewByName("iv_content");
		sutils.reset(dm, iv_content, 518, 328.8F, rl_exit_width, rl_exit_height, 0, 65, cgWidth, cgHeight);
		
		exit_horizontal_line = context.findViewByName("exit_horizontal_line");
		sutils.reset(dm, exit_horizontal_line, 518, 1, rl_exit_width, rl_exit_height, 0, 413, cgWidth, cgHeight);
		
		btn_exit_to_go = (Button) context.findViewByName("btn_exit_to_go");
		// Both buttons start at y 415, just below the divider at 413. The go button sits at x 256
		// and the confirm button at x 0.
		sutils.reset(dm, btn_exit_to_go, 259, 90, rl_exit_width, rl_exit_height, 256, 415, cgWidth, cgHeight);
		
		btn_exit_to_confirm = (Button) context.findViewByName("btn_exit_to_confirm");
		sutils.reset(dm, btn_exit_to_confirm, 259, 90, rl_exit_width, rl_exit_height, 0, 415, cgWidth, cgHeight);
	}

}
