/*
 * Holds public TextView references for one title and one date.
 */
package com.bradenia.app.bean;

import android.widget.TextView;

public class QuestionListHolderModel {
	/**
     * 标题
     */
    public TextView title;
    /**
     * 日期
     */
    public TextView date;
}
