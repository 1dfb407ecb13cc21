/*
 * Gives the SDK's screens lookups of layouts, strings, view ids, dimensions and drawables by
 * resource name, each resolved at run time through ResoureUtils, plus long toasts and FloatManager
 * calls that run before the superclass's pause and resume.
 */
package com.dalvirio.gamesdk;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.dalvirio.gamesdk.floats.FloatManager;
import com.dalvirio.gamesdk.util.ResoureUtils;

public class BaseActivity extends Activity{
	protected int findLayoutIdByName(String name){
		return ResoureUtils.getLayoutFromResoure(this, name);
	}
	
	protected String findStringByName(String name){
		return ResoureUtils.getStringFromResoure(this, name);
	}
	
	protected int findStringIdByName(String name){
		return ResoureUtils.getStringIdFromResoure(this, name);
	}
	
	/**
	 * Resolves the name to an id, then searches the current content view, so it finds views only
	 * after setContentView has run.
	 */
	public  View findViewByName(String name){
		return findViewById(findViewIdByName(name));
	}
	
	protected int findViewIdByName(String name){
		return ResoureUtils.getViewIdFromResoure(this, name);
	}
	
	protected float findViewSizeByName(String name){
		return ResoureUtils.getViewSizeFromResoure(this, name);
	}
	
	/**
	 * Formats the string resource named protpityID with value as its single argument, so a
	 * one-placeholder resource receives the value in that slot.
	 */
	protected String findtAndMergeString(String protpityID, String value){
		return getString(ResoureUtils.getStringIdFromResoure(this, protpityID), value);
	}
	
	@Override
	protected void onPause() {	
		FloatManager.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		FloatManager.onResume();
		super.onResume();
	}
	
	protected void showToast(int msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	protected void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 从资源文件中获取资源键为name的Drawable的资源id
	 * 
	 * @param name
	 *            资源键
	 * @return Drawable资源id
	 */
	protected int simpleGetDrawable(String name) {
		return ResoureUtils.getDrawableIdFromResoure(this, name);
	}

}
