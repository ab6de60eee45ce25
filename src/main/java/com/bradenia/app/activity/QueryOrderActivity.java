/*
 * Collects order search criteria (a date range, a date type and an order state) and opens
 * MyOrderActivity with them in a Bundle. Both date buttons start at today's date and open
 * DateSetDialogQueryOrderActivity for a result, told apart by request codes 1 and 2.
 * onActivityResult writes the chosen date back onto the matching button. The buttons' text is the
 * only place the selected dates are kept, and the top bar's right action reads it when searching.
 */
package com.bradenia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.bradenia.app.R;
import com.bradenia.app.utils.OrderStateEnum;
import com.bradenia.app.utils.TimeUtils;
import com.bradenia.app.widget.Topbar;

import java.util.Date;

public class QueryOrderActivity extends BaseActivity implements View.OnClickListener
{
    
    private Topbar topbar;
    
    private Button etStartDate;
    
    /**
     * 截止日期
     */
    private String endDate = "2215-05-15";
    
    private Button etEndDate;
    
    private Spinner etOrderType;
    
    private Spinner etOrderState;
    
    private Context context;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_order);
        context = this;
        findViewByIds();
        setOnListeners();
    }
    
    @Override
    protected void findViewByIds()
    {
        topbar = (Topbar)findViewById(R.id.topbar);
        etStartDate = (Button)findViewById(R.id.etStartDate);
        etEndDate = (Button)findViewById(R.id.etEndDate);
        etOrderType = (Spinner)findViewById(R.id.etOrderType);
        etOrderState = (Spinner)findViewById(R.id.etOrderState);
        // Both buttons start on today's date, so a search with no dates changed covers a single
        // day.
        String today = TimeUtils.DATE_FORMAT_DATE.format(new Date());
        etStartDate.setText(today);
        etEndDate.setText(today);
    }
    
    @Override
    protected void setOnListeners()
    {
        topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener()
        {
            
            @Override
            public void rightClick()
            {
                Bundle bundle = new Bundle();
                bundle.putString("startDate", etStartDate.getText().toString());
                bundle.putString("endDate", etEndDate.getText().toString());
                // The date texts are compared as strings; this orders them correctly when both
                // share one fixed-width, year-first pattern, for example "2015-03-09" sorts before
                // "2015-03-10". Equal dates pass.
                if (etStartDate.getText().toString().compareTo(etEndDate.getText().toString()) > 0)
                {
                    Toast.makeText(QueryOrderActivity.this, "起始日期不能大于截止日期!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The type spinner is matched by its label text: that one label maps to dateType
                // "0" and every other selection maps to "1".
                if ("订票日期".equals(etOrderType.getSelectedItem().toString().trim()))
                {
                    bundle.putString("dateType", "0");
                }
                else
                {
                    bundle.putString("dateType", "1");
                }
                // A code of "0" from OrderStateEnum leaves orderState out of the Bundle, so
                // MyOrderActivity receives no state filter.
                if (!"0".equals(OrderStateEnum.getCode(etOrderState.getSelectedItem().toString())))
                {
                    bundle.putString("orderState", OrderStateEnum.getCode(etOrderState.getSelectedItem().toString()));
                }
                openActivity(MyOrderActivity.class, bundle);
            }
            
            @Override
            public void leftClick()
            {
                finish();
            }
        });
        etStartDate.setOnClickListener(this);
        etEndDate.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The picker gets the button's current text as its starting date; request code 1 marks
            // the answer for the start button.
            case R.id.etStartDate:
                Intent intent = new Intent(this, DateSetDialogQueryOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("departure_date", etStartDate.getText().toString());
                bundle.putString("end_date", endDate);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                break;
            // Code 2 marks the end button; the picker returns its choice under the same
            // "departure_date" key in both cases.
            case R.id.etEndDate:
                Bundle bundle1 = new Bundle();
                Intent intent1 = new Intent(this, DateSetDialogQueryOrderActivity.class);
                bundle1.putString("departure_date", etEndDate.getText().toString());
                bundle1.putString("end_date", endDate);
                intent1.putExtras(bundle1);
                startActivityForResult(intent1, 2);
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // 日期选择被取消时没有返回数据
        if (data == null)
        {
            return;
        }
        // resultCode is not checked; any returned Intent updates the button for its request code,
        // and an unknown code is ignored.
        switch (requestCode)
        {
            case 1:
                etStartDate.setText(data.getStringExtra("departure_date"));
                break;
            case 2:
                etEndDate.setText(data.getStringExtra("departure_date"));
                break;
        }
        
    }
}
