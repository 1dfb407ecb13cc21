/*
 * The contract through which BackHandledFragment tells its host activity which fragment started
 * most recently.
 */
package com.dalvirio.gamesdk.interfa;

import com.dalvirio.gamesdk.fragment.BackHandledFragment;

/**
 * 宿主Activity实现此接口，记录当前优先处理返回键的Fragment
 * 
 */
public interface BackHandledInterface {
	public void setSelectedFragment(BackHandledFragment selectedFragment);
}
