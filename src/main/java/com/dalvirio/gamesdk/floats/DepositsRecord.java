/*
 * Shows the account's deposit history inside the given activity. The constructor sets the layout
 * and title, shows a loading dialog and starts RecordData on a new thread; that thread fetches the
 * records and posts the list update back through _handler. A null result shows a "no record"
 * toast, an empty list hides the list and shows the same toast, and a non-empty one is bound row
 * by row with a SimpleAdapter.
 */
package com.dalvirio.gamesdk.floats;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.view.TitleView;

import java.util.ArrayList;

public class DepositsRecord {
	
	private TitleView _mTitleView;
	/**
	 * Created with the no-argument constructor, so it is tied to the looper of the thread that
	 * builds this object; the posted UI update relies on that being the main thread.
	 */
	private Handler _handler = new Handler();
	private ListView _mListView;
	private DialogUtil _mDialogUtil;
	
	/**
	 * mHandler is only handed to UserManager; this class posts its own updates through _handler.
	 */
	public DepositsRecord(Context context , Handler mHandler){
		Activity activity = (Activity) context;
		UserManager mUserManager = new UserManager(activity, mHandler);
		findView(activity);
		initView(activity);
		_mDialogUtil = new DialogUtil(context);
		_mDialogUtil.showLoadingDialod("");
		new Thread(new RecordData(activity, mUserManager)).start();
	}
	
	private void findView(Activity activity) {
		activity.setContentView(RHelper.getLayoutResIDByName(activity, "p2y9y_sdk_view_deposits_record"));
		_mTitleView = (TitleView)activity.findViewById(RHelper.getIdResIDByName(activity, "deposits_record_title"));
		_mListView = (ListView)activity.findViewById(RHelper.getIdResIDByName(activity, "deposits_record_list"));
	}
	
	private void initView(Activity activity){
		_mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(activity, "p2y9y_deposits_record"));
		_mTitleView.mPreviousButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Runs the network fetch off the main thread and hands the list to _handler for all view
	 * changes.
	 */
	class RecordData implements Runnable{
		
		Activity activity;
		UserManager userManager;
		public RecordData(Activity activity , UserManager userManager){
			this.activity = activity;
			this.userManager = userManager;
		}

		@Override
		public void run() {
			try {
				// SimpleAdapter expects each element to be a map whose keys match the from array
				// below.
				final ArrayList result =  userManager.getDepositsRecord();
				_handler.post(new Runnable() {
					@Override
					public void run() {
						if(result == null){
							Toasts.makeText(activity, RHelper.getStringResIDByName(activity, "p2y9y_sdk_deposits_no_record"));
						}else{							
							if(result.size()>0){
								// from and to are parallel: the value under the key at index i
								// goes into the view at index i, e.g. deposit_record_gold fills
								// the view with that same id name.
								String[] from ={"deposit_record_game","deposit_record_way","deposit_record_gold","deposit_record_money","deposit_record_time"};
								int[] to = {RHelper.getIdResIDByName(activity, "deposit_record_game"),RHelper.getIdResIDByName(activity, "deposit_record_way"),RHelper.getIdResIDByName(activity, "deposit_record_gold"),RHelper.getIdResIDByName(activity, "deposit_record_money"),RHelper.getIdResIDByName(activity, "deposit_record_time")};
								SimpleAdapter simpleAdapter = new SimpleAdapter(activity, result, RHelper.getLayoutResIDByName(activity, "p2y9y_sdk_item_deposits_record"), from, to);
								_mListView.setAdapter(simpleAdapter);
							}else{
								_mListView.setVisibility(View.GONE);
								Toasts.makeText(activity, RHelper.getStringResIDByName(activity, "p2y9y_sdk_deposits_no_record"));
							}
						}
					}
				});	
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// The dialog is dismissed here, on the worker, right after the post is queued, so
				// it can close before the list is actually filled.
				_mDialogUtil.dismissDialod();
			}
			
		}
		
	}
	
}
