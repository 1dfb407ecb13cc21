/*
 * A base for layout models that holds the shared 524:490 panel ratio.
 */
package com.dalvirio.gamesdk.view;

public class ViewModel {

	protected final float scale = 524f / 490f;

	public ViewModel() {
	}

}
