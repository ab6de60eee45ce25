/*
 * Loads a list of questions from the server and shows it, with buttons to re-sort it by title or
 * by date, open a search screen, add a question, or go back to the personal center. Each list load
 * uses an anonymous XHttp task: onPreExecute shows a progress dialog, onResult pulls the
 * "values.resultList" JSON text into a field, and onPostExecute parses that text with Gson and
 * shows either the list or tvMessage. Every list query sends the hosting activity's "theme" intent
 * extra when it is non-empty. Tapping a row fetches that question's detail with a second request
 * and opens the detail screen with the fields in a Bundle.
 */
package com.bradenia.app.fragment;

import com.bradenia.app.config.Constants;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradenia.app.BaseFragment;
import com.bradenia.app.MyApplication;
import com.bradenia.app.R;
import com.bradenia.app.activity.AddQuestionActivity;
import com.bradenia.app.activity.DetailQuestionActivity;
import com.bradenia.app.activity.MainActivity1;
import com.bradenia.app.activity.QueryQuestionActivity;
import com.bradenia.app.adapter.QuestionAdapter;
import com.bradenia.app.bean.QuestionModel;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.widget.Topbar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	private Context context ;
	private MyApplication app;
	private Topbar topbar;
	private FragmentManager manager;
	private RadioButton btn1,btn2,btn3;
	private TextView tvMessage;
	private ListView listView1;
	/**
	 * Static, so the title sort order survives for as long as the process does, shared by every
	 * instance of this fragment; each btn1 click flips it between "0" and "1".
	 */
	private static String sortTitle = "0";
	/**
	 * Date sort order for btn3, toggled separately: clicking btn1 leaves this value unchanged.
	 */
	private static String sortDate = "0";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored before the other setup because the view lookups, adapters, dialogs and XHttp
		// tasks all use this context.
		context = getActivity();
		View view = LayoutInflater.from(context).inflate(R.layout.activity_question, null);
		setupUi(view);
		setOnListeners();
		// Highlights the individual-center tab in MainActivity1's static tab views and resets the
		// other two tabs to white.
		MainActivity1.rlIndividualCenter.setBackgroundColor(getResources().getColor(R.color.gray_fliter));
		MainActivity1.rlTicketReservation.setBackgroundColor(getResources().getColor(R.color.white));//设置背景颜色
		MainActivity1.rlQueryOrder.setBackgroundColor(getResources().getColor(R.color.white));//设置背景颜色
		return view;
	}
	/**
	 * Must run before setOnListeners, which attaches listeners to these views and whose query
	 * callbacks write to listView1 and tvMessage.
	 */
	private void setupUi(View view) {
		topbar = (Topbar) view.findViewById(R.id.topbar);
		btn1 = (RadioButton) view.findViewById(R.id.btn1);
		btn2 = (RadioButton) view.findViewById(R.id.btn2);
		btn3 = (RadioButton) view.findViewById(R.id.btn3);
		tvMessage = (TextView) view.findViewById(R.id.tvMessage);
		listView1 = (ListView) view.findViewById(R.id.list1);
	}
	/**
	 * Registers the click handlers and also starts the first list query, so the list reloads each
	 * time the view is created.
	 */
	private void setOnListeners() {
		topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {

			@Override
			public void rightClick() {
				Intent intent=new Intent(context, AddQuestionActivity.class);
				startActivity(intent);
			}

			@Override
			public void leftClick() {
				// Swaps main_frame to a new PersonCenterFragment and adds the change to the back
				// stack, so Back returns to this list.
				PersonCenterFragment personcenterfragment = new PersonCenterFragment();
				FragmentManager manager = getActivity()
						.getSupportFragmentManager();// 获取fragmentmanager对象
				FragmentTransaction transation = manager.beginTransaction();
				transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transation.replace(R.id.main_frame, personcenterfragment,
						"orginTask");
				transation.addToBackStack(null);
				transation.commit();
			}
		});
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		//查询问题列表

		Map<String,Object> paramMap = new HashMap<String,Object>();
		// The first load sends no sortName or sortOrder, unlike the button-driven reloads.
		paramMap.put("isSearchAll", "N");
		// The theme is added only when the extra is present and non-empty; with an empty extra the
		// request carries only isSearchAll "N".
		if(null!=getActivity().getIntent().getStringExtra("theme") && !"".equals(getActivity().getIntent().getStringExtra("theme"))){
			paramMap.put("theme",getActivity().getIntent().getStringExtra("theme").toString());
		}

		// onPostExecute reads the JSON text that onResult stores in resultListJson.
		new XHttp(Constants.QUESTION_LIST_QUERY, context, app, paramMap) {
			protected ProgressDialog dialog;

			String resultListJson;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = ProgressDialog.show(context, "请稍等",
						"正在加载中...", true);
				dialog.show();
			}

			@Override
			public void onResult(String result) {
				try {
					// Expects an object whose "values" object holds "resultList"; on a
					// JSONException resultListJson stays null.
					JSONObject results = (JSONObject) new JSONObject(result).get("values");
					resultListJson = results.get("resultList").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onPostExecute(String result) {
				Gson gson = new Gson();
				// Gson returns null for null input, so a failed parse falls through to the else
				// branch and shows tvMessage.
				final List<QuestionModel> data = gson.fromJson(resultListJson, new TypeToken<List<QuestionModel>>(){}.getType());
				//判断时候有数据
				if(data != null && data.size()>0){
					QuestionAdapter adapter = new QuestionAdapter(context, data);
					listView1.setAdapter(adapter);
					// The click listener gets the same list the adapter shows, so a row position
					// indexes straight into it.
					listView1.setOnItemClickListener(new ItemClickListener(data));
					listView1.setVisibility(View.VISIBLE);
					tvMessage.setVisibility(View.GONE);
				}else{
					listView1.setVisibility(View.GONE);
					tvMessage.setVisibility(View.VISIBLE);
				}
				// Runs in both branches, so the dialog closes whether or not any rows came back.
				dialog.dismiss();
			}
		}.execute();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn1:
				//切换标题排序方式
				if(sortTitle.equals("0")){
					sortTitle = "1";
				}else{
					sortTitle = "0";
				}
				Map<String,Object> paramMap = new HashMap<String,Object>();
				if(null!=getActivity().getIntent().getStringExtra("theme") && !"".equals(getActivity().getIntent().getStringExtra("theme"))){
					paramMap.put("theme",getActivity().getIntent().getStringExtra("theme").toString());
				}
				paramMap.put("isSearchAll","N");
				// sortName "0" is paired with sortTitle here; btn3 sends "1" with sortDate.
				paramMap.put("sortName","0");
				paramMap.put("sortOrder",sortTitle);
				new XHttp(Constants.QUESTION_LIST_QUERY, context, app,paramMap) {
					protected ProgressDialog dialog;

					String resultListJson;

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						dialog = ProgressDialog.show(context, "请稍等",
								"正在加载中...", true);
						dialog.show();
					}

					@Override
					public void onResult(String result) {
						try {
							JSONObject results = (JSONObject) new JSONObject(result).get("values");
							resultListJson = results.get("resultList").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void onPostExecute(String result) {
						Gson gson = new Gson();
						final List<QuestionModel> data = gson.fromJson(resultListJson, new TypeToken<List<QuestionModel>>(){}.getType());
						//判断时候有数据
						if(data != null && data.size()>0){
							QuestionAdapter adapter = new QuestionAdapter(context, data);
							listView1.setAdapter(adapter);
							listView1.setOnItemClickListener(new ItemClickListener(data));
							listView1.setVisibility(View.VISIBLE);
							tvMessage.setVisibility(View.GONE);
						}else{
							listView1.setVisibility(View.GONE);
							tvMessage.setVisibility(View.VISIBLE);
						}
						dialog.dismiss();
					}
				}.execute();
				break;
			case R.id.btn2:
				// This button only opens the search screen and sends no request.
				Intent intent = new Intent(context, QueryQuestionActivity.class);
				startActivity(intent);
				break;
			case R.id.btn3:
				//切换时间排序方式
				if(sortDate.equals("0")){
					sortDate = "1";
				}else{
					sortDate = "0";
				}
				Map<String,Object> paramMap1 = new HashMap<String,Object>();
				if(null!=getActivity().getIntent().getStringExtra("theme") && !"".equals(getActivity().getIntent().getStringExtra("theme"))){
					paramMap1.put("theme",getActivity().getIntent().getStringExtra("theme").toString());
				}
				paramMap1.put("isSearchAll","N");
				paramMap1.put("sortName","1");
				paramMap1.put("sortOrder",sortDate);
				// Same load-and-display callbacks as the btn1 reload, using the date sort
				// parameters.
				new XHttp(Constants.QUESTION_LIST_QUERY, context, app,paramMap1) {
					protected ProgressDialog dialog;

					String resultListJson;

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						dialog = ProgressDialog.show(context, "请稍等",
								"正在加载中...", true);
						dialog.show();
					}

					@Override
					public void onResult(String result) {
						try {
							JSONObject results = (JSONObject) new JSONObject(result).get("values");
							resultListJson = results.get("resultList").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void onPostExecute(String result) {
						Gson gson = new Gson();
						final List<QuestionModel> data = gson.fromJson(resultListJson, new TypeToken<List<QuestionModel>>(){}.getType());
						//判断时候有数据
						if(data != null && data.size()>0){
							QuestionAdapter adapter = new QuestionAdapter(context, data);
							listView1.setAdapter(adapter);
							listView1.setOnItemClickListener(new ItemClickListener(data));
							listView1.setVisibility(View.VISIBLE);
							tvMessage.setVisibility(View.GONE);
						}else{
							listView1.setVisibility(View.GONE);
							tvMessage.setVisibility(View.VISIBLE);
						}
						dialog.dismiss();
					}
				}.execute();
				break;
		}
	}
	//点击问题列表事件
	private class ItemClickListener implements ListView.OnItemClickListener {
		/**
		 * The list shown in the ListView; onItemClick uses its position argument as an index into
		 * it.
		 */
		private List<QuestionModel> data;

		public ItemClickListener(List<QuestionModel> data) {
			this.data = data;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			Map<String,Object> paramMap = new HashMap<String,Object>();
			// The chosen question's ID is sent as businessId to fetch its full record.
			paramMap.put("businessId", data.get(position).getID());
			new XHttp(Constants.QUESTION_DETAIL, context, app, paramMap){
				// Stays null unless onResult finds "values.tQuestion" in the response.
				JSONObject resultDetailJson;
				@Override
				public void onResult(String result) {
					JSONObject results;
					try {
						results = (JSONObject) new JSONObject(result).get("values");
						// On a parse failure resultDetailJson stays null and onPostExecute opens no
						// detail screen.
						resultDetailJson = (JSONObject) results.get("tQuestion");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				protected void onPostExecute(String result) {
					if (resultDetailJson == null) {
						return;
					}
					try {
							Bundle bundle = new Bundle();//创建一个包裹对象
							bundle.putString("title",resultDetailJson.get("theme").toString());
							bundle.putString("info",resultDetailJson.get("questionContent").toString());
							// Keeps only the first 11 characters of the question time, so the
							// value must be at least that long.
							bundle.putString("quetionTime",resultDetailJson.get("quetionTime").toString().substring(0,11));
							// Maps questionType to a label: "018001" and "018002" get their own
							// labels, and any other code gets the third label.
							if("018001".equals(resultDetailJson.get("questionType").toString())){
								bundle.putString("type", "订单问题");
							}else if("018002".equals(resultDetailJson.get("questionType").toString())){
								bundle.putString("type", "支付问题");
							}else {
								bundle.putString("type", "投诉建议");
							}
							// If answerContent is a JSON null, toString turns it into the text
							// "null".
							bundle.putString("result",resultDetailJson.get("answerContent").toString());
							// A JSON null (not yet answered) or a String value "" takes the else
							// branch, which then passes it through unchanged.
							if(!resultDetailJson.isNull("answerTime") && !"".equals(resultDetailJson.get("answerTime"))){
								// A present, non-empty answer time is cut to its first 11
								// characters, the same as the question time.
								bundle.putString("resultDate",resultDetailJson.get("answerTime").toString().substring(0,11));
							}else{
								bundle.putString("resultDate",resultDetailJson.get("answerTime").toString());
							}
							// DetailQuestionActivity receives title, info, quetionTime, type,
							// result and resultDate through the Bundle.
							Intent intent = new Intent(context, DetailQuestionActivity.class);
							intent.putExtras(bundle);//传值到详细问题页面
							startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.execute();
		}
	}
}
