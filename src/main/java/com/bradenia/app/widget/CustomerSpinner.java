/*
 * Spinner that skips disabled SpinnerItems. setList supplies the list matching the adapter's data,
 * setSelection ignores disabled positions, and setAdapter moves a disabled initial selection to
 * the first enabled item.
 */
package com.bradenia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.bradenia.app.bean.SpinnerItem;

import java.util.List;

/**
 * 选项可以不可用的Spinner：SpinnerItem.isEnabled()为false的选项不能被选中
 */
public class CustomerSpinner extends Spinner {

	/** 选项列表，与适配器中的数据一致 */
	private List<SpinnerItem> list;

	public CustomerSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置选项（在setAdapter之前调用）
	 */
	public void setList(List<SpinnerItem> list) {
		this.list = list;
	}

	/**
	 * 设置适配器后，默认选中的选项不可用时改为选中第一个可用的选项
	 */
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
		if (list != null && getSelectedItemPosition() >= 0
				&& !list.get(getSelectedItemPosition()).isEnabled()) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isEnabled()) {
					// Calls the superclass directly so this class's own setSelection filter is not
					// applied again.
					super.setSelection(i);
					break;
				}
			}
		}
	}

	/**
	 * 下拉列表点击时也走这里，不可用的选项不做选中
	 */
	@Override
	public void setSelection(int position) {
		// When no list is set, or the position is at or beyond its size, the call falls through to
		// normal selection.
		if (list != null && position < list.size() && !list.get(position).isEnabled()) {
			return;
		}
		super.setSelection(position);
	}
}
