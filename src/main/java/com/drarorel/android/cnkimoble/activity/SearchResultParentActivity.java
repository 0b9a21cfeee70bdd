/*
 * Base activity for search result screens. It builds a list header with a Chinese/English switch,
 * an order selector and a filter, and keeps the current type, order key, order index and page in
 * shared fields. Subclasses read those fields when they implement getData. preSearch or
 * initSubtitleEnCn choose the type, and initSubTopBarData then loads that type's order labels and
 * keys and rebuilds the OrderCell list. Picking an entry in the order popup updates the cells and
 * currentOrder, restarts at page 1, calls getData, and posts a message that refreshes the header's
 * order label and arrow. initCnLiterature must run before the methods that touch header views,
 * because those fields come from the inflated header.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.OrderCell;
import com.drarorel.android.cnkimobile.search.SearchResultOrderListAdapter;
import com.drarorel.android.cnkimoble.util.EnJudgeUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.ScreenInfomationLoader;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class SearchResultParentActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Sort keys for the current type, index-aligned with mOrderTextList; a key taken from here
     * as-is means ascending order.
     */
    protected ArrayList<String> orderArray;//order properties for key order
    /**
     * Same keys as orderArray with " desc" appended, at the same indexes; for example key "x"
     * becomes "x desc". Only initSubTopBarData refills it.
     */
    protected ArrayList<String> orderDescArray;//order properties for key order
    protected ArrayList<String> queryArray;
    /**
     * Display labels of the order options, index-aligned with orderArray and mOrderList.
     */
    protected ArrayList<String> mOrderTextList;

    protected TextView cnSearch;
    protected TextView enSearch;

    private ImageView mIvOrder;

    //literature layout
    protected LinearLayout mLayoutLiterature;
    protected LinearLayout mLayoutOrder;
    protected RelativeLayout mLayoutFilter;
    protected TextView filterLiterature;
    protected TextView mTextViewOrderName;

    /**
     * When true, showLiteratureLayout hides the language switch even for literature types.
     */
    protected boolean bHideEnSwitch = false;//this value used to indicate whether there is the switch when its in en page
    
    @Deprecated
    protected TextView mSearchCount;

    private View mSubTitleLayout;
    /**
     * Looks up the subtitle view in the activity layout only if none is cached; initCnLiterature
     * overwrites the cache with the view inside the header.
     */
    public View getSubTitle(){
        if(mSubTitleLayout == null)
        {
            mSubTitleLayout = findViewById(R.id.subtitle);
        }

        return mSubTitleLayout;
    }


    /**
     * One cell per order label; the popup adapter is built on this same list, so the click
     * handler's edits to the cells show up in the popup.
     */
    protected ArrayList<OrderCell> mOrderList = new ArrayList<OrderCell>();

    //current search data or properties
    protected String currentSearchParm = "";
    protected String currentOrder = "";
    /**
     * Index of the selected order in mOrderList, orderArray and orderDescArray; 0 is the default.
     */
    protected int currentOrderIndex = 0;
    /**
     * Starts as the first type in SearchParmJsonUtils' type list.
     */
    protected String currentDataBase = SearchParmJsonUtils.getInstance().getAllTypes().get(0);
    protected int currentPage = 1;
    /**
     * True only while getData runs after the user picks a new order.
     */
    protected boolean isReOrder;

    /**
     * initSubtitleEnCn does nothing unless this is 0.
     */
    protected int mCurrentIndex = -1;// save the index of clevel value when initial
    protected int mPropertyIndex = 0;

    public static final String XSKB_WWWX = "XSKB_WWWX";


    public abstract void getData();

    @Override
    public void onClick(View view) {
    }
    
    /**
     * Switches labels, keys and type to position pos and resets the order to the first entry;
     * orderDescArray and mOrderList are rebuilt only by initSubTopBarData.
     */
    protected void preSearch(int pos){
    	//save property name of current type.
    	mOrderTextList = SearchParmJsonUtils.getInstance().getOrderTextList(pos);
    	//save property of current type.
      orderArray = SearchParmJsonUtils.getInstance().getOrderFilterList(pos);
      //restore orderbycurrentorderindex to default
      currentOrderIndex = 0;
        currentDataBase = SearchParmJsonUtils.getInstance().getAllTypes().get(pos);
    }
    
    /**
     * init order list data
     *
     */
    protected void initOrderData(List<String> dataList){
    	
    	// Clearing first keeps exactly one cell per label across repeated calls. Every cell starts
    	// with its order flag false; only the cell at currentOrderIndex is selected, and if that
    	// index is past the end, none is.
    	mOrderList.clear();
      for(int i = 0; i < dataList.size(); i++){
      	OrderCell orderCell = new OrderCell();
      	orderCell.setmName(dataList.get(i));
          orderCell.setmOrder(false);
          if(currentOrderIndex == i){
          	orderCell.setmSelected(true);
          }else{
          	orderCell.setmSelected(false);
          }
          mOrderList.add(orderCell);
      }
    }
    
    /**
     * reload the subtopbar data including those filter condition change by type switch of typemenu
     */
    protected void initSubTopBarData(){
    	//get index of current type
    	int index = SearchParmJsonUtils.getInstance().getAllTypes().indexOf(currentDataBase);
      // If currentDataBase is not a known type, nothing is reloaded and the header keeps its
      // previous state.
      if(index == -1)
      	return ;
      mOrderTextList = SearchParmJsonUtils.getInstance().getOrderTextList(index);
  	//save property of current type.
      orderArray = SearchParmJsonUtils.getInstance().getOrderFilterList(index);
    
      // Created on first use, then refilled so its indexes match orderArray.
      if(orderDescArray == null)
	      orderDescArray = new ArrayList<String>();
      orderDescArray.clear();
      for(String string : orderArray){
    	  orderDescArray.add(string + " desc");
      }
      
      // The label stays unchanged when the saved index does not fit the new type, e.g. index 3
      // when only 2 labels exist.
      if((currentOrderIndex) < SearchParmJsonUtils.getInstance().getOrderTextList(index).size()){
    	  mTextViewOrderName.setText(SearchParmJsonUtils.getInstance().getOrderTextList(index).get(currentOrderIndex));
      }
	  
      initOrderData(mOrderTextList);
      
      showLiteratureLayout();
    }

    /**
     * Header views registered through addHeadViewToList, so they can all be removed together.
     */
    private List<View> mListHeaderView = new ArrayList<View>();
    /**
     * 先删除所有的HeaderView，再刷新Adapter。
     * @param listView
     */
    protected void removeAllHeaderView(ListView listView){
        if(mListHeaderView.size() > 0){
            for (int i = 0; i < mListHeaderView.size(); i++) {
                listView.removeHeaderView(mListHeaderView.get(i));
            }
        }
        mListHeaderView.clear();
        // Refreshes the list after headers are removed; if the adapter is not a BaseAdapter, the
        // cast exception is logged and no refresh happens.
        if(listView.getAdapter() != null){
            BaseAdapter baseAdapter = null;
            try{
                baseAdapter = BaseAdapter.class.cast(listView.getAdapter());
            }catch(Exception e){
                e.printStackTrace();
            }

            if(baseAdapter != null){
                baseAdapter.notifyDataSetChanged();
            }
        }
    }

    protected void addHeadViewToList(View view){
        mListHeaderView.add(view);
    }

    /**
     * Clears the header's order, filter and switch view references.
     */
    protected void setLiteratureNull(){
        mLayoutOrder = null;
        mLayoutFilter = null;
        filterLiterature = null;
        cnSearch = null;
        enSearch = null;
    }

    /**
     * init homepage of literature header data
     *
     */
    protected void initCnLiterature(ListView mListResult){
        // Old headers are removed first so repeated calls replace the header instead of stacking
        // another one.
        removeAllHeaderView(mListResult);

        View view = View.inflate(this, R.layout.header_resultactivity_literature, null);

        mSearchCount = (TextView) view.findViewById(R.id.search_literature_count);

        mSubTitleLayout = view.findViewById(R.id.subtitle);

        mLayoutLiterature = (LinearLayout) view.findViewById(R.id.search_literature_cn_en);
        mLayoutOrder = (LinearLayout) view.findViewById(R.id.search_order);
        mTextViewOrderName = (TextView) view.findViewById(R.id.search_order_name);
        mLayoutFilter = (RelativeLayout) view.findViewById(R.id.layout_search_filter);
        filterLiterature = (TextView) view.findViewById(R.id.search_filter);
        cnSearch = (TextView) view.findViewById(R.id.search_cn_search);
        enSearch = (TextView) view.findViewById(R.id.search_en_search);
        // Starts with the Chinese switch selected before listeners are attached; clicks go to this
        // activity's onClick.
        selectCn();
        cnSearch.setOnClickListener(this);
        enSearch.setOnClickListener(this);
        mLayoutOrder.setOnClickListener(this);
        mLayoutFilter.setOnClickListener(this);

        addHeadViewToList(view);
        mListResult.addHeaderView(view);
        mListResult.setHeaderDividersEnabled(false);

        //english search value 's top show up the value here.
        initSubtitleEnCn(currentSearchParm);
        initSubTopBarData();
    }
    
    /**show order layout
     * @param isShow
     */
    protected void showOrderLayout(boolean isShow){
    	mLayoutOrder.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
    
    /**
     * decide if literature layout should be shown
     * @return
     */
    protected boolean isLiteratureLayoutType(){
    	// True for types whose trimmed name contains "Literature{" or equals XSKB_WWWX.
    	return currentDataBase.trim().contains("Literature{") || currentDataBase.trim().equals(XSKB_WWWX);
    }

    /**
     * show literature layout
     */
    protected void showLiteratureLayout() {

    	// Repeats the isLiteratureLayoutType test, and bHideEnSwitch also forces this branch. For
    	// other types the switch is hidden and the filter and subtitle shown; for literature types
    	// the switch is shown, the subtitle hidden, and the filter follows enSearch's selected
    	// state.
    	if(!(currentDataBase.trim().contains("Literature{") || currentDataBase.trim().equals(XSKB_WWWX)) || bHideEnSwitch){
    		mLayoutLiterature.setVisibility(View.GONE);
            showFilter(true);
            getSubTitle().setVisibility(View.VISIBLE);
        } else {
            mLayoutLiterature.setVisibility(View.VISIBLE);

            if(enSearch != null)
            {
                showFilter(!enSearch.isSelected());
            }
            getSubTitle().setVisibility(View.GONE);
    	}
    }

        /**
         * Finds the order arrow icon in the activity layout only if none is cached.
         */
        public ImageView getOrderIv() {
        if(mIvOrder == null)
            mIvOrder = (ImageView)findViewById(R.id.search_order_icon);

        return mIvOrder;
    }

    /**
     * handler of order handler
     */
    protected OrderHandler mHandlerOrder;
    public static final int UPDATEORDER = 1;

    /**
     * Holds the activity only weakly, so a pending message does not keep it alive; messages
     * arriving after it is collected are dropped.
     */
    private static class OrderHandler extends Handler{
        private WeakReference<Context> reference;

        public OrderHandler(Context theActivity) {
            reference = new WeakReference<Context>(theActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchResultParentActivity activity = (SearchResultParentActivity) reference
                    .get();
            if(activity == null){
                return;
            }

            switch (msg.what) {
                case UPDATEORDER:
                    TextView tv = activity.getOrderNameTextView();
                    if(tv == null)
                        return;

                    ImageView iv = activity.getOrderIv();
                    if(iv== null)
                        return;

                    // The "name" and "order" bundle keys are filled by OrderOnItemClickListener.
                    String orderName = msg.getData().getString("name");
                    LogSuperUtil.i("senior_search", "orderName=" + orderName, true);
                    if(orderName != null){
                        tv.setText(orderName);
                    }

                    // A true order flag shows the up arrow, false the down arrow.
                    boolean isDown = msg.getData().getBoolean("order");
                    //update image icon with click
                    iv.setImageResource(isDown ? R.drawable.ic_arrow_order_up : R.drawable.ic_arrow_order_down);
                    break;

                default:
                    break;
            }

        }
    };

    //get Literature header order textView
    public TextView getOrderNameTextView() {
        if(mTextViewOrderName == null)
            mTextViewOrderName = (TextView) findViewById(R.id.search_order_name);

        return mTextViewOrderName;
    }

    /**
     * with cn or empty value, select the cn switch and show filter,
     * with english value, select the en switch and hide filter
     * @param value
     */
    protected void initSubtitleEnCn(String value){
    	
    	if(mCurrentIndex != 0){
			return;
		}
    	
    	//set layout content and order
        if(EnJudgeUtils.isChinese(value) || value.isEmpty()){
        	MyLog.v("Search_ResultActivity", "edit = " + value + "chinese");
            currentDataBase = SearchParmJsonUtils.getInstance().getAllTypes().get(0);
            selectCn();
            
            //show filter
            showFilter(true);
        }else if(EnJudgeUtils.isEnglish(value) && isEnContainsCnProperty()){
        	MyLog.v("Search_ResultActivity", "edit = " + value + "english");
            selectEn();
            currentDataBase = XSKB_WWWX;
            
            //will hide filter
            showFilter(false);
        }
    }

    /**
     * when english swtich is selected
     */
    protected void selectEn(){
    	mLayoutLiterature.setSelected(true);
        enSearch.setTextColor(getResources().getColor(R.color.gray_1A));
        cnSearch.setTextColor(getResources().getColor(R.color.gray_cc));
    }

    /**
     * when chinese switch is selected
     */
    protected void selectCn(){
    	
    	mLayoutLiterature.setSelected(false);
        enSearch.setTextColor(getResources().getColor(R.color.gray_cc));
        cnSearch.setTextColor(getResources().getColor(R.color.gray_1A));
    }
    
    /**
     * check if current clevle property is the type which has an english switch
     */
    protected boolean isEnContainsCnProperty(){
    		// The base version returns false, so the English branch of initSubtitleEnCn needs a
    		// subclass override to run.
    		return false;
    }



    /**
     * set drawable size here
     *
     */
    protected void setTextViewDrawables(TextView v){

    	// Passing 0 for both sizes keeps the drawable's intrinsic size.
    	setTextViewDrawables(v, 0, 0);
    }
    
    /**
     * 如果width或者heigth<=0, 则保持原来的大小
     * @param v
     * @param width
     * 		dp
     * @param heigth
     * 		dp
     */
    protected void setTextViewDrawables(TextView v, int width, int heigth){
        // Only the right-hand drawable (index 2) is resized. Sizes in dp are converted with
        // dip2px, and non-positive sizes keep the intrinsic value; setCompoundDrawables re-applies
        // the drawables so the new bounds take effect.
        Drawable[] drawables = v.getCompoundDrawables();
        if(drawables.length > 3){
            if(drawables[2] !=null){
                drawables[2].setBounds(0,
                        0,
                        width > 0 ? ViewUtils.dip2px(this, width)  : drawables[2].getIntrinsicWidth(),
                        heigth > 0 ? ViewUtils.dip2px(this, heigth): drawables[2].getIntrinsicHeight());
                v.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
        }
    }


    /**
     * show or hide the filter layout
     * @param isShow
     */
    protected void showFilter(boolean isShow){

        mLayoutOrder.post(new Runnable() {
            @Override
            public void run() {
            }
        });


    	
    	mLayoutFilter.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * order window
     *
     * @param v
     */
    protected void showOrderWindow(View v) {
        // The popup is the order layout's width plus 1dp, wraps its content in height, and drops
        // down from v. It is focusable but not outside-touchable, and ColorDrawable(0) gives it a
        // fully transparent background.
        View view = LayoutInflater.from(this).inflate(
                R.layout.order_popupwindow, null, false);
        ListView listView = (ListView) view.findViewById(R.id.order_listview);
        final SearchResultOrderListAdapter adapter = new SearchResultOrderListAdapter(this, mOrderList);
        listView.setAdapter(adapter);

        int width = ScreenInfomationLoader.getInstance().getWidth() / 4;

        final PopupWindow popupWindow = new PopupWindow(view, mLayoutOrder.getWidth() + ScreenInfomationLoader.getInstance().dpToPx(1), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        listView.setOnItemClickListener(new OrderOnItemClickListener(adapter, popupWindow));

        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.showAsDropDown(v);
    }

    /**
     * Bound to one adapter and one popup, so each popup gets its own listener.
     */
    private class OrderOnItemClickListener implements AdapterView.OnItemClickListener{

        /**
         * click item handler for order pop windows
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // position must index orderArray and orderDescArray, because currentOrder is read from
            // them below.
            currentOrderIndex = position;

            // Dismiss failures are logged, and the popup reference is dropped so it is not touched
            // again.
            if(mPopupWindow != null) {
                try {
                    if (mPopupWindow.isShowing()) {
                        try {
                            mPopupWindow.dismiss();
                            mPopupWindow = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mPopupWindow = null;
                }
            }

            // Refreshes every cell's name from mOrderTextList and stops at the shorter of the two
            // lists.
            for (int i = 0; i < mAdapter.getmData().size(); i++) {
                if(i >= mOrderTextList.size())
                    break;
                OrderCell orderCell = mAdapter.getmData().get(i);
                orderCell.setmName(mOrderTextList.get(i));

                // Clicking the already-selected item flips its flag; a newly chosen item keeps its
                // flag, which is false because unselected cells are reset. True picks the plain
                // key and false the " desc" key, so the first click on an item sorts by "key desc"
                // and a second click by "key".
                if (currentOrderIndex == i) {// selected item
                    if (orderCell.ismSelected() == true) {
                        boolean order = !orderCell.ismOrder();
                        orderCell.setmOrder(order);
                        currentOrder = order ? orderArray.get(position) : orderDescArray.get(position);
                    } else {
                        orderCell.setmOrder(orderCell.ismOrder());
                        currentOrder = orderCell.ismOrder() ? orderArray.get(position) : orderDescArray.get(position);
                    }
                    orderCell.setmSelected(true);
                } else {
                    // All other cells lose both selection and order flag.
                    orderCell.setmSelected(false);
                    orderCell.setmOrder(false);
                }
            }
            // A new order restarts from the first page; isReOrder is true only during this getData
            // call.
            currentPage = 1;
            isReOrder = true;
            getData();

            isReOrder = false;
            mAdapter.notifyDataSetChanged();
            // The message carries the chosen label and order flag, so the handler updates the
            // header text and arrow.
            mHandlerOrder = new OrderHandler(SearchResultParentActivity.this);
            Message message = mHandlerOrder.obtainMessage();
            message.what = UPDATEORDER;
            Bundle data = message.getData();
            data.putString("name", mAdapter.getmData().get(currentOrderIndex).getmName());
            data.putBoolean("order", mAdapter.getmData().get(currentOrderIndex).ismOrder());
            mHandlerOrder.sendMessage(message);
        }

        public OrderOnItemClickListener(SearchResultOrderListAdapter mAdapter,
                                        PopupWindow mPopupWindow) {
            super();
            this.mAdapter = mAdapter;
            this.mPopupWindow = mPopupWindow;
        }

        private SearchResultOrderListAdapter mAdapter;
        private PopupWindow mPopupWindow;
    }
}
