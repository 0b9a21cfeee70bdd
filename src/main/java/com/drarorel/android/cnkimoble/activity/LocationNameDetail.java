/*
 * Screen that shows an organization name passed in the launching intent, with a back button that
 * closes it.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

public class LocationNameDetail extends BaseActivity implements View.OnClickListener{
    private ImageView mBack;
    private TextView mOrganName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_detail);
        initView();
    }

    /**
     * Runs after setContentView, which the findViewById calls here depend on.
     */
    private void initView() {
        mOrganName = (TextView) findViewById(R.id.organ_name_ext);
        // Reads the "organName" extra that the starting component puts on the intent.
        String strOrganName = getIntent().getStringExtra("organName");
        mOrganName.setText(strOrganName);
        mBack = (ImageView)findViewById(R.id.activity_organ_location_back);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_organ_location_back) {
            finish();
        }
    }
}
