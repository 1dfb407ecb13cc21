package com.dalvirio.gamesdk.entity;

/**
 * 布局 实体类
 * 
 *
 */
public class Size {
	public float width;
	public float height;
	public float topMargin;
	public float leftMargin;
	public float rightMargin;
	public float bottomMargin;

	/**
	 * 假定一个长宽值用来做布局
	 * 
	 * @param width
	 * @param height
	 */
	public Size(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * 布局所需要的参数 宽高 以及边距
	 * 
	 * @param width
	 * @param height
	 * @param topMargin
	 * @param leftMargin
	 * @param rightMargin
	 * @param bottomMargin
	 */
	public Size(float width, float height, float topMargin, float leftMargin,
			float rightMargin, float bottomMargin) {
		this.width = width;
		this.height = height;
		this.topMargin = topMargin;
		this.leftMargin = leftMargin;
		this.rightMargin = rightMargin;
		this.bottomMargin = bottomMargin;
	}

}
