/*
 * Opens and closes the menu by switching the first child between VISIBLE and GONE, which gives its
 * width back to the other children, and closes it as soon as inflation ends.
 */
package com.braroria.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 左侧滑动菜单布局：第一个子视图为菜单，显示在主内容左侧，初始为关闭
 */
public class LeftSliderLayout extends LinearLayout {

	public LeftSliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		close();
	}

	public boolean isOpen() {
		return getChildAt(0).getVisibility() == View.VISIBLE;
	}

	public void open() {
		getChildAt(0).setVisibility(View.VISIBLE);
	}

	public void close() {
		getChildAt(0).setVisibility(View.GONE);
	}
}
