/*
 * Shows bilingual example sentences for the search text and title passed as arguments, ten per
 * request. initData sends the first request through GetDiglossia. Its listener, run on the UI
 * thread, turns each row's EN, CN, FILENAME and TABLENAME properties into a DiglossiaCell and
 * appends it to the adapter. A footer added after the first non-empty page asks for the next page
 * on tap, while mStart, mLen and mCount track paging. initData relies on the views that initView
 * looks up.
 */
package com.drarorel.android.cnkimobile.search.tranass.detail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.tranass.GetDiglossia;
import com.drarorel.android.cnkimobile.search.tranass.TranassData;
import com.drarorel.android.cnkimoble.fragment.BaseFragment;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.server.BaseHelper;

public class FragmentDiglossia extends BaseFragment {

	private LoadDataProgress mLoadDataProgress;
	private GeneralNoContentView mNoConentView;
	private ListView mDiglossiaListView;
	private FrameLayout mFrameLayout;
	private AdapterDiglossia mAdapter;
	private TranassData mDiglossiaGet;
	private View mFootView;
	private TextView mLoadMoreText;
	private FrameLayout mLoadMoreFrameLayout;
	private ProgressBar mProgressBar;
	private ImageView mStableProgreBar;
	
	private String mTitle;
	private String mSearchTxt;
	
	/**
	 * Offset of the latest page requested; the footer tap raises it before sending.
	 */
	private int mStart = 0;
	private final int mLen = 10;
	/**
	 * Total reported by the server, -1 until the first response arrives.
	 */
	private int mCount = -1;
	
	
	@Override
	protected void initView() {
		super.initView();
		mFrameLayout  = (FrameLayout) getViewById(R.id.layout_diglossia_framelayout);
		mDiglossiaListView = (ListView) getViewById(R.id.layout_diglossia_list);
		
		// The loading indicator is placed over the list inside the frame layout.
		mLoadDataProgress = new LoadDataProgress(getContext());
		mFrameLayout.addView(mLoadDataProgress);
		
		mNoConentView = new GeneralNoContentView();
		
		mDiglossiaListView = (ListView) getViewById(R.id.layout_diglossia_list);
		
		// Inflated with no parent; the listener attaches it to the list only once data has
		// arrived.
		mFootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tranass_detail_loadmore, null, false);
		mLoadMoreText = (TextView) mFootView.findViewById(R.id.tranass_detail_loadmore_txt);
		mFootView.setOnClickListener(mFootClickListener);
		mLoadMoreFrameLayout = (FrameLayout) mFootView.findViewById(R.id.tranass_detail_loadmore_framelayout);
		mProgressBar = (ProgressBar) mFootView.findViewById(R.id.tranass_detail_loadmore_pbar);
		mStableProgreBar = (ImageView) mFootView.findViewById(R.id.tranass_detail_loadmore_img);
		
		
	}
	
	@Override
	protected void initData() {
		super.initData();
		mTitle = getArguments().getString("title");
		mSearchTxt = getArguments().getString("search");
		// Without both arguments the empty view is shown and no request is sent.
		if(TextUtils.isEmpty(mTitle) || TextUtils.isEmpty(mSearchTxt)){
			mNoConentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
			return;
		}
		if(mDiglossiaGet == null){
			mDiglossiaGet = new GetDiglossia(mOnGetDiglossiaListener);
		}
		
		mLoadDataProgress.setState(LoadDataProgress.LOADING_DATA);
		
		// the query is the search text and the title joined by a tab
		mDiglossiaGet.getTranassData(mSearchTxt + "\t" + mTitle, null, 0, mLen);
		
		mAdapter = new AdapterDiglossia(getContext());
		mAdapter.getData().clear();
		mDiglossiaListView.setAdapter(mAdapter);
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			boolean attachToRoot) {
		rootView = inflater.inflate(R.layout.layout_diglossia_fragment, container, false);
		return rootView;
	}

	private GetDiglossia.OnGetDiglossiaListener mOnGetDiglossiaListener = new GetDiglossia.OnGetDiglossiaListener() {

		@Override
		public void onGetDiglossiaListener(final Diglossia diglossia) {
			// Views are changed here, so the response is handled through BaseHelper.runOnUiThread.
			BaseHelper.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mLoadDataProgress.setDismissState();
					hideProgressBar();
					// Stops once a later page starts at or past the total. Example: mCount 25,
					// taps request 10, 20, then 30; the response at 30 only switches the footer to
					// no more data.
					if(mStart >= mCount && mStart > 0){
						setNoMore();
					}else if(diglossia == null){
						if(mStart > 0){
							mStart -= mLen;
						}
						if(mAdapter.getData().size() < 1){
							mNoConentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
							mFootView.setVisibility(View.GONE);
						}
					}else {
						mCount = diglossia.Count;
						// listToMap must run first, because row.mProperty is read below.
						diglossia.listToMap();
						if(diglossia.Rows != null){
							// The empty view needs both no rows and a count below 1; rows with a
							// count of 0 still reach the else branch.
							if(diglossia.Rows.size() < 1 && mCount < 1){
								mNoConentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
								mFootView.setVisibility(View.GONE);
							}else {
								mFootView.setVisibility(View.VISIBLE);
								for(Diglossia.Row row : diglossia.Rows){
									if(row == null || row.mProperty == null){
										continue;
									}
									DiglossiaCell diglossiaCell = new DiglossiaCell();
									diglossiaCell.mOriginalWordEn = diglossia.mOriginalWordEn;
									diglossiaCell.mOriginalWordCn = diglossia.mOriginalWordCn;
									// Values that are not Strings stay null in the cell fields set
									// below.
									Object enObj = row.mProperty.get("EN");
									Object cnObj = row.mProperty.get("CN");
									Object filenameObj = row.mProperty.get("FILENAME");
									Object typeObj = row.mProperty.get("TABLENAME");
									try {
										String cnStr = null;
										String enStr = null;
										String filenameStr = null;
										String typeStr = null;
										
										if(cnObj != null && cnObj instanceof String){
											cnStr = String.class.cast(cnObj);
										}
										if(enObj != null && enObj instanceof String){
											enStr = String.class.cast(enObj);
										}
										if(filenameObj != null && filenameObj instanceof String){
											filenameStr = String.class.cast(filenameObj);
										}
										if(typeObj != null && typeObj instanceof String){
											typeStr = String.class.cast(typeObj);
										}
										// A row is kept if at least one of its four fields is
										// non-empty.
										if(!TextUtils.isEmpty(cnStr) || !TextUtils.isEmpty(enStr) || !TextUtils.isEmpty(filenameStr) || !TextUtils.isEmpty(typeStr)){
											diglossiaCell.mCn = cnStr;
											diglossiaCell.mEn = enStr;
											diglossiaCell.mFileName = filenameStr;
											diglossiaCell.mType = typeStr;
											mAdapter.getData().add(diglossiaCell);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								
								mAdapter.notifyDataSetChanged();
								
								// The footer is attached once, after the first page that yields an
								// item; the footer count check stops a later page from adding it
								// again.
								if(mAdapter.getData().size() > 0 && mDiglossiaListView.getFooterViewsCount() < 1){
									mDiglossiaListView.addFooterView(mFootView);
								}
								
							}
						}
					}
				}
			});
		}
	};
	
	/**
	 * Swaps the static footer image for the spinning bar while a page loads.
	 */
	private void showProgressBar(){
		mStableProgreBar.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	private void hideProgressBar(){
		mStableProgreBar.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Only the progress area is hidden; the footer and its text stay visible.
	 */
	private void setNoMore(){
		mLoadMoreText.setText(R.string.no_more_data);
		mLoadMoreFrameLayout.setVisibility(View.GONE);
	}
	
	private View.OnClickListener mFootClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mDiglossiaGet == null){
				mDiglossiaGet = new GetDiglossia(mOnGetDiglossiaListener);
			}
			if(TextUtils.isEmpty(mSearchTxt) || TextUtils.isEmpty(mTitle)){
				return;
			}
			showProgressBar();
			// mStart advances before the request and moves back if the request fails. Example: with
			// mLen 10, taps request from 10, then 20.
			mStart += mLen;
			// Uses the same tab-joined query as initData with the new offset.
			mDiglossiaGet.getTranassData(mSearchTxt + "\t" + mTitle, null, mStart, mLen);
		}
	};

}
