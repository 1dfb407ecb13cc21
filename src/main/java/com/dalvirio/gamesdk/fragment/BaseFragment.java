/*
 * Shared base for the SDK's fragments: onCreate stores the host activity both as mContext and as a
 * FloatMenuMainActivity and builds an ImageLoader on it, so these fields are usable only after
 * onCreate and only inside that activity type.
 */
package com.dalvirio.gamesdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalvirio.gamesdk.drawableCache.ImageLoader;
import com.dalvirio.gamesdk.floats.FloatMenuMainActivity;

/**
 * Fragment抽取类
 */
public class BaseFragment extends Fragment {
	public Context mContext;
	public ImageLoader mImageLoader;
	public FloatMenuMainActivity floatMenuMainActivity;
	
	/**
	 * Returns its argument unchanged; subclasses can override it to report a different result.
	 */
	public boolean onBackPressed(boolean isBackKey) {
		return isBackKey;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a child activity returns 10021, the host activity passes that same code on as its
		// own result and closes.
		if (resultCode == 10021) {
			((Activity) mContext).setResult(resultCode);
			((Activity) mContext).finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		floatMenuMainActivity = ((FloatMenuMainActivity)getActivity());
		mImageLoader = new ImageLoader(mContext);
	}
}
