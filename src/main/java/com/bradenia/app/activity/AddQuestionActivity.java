/*
 * Collects a question or complaint from the member and posts it to the question-create endpoint.
 * The username comes from the application's user object, and a member-detail request prefills
 * name, phone and email once it returns. Both the topbar's right action and the submit button
 * build the same parameter map from the form. They differ afterwards: the topbar path closes the
 * screen in every case, while the button path opens QuestionActivity only on success and otherwise
 * stays open with a message.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.bradenia.app.MyApplication;
import com.bradenia.app.R;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.widget.Topbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddQuestionActivity extends BaseActivity implements View.OnClickListener {

    private Topbar topbar;
    private EditText etUserName;
    private EditText etTrueName;
    private EditText etPhone;
    private EditText etEmail;
    private Spinner questionType;
    private EditText etQuestion;
    private EditText editInfo;
    private Button btnSubmit;
    /**
     * Holds this activity so the submit handler can pass it to XHttp from inside the request
     * callbacks.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_question);
        context = this;
        findViewByIds();
        setOnListeners();
    }


    @Override
    protected void findViewByIds() {
        topbar = (Topbar) findViewById(R.id.topbar);
        etQuestion = (EditText) findViewById(R.id.etQuestion);
        editInfo = (EditText) findViewById(R.id.editInfo);
        etTrueName = (EditText) findViewById(R.id.etTrueName);
        etUserName = (EditText) findViewById(R.id.etUserName);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etEmail = (EditText) findViewById(R.id.etEmail);
        questionType = (Spinner) findViewById(R.id.questionType);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        // Needs MyApplication.user to be non-null here, or this line throws a
        // NullPointerException.
        etUserName.setText(((MyApplication) getApplication()).user.getUserName());

    }

    @Override
    protected void setOnListeners() {
        topbar.setRightIsVisable(false);
        topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {
            @Override
            public void rightClick() {
                // Map values are the EditText Editable objects themselves rather than String
                // copies of their text.
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("userName", etUserName.getText());
                paramMap.put("tquestion.phone", etPhone.getText());
                paramMap.put("tquestion.questionPerson", etTrueName.getText());
                paramMap.put("tquestion.email", etEmail.getText());
                // Maps the spinner's label to a type code; a label matching none of the three
                // leaves tquestion.questionType out of the map.
                if ("订单问题".equals(questionType.getSelectedItem().toString())) {
                    paramMap.put("tquestion.questionType", "018001");
                }
                if ("支付问题".equals(questionType.getSelectedItem().toString())) {
                    paramMap.put("tquestion.questionType", "018002");
                }
                if ("投诉建议".equals(questionType.getSelectedItem().toString())) {
                    paramMap.put("tquestion.questionType", "018003");
                }
                paramMap.put("tquestion.theme", etQuestion.getText());
                paramMap.put("tquestion.questionContent", editInfo.getText());

                new XHttp(Constants.QUESTION_CREATE, AddQuestionActivity.this, getApplication(), paramMap) {
                    private String info;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    public void onResult(String result) {
                        try {
                            JSONObject rs = new JSONObject(result);
                            JSONObject values = (JSONObject) rs.get("values");
                            info = values.get("result").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        // A parse failure leaves info null, so no toast is shown, but the screen
                        // still finishes below.
                        if (info != null && !"".equals(info)) {
                            if ("success".equals(info)) {
                                Toast.makeText(AddQuestionActivity.this, "新增成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AddQuestionActivity.this, "新增失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        finish();
                    }
                }.execute();
            }

            @Override
            public void leftClick() {
                finish();
            }
        });
        // Fetches the member's details to prefill the contact fields; onPostExecute sets them
        // whenever the response arrives.
        new XHttp(Constants.PERSON_DETAIL, this, getApplication(), new HashMap<String, Object>()) {
            private String trueName, phone, email;

            @Override
            public void onResult(String result) {
                // A missing key throws partway, so fields read after it stay null and their
                // editors are set to null text.
                try {
                    JSONObject rs = new JSONObject(result);
                    JSONObject values = (JSONObject) rs.get("values");
                    JSONObject member = (JSONObject) values.get("member");
                    trueName = member.get("trueName").toString();
                    phone = member.get("phone").toString();
                    email = member.get("email").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPostExecute(String result) {
                etTrueName.setText(trueName);
                etPhone.setText(phone);
                etEmail.setText(email);
            }
        }.execute();
        btnSubmit.setOnClickListener(this);
    }


    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Builds the same parameters as the topbar path, including the label-to-code
                // mapping for the question type.
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("userName", etUserName.getText());
                paramMap.put("tquestion.phone", etPhone.getText());
                paramMap.put("tquestion.questionPerson", etTrueName.getText());
                paramMap.put("tquestion.email", etEmail.getText());
                if ("订单问题".equals(questionType.getSelectedItem().toString())) {
                    paramMap.put("tquestion.questionType", "018001");
                }
                if ("支付问题".equals(questionType.getSelectedItem().toString())) {
                    paramMap.put("tquestion.questionType", "018002");
                }
                if ("投诉建议".equals(questionType.getSelectedItem().toString())) {
                    paramMap.put("tquestion.questionType", "018003");
                }
                paramMap.put("tquestion.theme", etQuestion.getText());
                paramMap.put("tquestion.questionContent", editInfo.getText());

                new XHttp(Constants.QUESTION_CREATE, context, getApplication(), paramMap) {
                    private String info;

                    @Override
                    public void onResult(String result) {
                        try {
                            JSONObject rs = new JSONObject(result);
                            JSONObject values = (JSONObject) rs.get("values");
                            info = values.get("result").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unlike the topbar path, a parse failure sets a failure message, so
                            // the toast below still appears.
                            info = "新增失败";
                        }
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        if (info != null && !"".equals(info)) {
                            // On success opens the question list and closes this form; any other
                            // result text is shown as-is and the form stays open for another try.
                            if ("success".equals(info)) {
                                Toast.makeText(AddQuestionActivity.this, "新增成功", Toast.LENGTH_SHORT).show();
                                openActivity(QuestionActivity.class);
                                finish();
                            } else {
                                Toast.makeText(AddQuestionActivity.this, info, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }.execute();
                break;
        }
    }

}
