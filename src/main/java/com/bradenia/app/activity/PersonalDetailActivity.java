/*
 * Lets the user view and edit their profile, prefilled from the extras that PersonalCenterActivity
 * builds from the member-detail response. onCreate binds the views, then setOnListeners fills the
 * fields from the Intent and wires the handlers, so every expected extra must be present. Edits go
 * to the CHANGE_PERSON_DETAIL endpoint from two places: the submit button, which validates and
 * trims first, and the top bar's right action, which sends the raw field contents. Both read a
 * message from the response, show it as a toast, and close the screen when the message contains
 * the success word. The ID-number field is locked once it holds a value.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bradenia.app.R;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.utils.commonUtils;
import com.bradenia.app.widget.Topbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料-编辑
 */
public class PersonalDetailActivity extends BaseActivity implements View.OnClickListener
{
    
    private Topbar topbar;
    
    private EditText etUserName;
    
    private EditText etRealName;
    
    private EditText etIdCard;
    
    private EditText etIphone;
    
    private EditText etEmail;
    
    private EditText etAddress;
    
    private EditText etZipCode;
    
    private Button btnSubmit;
    
    private Context context;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_detail);
        findViewByIds();
        context = this;
        setOnListeners();
    }
    
    @Override
    protected void findViewByIds()
    {
        topbar = (Topbar)findViewById(R.id.topbar);
        etUserName = (EditText)findViewById(R.id.etUserName);
        etRealName = (EditText)findViewById(R.id.etRealName);
        etIdCard = (EditText)findViewById(R.id.etIdCard);
        etIphone = (EditText)findViewById(R.id.etIphone);
        etEmail = (EditText)findViewById(R.id.etEmail);
        etAddress = (EditText)findViewById(R.id.etAddress);
        etZipCode = (EditText)findViewById(R.id.etZipCode);
        btnSubmit = (Button)findViewById(R.id.btnSubmit);
    }
    
    @Override
    protected void setOnListeners()
    {
        topbar.setRightIsVisable(false);
        topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener()
        {
            
            @Override
            public void rightClick()
            {
            	// Sends the fields' Editable contents untrimmed and without the checks that
            	// onClick applies.
            	Map<String, Object> paramMap = new HashMap<String, Object>();
            	// memId has no field on screen; it comes only from the Intent and identifies which
            	// member record is changed.
            	paramMap.put("member.memId", getIntent().getStringExtra("memId"));
                paramMap.put("member.userName", etUserName.getText());
                paramMap.put("member.trueName", etRealName.getText());
                paramMap.put("member.pid", etIdCard.getText());
                paramMap.put("member.phone", etIphone.getText());
                paramMap.put("member.email", etEmail.getText());
                paramMap.put("member.address", etAddress.getText());
                paramMap.put("member.postcode", etZipCode.getText());
                new XHttp(Constants.CHANGE_PERSON_DETAIL, context,
                    getApplication(), paramMap)
                {
                    // Message taken from values.result; it stays null when parsing fails, and
                    // onPostExecute then returns without a toast.
                    private String info;

                    @Override
                    protected void onPreExecute()
                    {
                        super.onPreExecute();
                    }
                    
                    @Override
                    public void onResult(String result)
                    {
                        try
                        {
                            JSONObject jo = new JSONObject(result);
                            JSONObject jo1 = (JSONObject)jo.get("values");
                            info = jo1.get("result").toString();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    
                    @Override
                    protected void onPostExecute(String result)
                    {
                        // An empty message is skipped here as well, while the submit path's
                        // onPostExecute checks only for null.
                        if (info == null || "".equals(info))
                        {
                            return;
                        }
                        Toast.makeText(PersonalDetailActivity.this, info, Toast.LENGTH_SHORT).show();
                        // Success is detected by a substring match on the server's message, not by
                        // a status code; any other message leaves the form open for correction.
                        if (info.contains("成功"))
                        {
                            finish();
                        }
                    }
                }.execute();
            }
            
            @Override
            public void leftClick()
            {
                finish();
            }
        });
        // Each extra is dereferenced directly, so the caller must supply every key;
        // PersonalCenterActivity puts all seven of these plus memId.
        etUserName.setText(getIntent().getStringExtra("etUserName").toString());
        etRealName.setText(getIntent().getStringExtra("etRealName").toString());
        etIdCard.setText(getIntent().getStringExtra("etIdCard").toString());
        // An 18-character ID number locks the field here, but the emptiness check below then
        // decides the final state: any non-empty ID ends disabled and an empty one ends enabled.
        if(getIntent().getStringExtra("etIdCard").toString().length() == 18){
        	etIdCard.setFocusable(false);
        	etIdCard.setEnabled(false);
        }
        etIphone.setText(getIntent().getStringExtra("etIphone").toString());
        etEmail.setText(getIntent().getStringExtra("etEmail").toString());
        etAddress.setText(getIntent().getStringExtra("etAddress").toString());
        etZipCode.setText(getIntent().getStringExtra("etZipCode").toString());
        // Final lock state for the ID field; for example, a stored 15-character ID also ends
        // locked here, although the length test above skipped it.
        if(!TextUtils.isEmpty(etIdCard.getText().toString())){
        	etIdCard.setEnabled(false);  
        	etIdCard.setFocusable(false);  
        }else{
        	etIdCard.setEnabled(true);  
        	etIdCard.setFocusable(true);  
        }
        btnSubmit.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnSubmit:
                // Checks run in order, so the toast names the first empty field. The username
                // check trims, which rejects a name of only spaces; the name, ID and phone checks
                // do not trim, so "  " passes them.
                if ("".equals(etUserName.getText().toString().trim()) || etUserName.getText().toString() == null)
                {
                    Toast.makeText(context, "用户名不能为空！", Toast.LENGTH_LONG).show();
                    return;
                }
                if ("".equals(etRealName.getText().toString()) || etRealName.getText().toString() == null)
                {
                    Toast.makeText(context, "真实姓名不能为空！", Toast.LENGTH_LONG).show();
                    return;
                }
                if ("".equals(etIdCard.getText().toString()) || etIdCard.getText().toString() == null)
                {
                    Toast.makeText(context, "身份证号不能为空！", Toast.LENGTH_LONG).show();
                    return;
                }
                if ("".equals(etIphone.getText().toString()) || etIphone.getText().toString() == null)
                {
                    Toast.makeText(context, "手机号码不能为空！", Toast.LENGTH_LONG).show();
                    return;
                }
                // The postcode is optional: only a non-empty value is tested with
                // commonUtils.isZipNo, and a failure stops before any request is made.
                if (etZipCode.getEditableText().toString().length() > 0)
                {
                    boolean flag = commonUtils.isZipNo(etZipCode.getEditableText().toString());
                    if (!flag)
                    {
                        Toast.makeText(context, "邮政编码格式错误！", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                
                Map<String, Object> paramMap = new HashMap<String, Object>();
                // Values are trimmed before sending, so the stored data carries no surrounding
                // spaces even where validation ran on the untrimmed text.
                paramMap.put("member.memId", getIntent().getStringExtra("memId").toString());
                paramMap.put("member.userName", etUserName.getText().toString().trim());
                paramMap.put("member.trueName", etRealName.getText().toString().trim());
                paramMap.put("member.pid", etIdCard.getText().toString().trim());
                paramMap.put("member.phone", etIphone.getText().toString().trim());
                paramMap.put("member.email", etEmail.getText().toString().trim());
                paramMap.put("member.address", etAddress.getText().toString().trim());
                paramMap.put("member.postcode", etZipCode.getText().toString().trim());
                new XHttp(Constants.CHANGE_PERSON_DETAIL, context, getApplication(), paramMap)
                {
                    private String info;
                    
                    @Override
                    protected void onPreExecute()
                    {
                        super.onPreExecute();
                    }
                    
                    @Override
                    public void onResult(String result)
                    {
                        try
                        {
                            JSONObject jo = new JSONObject(result);
                            JSONObject jo1 = (JSONObject)jo.get("values");
                            info = jo1.get("result").toString();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    
                    @Override
                    protected void onPostExecute(String result)
                    {
                        // Only null is filtered here; an empty message still reaches the toast and
                        // the success test, which then fails and keeps the form open.
                        if (info == null)
                        {
                            return;
                        }
                        Toast.makeText(PersonalDetailActivity.this, info, Toast.LENGTH_SHORT).show();
                        if (info.contains("成功"))
                        {
                            finish();
                        }
                    }
                }.execute();
                break;
        }
    }
    
    /**
     * These accessors expose the bound EditText views; a setter replaces only the field, not the
     * view in the layout, and later reads in onClick use the replacement.
     */
    public EditText getEtUserName()
    {
        return etUserName;
    }
    
    public void setEtUserName(EditText etUserName)
    {
        this.etUserName = etUserName;
    }
    
    public EditText getEtRealName()
    {
        return etRealName;
    }
    
    public void setEtRealName(EditText etRealName)
    {
        this.etRealName = etRealName;
    }
    
    public EditText getEtIdCard()
    {
        return etIdCard;
    }
    
    public void setEtIdCard(EditText etIdCard)
    {
        this.etIdCard = etIdCard;
    }
    
    public EditText getEtIphone()
    {
        return etIphone;
    }
    
    public void setEtIphone(EditText etIphone)
    {
        this.etIphone = etIphone;
    }
    
    public EditText getEtEmail()
    {
        return etEmail;
    }
    
    public void setEtEmail(EditText etEmail)
    {
        this.etEmail = etEmail;
    }
    
    public EditText getEtAddress()
    {
        return etAddress;
    }
    
    public void setEtAddress(EditText etAddress)
    {
        this.etAddress = etAddress;
    }
    
    public EditText getEtZipCode()
    {
        return etZipCode;
    }
    
    public void setEtZipCode(EditText etZipCode)
    {
        this.etZipCode = etZipCode;
    }
}
