/*
 * Asks the user for one text value whose label arrives in the "content" extra, and returns the
 * typed text under the same key with RESULT_OK. The label becomes the title and is appended to the
 * please_enter_your hint. tv_sure returns the text and finishes, iv_back just finishes, and empty
 * input only shows a toast.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.et_content)
    private EditText editText;
    @ViewInject(R.id.tv_tittle)
    private TextView tvTittle;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personinfo);
        // Application context, used only for the empty-input toast.
        context = getApplicationContext();
        // Fills the @ViewInject fields from the layout, so it must run after setContentView and
        // before initData reads tvTittle and editText.
        ViewUtils.inject(this);
        initData();
    }

    public void initData() {
        String tittle = getIntent().getStringExtra("content");
        // Without a label, the title and hint keep their values from the layout.
        if (!TextUtils.isEmpty(tittle)) {
            tvTittle.setText(tittle);
            editText.setHint(getResources().getString(R.string.please_enter_your) + tittle);
        }

    }

    @Override
    public void onClick(View view) {
    	JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
    	try {
	        switch (view.getId()) {
	            case R.id.iv_back:
	                finish();
	                break;
	            case R.id.tv_sure:
	                setResult(editText);
	                break;
	        }
		} finally {
			ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
		}
        
    }

    //设置返回结果
    private void setResult(EditText editText) {
        // Empty means zero characters; text made only of spaces is accepted and returned.
        if (null != editText && !TextUtils.isEmpty(editText.getText())) {
            Intent data = new Intent();
            data.putExtra("content", editText.getText().toString());
            setResult(RESULT_OK, data);
            finish();
        } else {
            CommonUtils.show(context, getResources().getString(R.string.please_enter_content));
        }
    }
    /**
     * Java runs static initializers in text order, so this null is assigned before the static
     * block below calls ajc$preClinit to fill the field; placing it after the block would reset it
     * to null.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("PersonInfoActivity.java", PersonInfoActivity.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.activity.PersonInfoActivity", "android.view.View", "view", "", "void"), 49);
	}
}
