/*
 * Lists the rows of one contact group and of a search, where each row is either a group or a
 * member. Clicking a group opens this same screen for that group, so the hierarchy is walked one
 * screen per level. Clicking a member opens its detail screen.
 */
package com.android.app.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.app.ui.adapter.ContactsListAdapter;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

public class ContactsListActivity extends BaseContactsActivity {
    private static final String TAG = "ContactsListActivity";


    @Override
    protected void initDiffView(View parentView) {
        // The right-hand text button goes to HomeActivity with menu_index 2.
        rightFirstTxtView.setVisibility(View.VISIBLE);
        rightFirstTxtView.setText(R.string.contact);
        rightFirstTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = ObjectFactory.newHashMap();
                params.put("menu_index", "2");
                IntentUtil.startActivity(mContext, HomeActivity.class, params);
            }
        });
    }

    @Override
    protected void handleIntentData(Map<String, Object> params) {
        // pId comes from the id parameter. The title falls back to the contact_group string when
        // name is missing or empty.
        pId = MapUtil.getString(params, "id");
        String name = MapUtil.getString(params, "name");
        if (TextUtils.isEmpty(name)) {
            contactsTitleView.setText(getResources().getString(R.string.contact_group));
        } else {
            contactsTitleView.setText(name);
        }
    }

    @Override
    public void updateUI(List<Map<String, Object>> contactsDataList, int forUpdate) {
        // Rows are appended, never replaced, so each call adds to what is already listed. The
        // adapter is created on the first call, and later calls hand it the same grown list.
        contactDataList.addAll(contactsDataList);
        if (contactAdapter == null) {
            contactAdapter = new ContactsListAdapter(this, contactDataList, R.layout.a_at_contact);
            contactsListView.setAdapter(contactAdapter);
        } else {
            contactAdapter.setDataList(contactDataList);
        }
    }

    @Override
    public void updateSearchUI(List<Map<String, Object>> searchDataList) {
        // Follows the same append-and-reuse pattern as updateUI, applied to the search results and
        // their own adapter.
        searchContactDataList.addAll(searchDataList);
        if (searchContactAdapter == null) {
            searchContactAdapter = new ContactsListAdapter(mContext, searchContactDataList, R.layout.a_at_contact);
            searchContactsListView.setAdapter(searchContactAdapter);
        } else {
            searchContactAdapter.setDataList(searchContactDataList);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Both lists share doItemClick, so a row behaves the same whether it was reached by
        // browsing or by search.
        contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doItemClick(parent, position);
            }
        });

        searchContactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doItemClick(parent, position);
            }
        });

    }

    /**
     * Chooses by the row's type. GROUP opens this same activity with the row map as its
     * parameters, carrying the id and name keys that handleIntentData reads. MEMBER opens
     * ContactDetailActivity, and any other type does nothing.
     */
    private void doItemClick(AdapterView<?> parent, int position) {
        Map<String, Object> contactMap = (Map<String, Object>) parent.getItemAtPosition(position);
        String type = MapUtil.getString(contactMap, "type");
        if ("GROUP".equals(type)) {
            IntentUtil.startActivity(mContext, ContactsListActivity.class, contactMap);
        } else if ("MEMBER".equals(type)) {
            // enterdetail is written into the row map itself before that map is passed to the
            // detail screen.
            contactMap.put("enterdetail", "0");
            IntentUtil.startActivity(mContext, ContactDetailActivity.class, contactMap);
        }
    }
}
