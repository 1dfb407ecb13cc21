/*
 * One tile of a share board. It inflates a layout looked up by resource name into itself and keeps
 * its icon and label views. It then sizes the tile's inner RelativeLayout to a quarter of
 * ViewSize.W through LayoutUtil. Callers fill the tile afterwards with the two setters.
 */
package com.dalvirio.gamesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;

public class ShareBoardItemView extends RelativeLayout{

    Context mContext;
    ImageView mPlatformIcon;
    TextView mPlatFormName;
    
    public ShareBoardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ShareBoardItemView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    
    /**
     * Both constructors call this, and the setters depend on the views it finds here.
     */
    private void init(){
        LayoutInflater.from(mContext).inflate(RHelper.getLayoutResIDByName(mContext, "p2y9y_sdk_view_share_board_item"), this);
        RelativeLayout mRelativeLayout = (RelativeLayout) this.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_shareboard_relative"));
        mPlatformIcon = (ImageView) findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_shareboard_image"));
        mPlatFormName = (TextView) findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_shareboard_pltform_name"));
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The width is a quarter of the design width, and the height passed is 0.
        Size size = new Size(ViewSize.W/4.0f, 0);
        LayoutUtil.resetViewByRelativeParent(mRelativeLayout, size, dm, false);
    }
    
    /**
     * The argument is a drawable resource id, not a bitmap.
     */
    public void setPlatformIcon(int resId){
        mPlatformIcon.setImageResource(resId);
    }
    
    /**
     * The argument is a string resource id, so TextView resolves it against the current locale.
     */
    public void setPlatformName(int strResId){
        mPlatFormName.setText(strResId);
    }
    

}
