/*
 * Shows the user names passed in by the launching Intent and hands the chosen one back to the
 * caller. onCreate reads the extras through init, builds the views through setupView, then
 * attaches the adapter. init has to run first because it fills names and height. Tapping a row or
 * pressing Back closes the screen with result code 200 and a "name" extra, while the up button
 * closes it with no result.
 */
package com.dalvirio.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalvirio.gamesdk.adapter.UserListAdapter;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.view.UserListLayoutModel;

import java.util.ArrayList;

/**
 * 用户列表界面
 */
public class UserListActivity extends Activity {
	/**
	 * Result code passed to setResult whenever a name is returned.
	 */
	public static final int resultCode=200;
	/**
	 * Name returned on Back. It starts empty, becomes the first entry once the list loads, and a
	 * tap overwrites it.
	 */
	String currentName="";
	ArrayList<String> names;
	/**
	 * Row height in pixels taken from the "height" extra, or 0 when the extra is absent.
	 */
	float height;
	Context context=this;
	ListView lv_userlist;
	RelativeLayout rl_userlist_root;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RHelper.getLayoutResIDByName(context, "p2y9y_sdk_activity_userlist"));
		init();
		setupView();
		// Without a "names" extra the list gets no adapter and currentName stays "".
		if(names!=null){
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	        
			UserListAdapter adapter=new UserListAdapter(context, names,displayMetrics,height);
		lv_userlist.setAdapter(adapter);
		// Preselecting the first entry makes Back without a tap return it; for names ["a","b"] the
		// caller gets "a".
		if(names.size()>0)currentName=names.get(0);}
	}
	
	/**
	 * With the empty default the caller receives "" under "name".
	 */
	private void goBack(String name){
		Intent intent=new Intent();
		intent.putExtra("name", name);
		setResult(resultCode, intent);
		finish();
	}
	
	private void init(){
		// Either extra may be missing, which leaves names null and height 0.
		names=getIntent().getStringArrayListExtra("names");
		height=getIntent().getFloatExtra("height",0);
	}
	
	private void setupView(){
		rl_userlist_root=(RelativeLayout)findViewById(RHelper.getIdResIDByName(context, "rl_userlist_root"));
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		UserListLayoutModel model=new UserListLayoutModel(context, rl_userlist_root, displayMetrics);
		lv_userlist=model.lv_userlist;
		lv_userlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes names directly because the adapter was built from the same
				// list.
				currentName=names.get(position);
				goBack(currentName);
			}
		});
		
		model.btn_login_showList_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Closes without setResult, so the caller gets the default cancelled result and no
				// name.
				finish();
			}
		});
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so that it returns currentName instead of only finishing.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			goBack(currentName);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
