/*
 * Shows the user's question list, fetched from the server through XHttp and optionally narrowed by
 * a "theme" extra on the launching intent. onCreate binds the views first, because setOnListeners
 * uses them and also fires the first list query. The two sort buttons flip static flags, send the
 * query again with sortName and sortOrder, and replace the list's adapter. Tapping a row fetches
 * that question's detail and opens a detail screen with it in a Bundle. The bottom tabs navigate
 * to other screens, and the back key ends this screen with RESULT_CANCELED.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradenia.app.R;
import com.bradenia.app.adapter.QuestionAdapter;
import com.bradenia.app.bean.QuestionModel;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.widget.Topbar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问界面
 *
 */
public class QuestionActivity extends BaseActivity implements View.OnClickListener {

	private Topbar topbar;
	private RadioButton btn1, btn2, btn3;
	private TextView tvMessage;
	private LinearLayout etHome, etCpyd, etMyOrder, etCenter;
	private Context context;
	private ListView listView1;

	// 查询排序方式，每次点击在 "0" 与 "1" 之间切换
	private static String sortTitle = "0";
	/**
	 * Being static, both flags are shared by every instance of this activity in the process, so
	 * the sort direction survives leaving and reopening the screen.
	 */
	private static String sortDate = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);

		context = this;

		// Must run before setOnListeners, which dereferences every view found here.
		findViewByIds();
		setOnListeners();
	}

	@Override
	protected void findViewByIds() {
		topbar = (Topbar) findViewById(R.id.topbar);
		btn1 = (RadioButton) findViewById(R.id.btn1);
		btn2 = (RadioButton) findViewById(R.id.btn2);
		btn3 = (RadioButton) findViewById(R.id.btn3);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		listView1 = (ListView) findViewById(R.id.list1);

		etHome = (LinearLayout) findViewById(R.id.etHome);
		etCpyd = (LinearLayout) findViewById(R.id.etCpyd);
		etMyOrder = (LinearLayout) findViewById(R.id.etMyOrder);
		etCenter = (LinearLayout) findViewById(R.id.etCenter);
	}

	@Override
	protected void setOnListeners() {
		topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {

			public void rightClick() {
				openActivity(AddQuestionActivity.class);
			}

			public void leftClick() {
				openActivity(PersonalCenterActivity.class);
			}
		});
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);

		// Initial query without sortName or sortOrder; the server decides the default order.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("isSearchAll", "N");
		//getIntent:获取之前开启该Activity的Intent
		if (getIntent().getStringExtra("theme") != null
				&& !"".equals(getIntent().getStringExtra("theme"))) {
			paramMap.put("theme", getIntent().getStringExtra("theme")
					.toString());
		}

		// xhttp实现
		new XHttp(
				Constants.QUESTION_LIST_QUERY,
				this, this.getApplication(), paramMap) {
			protected ProgressDialog dialog;
			// Filled by onResult and read by onPostExecute; it stays null when the response lacks
			// values.resultList.
			String resultListJson;

			protected void onPreExecute() {
				super.onPreExecute(); // 少不了
				dialog = ProgressDialog.show(context, "请稍等", "正在加载中...", true);
				dialog.show();
			}

			public void onResult(String result) {
				// 数据解析
				try {
					// Expects a response shaped like {"values":{"resultList":[...]}}; any other
					// shape is only printed and leaves resultListJson unset.
					JSONObject jo = new JSONObject(result);
					resultListJson = ((JSONObject) jo.get("values"))
							.get("resultList").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			protected void onPostExecute(String result) {
				Gson gson = new Gson();
				// Gson returns null for a null string, so a failed parse falls through to the
				// empty-message branch below.
				List<QuestionModel> data = gson.fromJson(resultListJson,
						new TypeToken<List<QuestionModel>>() {
						}.getType());
				// An empty or null list hides the ListView and shows tvMessage instead, so exactly
				// one of the two is visible.
				if (data != null && data.size() > 0) {
					listView1.setAdapter(new QuestionAdapter(context, data));
					// The listener gets the same list as the adapter, so a row position maps to
					// the item that is shown.
					listView1.setOnItemClickListener(new ItemClickListener(data));
					listView1.setVisibility(View.VISIBLE);
					tvMessage.setVisibility(View.GONE);
				} else {
					listView1.setVisibility(View.GONE);
					tvMessage.setVisibility(View.VISIBLE);
				}
				dialog.dismiss();
			}
		}.execute();

		etHome.setOnClickListener(this);
		etCpyd.setOnClickListener(this);
		etMyOrder.setOnClickListener(this);
		etCenter.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case (R.id.btn1):
			// Each tap flips the direction, e.g. the first tap after launch sends "1", the next
			// sends "0".
			if (sortTitle.equals("0")) {
				sortTitle = "1";
			} else {
				sortTitle = "0";
			}

			Map<String, Object> paramMap = new HashMap<String, Object>();
			if (getIntent().getStringExtra("theme") != null
					&& !"".equals(getIntent().getStringExtra("theme"))) {
				paramMap.put("theme", getIntent().getStringExtra("theme")
						.toString());
			}
			paramMap.put("isSearchAll", "N");
//			每列排序
			paramMap.put("sortName", "0");
			paramMap.put("sortOrder", sortTitle);

			// xhttp实现
			new XHttp(
					Constants.QUESTION_LIST_QUERY,
					this, this.getApplication(), paramMap) {
				protected ProgressDialog dialog;
				String resultListJson;

				protected void onPreExecute() {
					super.onPreExecute(); // 少不了
					dialog = ProgressDialog.show(context, "请稍等", "正在加载中...",
							true);
					dialog.show();
				}

				public void onResult(String result) {
					// 数据解析
					try {
						JSONObject jo = new JSONObject(result);
						resultListJson = ((JSONObject) jo.get("values"))
								.get("resultList").toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				protected void onPostExecute(String result) {
					Gson gson = new Gson();
					List<QuestionModel> data = gson.fromJson(resultListJson,
							new TypeToken<List<QuestionModel>>() {
							}.getType());
					if (data != null && data.size() > 0) {
						// Replacing the adapter and listener together keeps clicks pointing at the
						// freshly sorted list.
						listView1.setAdapter(new QuestionAdapter(getApplicationContext(),
								data));
						listView1.setOnItemClickListener(new ItemClickListener(
								data));
						listView1.setVisibility(View.VISIBLE);
						tvMessage.setVisibility(View.GONE);
					} else {
						listView1.setVisibility(View.GONE);
						tvMessage.setVisibility(View.VISIBLE);
					}
					dialog.dismiss();
				}
			}.execute();

			break;
		case (R.id.btn2):
			openActivity(QueryQuestionActivity.class);
			break;
		case (R.id.btn3):
			// Same toggle as btn1 but on its own flag, e.g. btn3 tapped twice sends "1" then "0"
			// regardless of sortTitle.
			if (sortDate.equals("0")) {
				sortDate = "1";
			} else {
				sortDate = "0";
			}

			Map<String, Object> paramMap1 = new HashMap<String, Object>();
			if (getIntent().getStringExtra("theme") != null
					&& !"".equals(getIntent().getStringExtra("theme"))) {
				paramMap1.put("theme", getIntent().getStringExtra("theme")
						.toString());
			}
			paramMap1.put("isSearchAll", "N");
//			每列排序
			paramMap1.put("sortName", "1");
			paramMap1.put("sortOrder", sortDate);

			// xhttp实现
			new XHttp(
					Constants.QUESTION_LIST_QUERY,
					this, this.getApplication(), paramMap1) {
				protected ProgressDialog dialog;
				String resultListJson;

				protected void onPreExecute() {
					super.onPreExecute(); // 少不了
					dialog = ProgressDialog.show(context, "请稍等", "正在加载中...",
							true);
					dialog.show();
				}

				public void onResult(String result) {
					// 数据解析
					try {
						JSONObject jo = new JSONObject(result);
						resultListJson = ((JSONObject) jo.get("values"))
								.get("resultList").toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				protected void onPostExecute(String result) {
					Gson gson = new Gson();
					List<QuestionModel> data = gson.fromJson(resultListJson,
							new TypeToken<List<QuestionModel>>() {
							}.getType());
					if (data != null && data.size() > 0) {
						listView1.setAdapter(new QuestionAdapter(getApplicationContext(),
								data));
						listView1.setOnItemClickListener(new ItemClickListener(
								data));
						listView1.setVisibility(View.VISIBLE);
						tvMessage.setVisibility(View.GONE);
					} else {
						listView1.setVisibility(View.GONE);
						tvMessage.setVisibility(View.VISIBLE);
					}
					dialog.dismiss();
				}
			}.execute();
			break;
		case (R.id.etHome):
			openActivity(MainActivity1.class);
			break;
		case (R.id.etCpyd):
			openActivity(TicketReservationActivity.class);
			break;
		case (R.id.etMyOrder):
			// xhttp实现
			new XHttp(
					Constants.ORDER_LIST_QUERY,
					context, this.getApplication(),
					new HashMap<String, Object>()) {
				protected void onPreExecute() {
					super.onPreExecute(); // 少不了
				}

				public void onResult(String result) {
					Bundle bundle = new Bundle();
					bundle.putString("result", result);
					openActivity(MyOrderActivity.class, bundle);
				}
			}.execute();
			break;
		case (R.id.etCenter):
			openActivity(PersonalCenterActivity.class);
			break;
		}
	}

	@Override
	// 重写onKeyDown方法，监听捕获手机返回键，其他按键按默认处理
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sets the result before the default back handling, so the caller receives
			// RESULT_CANCELED with the "origin" extra.
			onClickReturn();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onClickReturn() {
		// 创建一个Intent
		Intent data = new Intent();
		data.putExtra("origin", "请选择");
		// setResult must come before finish for the caller to receive this data.
		setResult(RESULT_CANCELED, data);
		this.finish();
	}

	// 自定义适配器项目处理
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Snapshot of the list shown when this listener was installed; each new query installs a
		 * new listener with the new list.
		 */
		private List<QuestionModel> data;

		public ItemClickListener(List<QuestionModel> data) {
			this.data = data;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// xhttp实现
			Map<String, Object> paramMap = new HashMap<String, Object>();
			// The detail request is keyed by the clicked item's ID under "businessId".
			paramMap.put("businessId", data.get(position).getID());
			new XHttp(
					Constants.QUESTION_DETAIL,
					context, QuestionActivity.this.getApplication(), paramMap) {
				// Stays null when the response lacks values.tQuestion, which onPostExecute treats
				// as a failure.
				JSONObject resultDetailJson;

				public void onResult(String result) {
					try {
						JSONObject jo = new JSONObject(result);
						// Reads the question object from {"values":{"tQuestion":{...}}}.
						resultDetailJson = (JSONObject) ((JSONObject) jo
								.get("values")).get("tQuestion");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				protected void onPostExecute(String result) {
					// 详情解析失败时不打开详情页面
					if (resultDetailJson == null) {
						return;
					}
					Bundle bundle;
					try {
						bundle = new Bundle();
						bundle.putString("title", resultDetailJson.get("theme")
								.toString());
						bundle.putString("info", resultDetailJson.get(
								"questionContent").toString());
						bundle.putString("quetionTime",
								resultDetailJson.get("quetionTime").toString()
										.substring(0, 11));
						// Maps the type code to a label: "018001" becomes order question, "018002"
						// payment question, and any other code, including an unknown one, becomes
						// complaint or suggestion.
						if ("018001".equals(resultDetailJson.get("questionType")
								.toString())) {
							bundle.putString("type", "订单问题");
						} else if ("018002".equals(resultDetailJson.get(
								"questionType").toString())) {
							bundle.putString("type", "支付问题");
						} else {
							bundle.putString("type", "投诉建议");
						}
						bundle.putString("result", resultDetailJson.get(
								"answerContent").toString());
						// Only a present, non-empty answerTime is truncated to 11 characters;
						// otherwise its raw value is passed through, which for a JSON null is the
						// text "null".
						if (!resultDetailJson.isNull("answerTime")
								&& !"".equals(resultDetailJson.get("answerTime"))) {
							bundle.putString("resultDate", resultDetailJson
									.get("answerTime").toString()
									.substring(0, 11));
						} else {
							bundle.putString("resultDate", resultDetailJson.get(
									"answerTime").toString());
						}

						// Opened only when every field above was read; a missing key throws
						// JSONException, which is printed and the detail screen is not opened.
						openActivity(DetailQuestionActivity.class, bundle);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.execute();
		}
	}
}
