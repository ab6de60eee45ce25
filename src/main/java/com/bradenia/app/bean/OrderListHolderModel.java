/*
 * Holds five public TextView references for one order-list row so that the row's views can be set
 * and read directly, without accessors.
 */
package com.bradenia.app.bean;

import android.widget.TextView;

/**
 * 订单查询列表封装类
 */
public class OrderListHolderModel {
    public TextView startDate;
    public TextView station;
    public TextView msg;
    public TextView money;
    public TextView orderDate;
}
