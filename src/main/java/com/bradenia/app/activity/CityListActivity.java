/*
 * Fetches the stops for a city id passed in the intent and lets the user pick one as the departure
 * point. onCreate wires the views, then starts an XHttp request: onResult parses values.resultList
 * into cityVos with Gson, and onPostExecute binds that list to the ListView. Picking a row passes
 * the chosen stop's name and code, together with the destination extras received from the caller,
 * to TicketReservationActivity and closes this screen. Leaving by back or the top bar instead
 * returns a placeholder origin as the result.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradenia.app.R;
import com.bradenia.app.adapter.CityAdapter;
import com.bradenia.app.bean.CityVo;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.widget.Topbar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 过路站点列表
 */
public class CityListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private Topbar topbar;
	private ListView listCity;
	/**
	 * Filled only by the network callback and stays null until the reply has been parsed.
	 */
	private List<CityVo> cityVos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		findViewByIds();
		setOnListeners();
		
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The caller supplies the id under the "cityVosId" extra, and it is sent as the "cityId"
		// parameter.
		String cityVosId = getIntent().getStringExtra("cityVosId");
		paramMap.put("cityId", cityVosId);
		new XHttp(Constants.CITY_QUERY_BY_ID, this, getApplication(), paramMap) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			public void onResult(String result) {
				try {          
                    JSONObject jsob = new JSONObject(result);       
                    String resultList = ((JSONObject) jsob.get("values")).get("resultList").toString();
                    Gson gson=new Gson();   
                    cityVos = gson.fromJson(resultList, new TypeToken<List<CityVo>>() {}.getType());              
                } catch (JSONException e) {   
                    e.printStackTrace();   
                } 
			}
			@Override
			protected void onPostExecute(String result) {
				// With cityVos null the list gets no adapter and stays empty, so no row can be
				// clicked.
				if(cityVos != null){
					listCity.setAdapter(new CityAdapter(CityListActivity.this, cityVos));
				}
			}
		}.execute();
	}
	
	@Override
	protected void findViewByIds() {
		topbar = (Topbar) findViewById(R.id.topbar);
		listCity = (ListView) findViewById(R.id.listCity);
	}
	
	@Override
	protected void setOnListeners() {

		topbar.setRightIsVisable(false);
	    topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {

			@Override
			public void rightClick() {
				
			}
			@Override
			public void leftClick() {
				onClickReturn();
			}
		});
	    listCity.setOnItemClickListener(this);
	}
	
	// 无论站点列表中是否获取到数据，都应该响应返回键操作。
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // onClickReturn sets the result and finishes before super also handles the key.
            onClickReturn();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    // 返回时回传默认的出发地提示。
    private void onClickReturn() {
        Intent data = new Intent();
        data.putExtra("origin", "请选择");
        // Result code 0 is Activity.RESULT_CANCELED; the caller reads the placeholder from the
        // "origin" extra.
        setResult(0, data);
        finish();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		String reachPlaces = getIntent().getStringExtra("reach_places");
		String arrivalDepotCode = getIntent().getStringExtra("arrivalDepotCode");
		bundle.putString("reach_places", reachPlaces);
		bundle.putString("arrivalDepotCode", arrivalDepotCode);
		// position indexes cityVos directly because the adapter was built from this same list.
		bundle.putString("origin", cityVos.get(position).getName());
		bundle.putString("startDepotCode", cityVos.get(position).getCode());
		// Forwards the choice by starting the reservation screen with a bundle rather than through
		// setResult, so the caller's onActivityResult gets no origin on this path.
		openActivity(TicketReservationActivity.class, bundle);
		finish();
	}

}
