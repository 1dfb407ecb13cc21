/*
 * On each onStart the fragment registers itself with its host if the host implements
 * BackHandledInterface, so the host holds the fragment that started most recently. Other hosts are
 * left alone.
 */
package com.dalvirio.gamesdk.fragment;

import com.dalvirio.gamesdk.interfa.BackHandledInterface;

/**
 * 可优先处理返回键的Fragment。onStart时把自己登记到实现BackHandledInterface的宿主Activity，
 * 宿主的onBackPressed先调用它的onBackPressed(boolean)，返回true表示已处理。
 */
public abstract class BackHandledFragment extends BaseFragment {

	@Override
	public void onStart() {
		super.onStart();
		// 告诉宿主当前由这个Fragment先处理返回键
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}
}
