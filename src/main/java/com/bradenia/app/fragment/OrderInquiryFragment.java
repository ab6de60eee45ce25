/*
 * Collects order query criteria, namely a date range, a date type and an order state, and opens
 * MyOrderFragment in main_frame with them as arguments. Both date buttons start at today's date
 * and open DateSetDialogQueryOrderActivity, whose reply is written back into the matching button
 * by request code 1 or 2; the query button checks the range and builds the argument bundle that
 * MyOrderFragment reads.
 */
package com.bradenia.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.bradenia.app.BaseFragment;
import com.bradenia.app.R;
import com.bradenia.app.activity.DateSetDialogQueryOrderActivity;
import com.bradenia.app.utils.OrderStateEnum;
import com.bradenia.app.utils.TimeUtils;

import java.util.Date;

public class OrderInquiryFragment extends BaseFragment implements View.OnClickListener {

	private Context context;
	private Button etStartDate, etEndDate;
	private Spinner etOrderType, etOrderState;
	private Button kq_query;
	private FragmentManager manager;

	/**
	 * Passed as end_date to the date picker on both requests; nothing here changes it.
	 */
	private String endDate = "2215-05-15";

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		context = getActivity();
		View root = LayoutInflater.from(context).inflate(R.layout.activity_query_order, container, false);

		findViewByIds(root);
		setOnListeners();
		return root;
	}

	private void findViewByIds(View root) {
		etStartDate = (Button) root.findViewById(R.id.etStartDate);
		etEndDate = (Button) root.findViewById(R.id.etEndDate);
		etOrderType = (Spinner) root.findViewById(R.id.etOrderType);
		etOrderState = (Spinner) root.findViewById(R.id.etOrderState);
		kq_query = (Button) root.findViewById(R.id.kq_query);
		// Both buttons start at today, so an untouched form queries today only.
		String date = TimeUtils.DATE_FORMAT_DATE.format(new Date());
		etStartDate.setText(date);
		etEndDate.setText(date);

	}

	private void setOnListeners() {
		etStartDate.setOnClickListener(this);
		etEndDate.setOnClickListener(this);
		kq_query.setOnClickListener(this);

	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.etStartDate:
			// The button's current text goes to the picker as departure_date, and request code 1
			// routes the reply to the start button.
			Intent intent = new Intent(getActivity(), DateSetDialogQueryOrderActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("departure_date", etStartDate.getText().toString());
			bundle.putString("end_date", endDate);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			break;

		case R.id.etEndDate:
			Bundle bundle2 = new Bundle();
			Intent intent2 = new Intent(getActivity(), DateSetDialogQueryOrderActivity.class);
			bundle2.putString("departure_date", etEndDate.getText().toString());
			bundle2.putString("end_date", endDate);
			intent2.putExtras(bundle2);
			startActivityForResult(intent2, 2);
			break;
		case R.id.kq_query:
			Bundle bundle3 = new Bundle();	
			bundle3.putString("startDate", etStartDate.getText().toString());
			bundle3.putString("endDate", etEndDate.getText().toString());
			// Compares the button texts as strings, which matches date order only while both use
			// the same fixed-width format with the largest unit first; a later start date shows a
			// toast and nothing is opened.
			if (etStartDate.getText().toString().compareTo(etEndDate.getText().toString()) > 0)
			{
				Toast.makeText(context, "起始日期不能大于截止日期!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// dateType is "0" when the type spinner shows this literal label and "1" for any
				// other choice.
				if ("订票日期".equals(etOrderType.getSelectedItem().toString().trim())) {
					bundle3.putString("dateType", "0");
				} else 
				{
					bundle3.putString("dateType", "1");
				}
				// A state code of "0" is treated as no filter: the key is left out, and
				// MyOrderFragment then leaves orderState out of its requests.
				if (!"0".equals(OrderStateEnum.getCode(etOrderState.getSelectedItem().toString())))
				{
					bundle3.putString("orderState", OrderStateEnum.getCode(etOrderState.getSelectedItem().toString()));
				}
				MyOrderFragment myorderfragment = new MyOrderFragment();
				myorderfragment.setArguments(bundle3);
				manager = getActivity().getSupportFragmentManager();
				FragmentTransaction transation = manager.beginTransaction();
				transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transation.replace(R.id.main_frame, myorderfragment);
				transation.commit();
			}
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 日期选择被取消时没有返回数据
		if (data == null)
		{
			return;
		}
		// Request code 1 fills the start date and 2 the end date; in both cases the chosen value
		// comes back under departure_date.
		switch (requestCode) {
		case 1:
			etStartDate.setText(data.getStringExtra("departure_date"));
			break;
		case 2:
			etEndDate.setText(data.getStringExtra("departure_date"));
			break;
		default:
			break;
		}

	}

}
