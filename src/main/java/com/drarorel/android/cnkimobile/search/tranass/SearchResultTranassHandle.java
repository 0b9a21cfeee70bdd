/*
 * Runs the translation-assistant ("tranass") view of a search result list and switches it back to
 * normal results when another tab is chosen. A Builder collects the host screen's views, and the
 * constructor copies them and inflates a private header and footer. When the chosen tab's title
 * equals the tranass string resource, handleSubMenu hides the filter views, points the list at its
 * own TranassResultListAdapter, and starts two requests: a word lookup (GetTranassWord2) and an
 * abstract lookup (GetTranAbstract). Their listeners move to the UI thread and fill the list rows,
 * the "more words" and related-word flow layouts, and the abstract cells. mSearchWord and the
 * adapters are shared by every step, and handleSearch repeats the cycle for a new word.
 */
package com.drarorel.android.cnkimobile.search.tranass;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.SearchResultNestChildView;
import com.drarorel.android.cnkimobile.search.tranass.abstractpack.ActivityAbstractDetail;
import com.drarorel.android.cnkimobile.search.tranass.abstractpack.Tranabstract;
import com.drarorel.android.cnkimobile.search.tranass.word.Diglossia;
import com.drarorel.android.cnkimobile.search.tranass.word.TranWorddict;
import com.drarorel.android.cnkimobile.search.tranass.word.WordInfo;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.adapter.Adapter_SearchResult;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView_Creator;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.PushUpListView;
import com.drarorel.android.cnkimoble.view.Search_Result_Tranass_FooterView;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.drarorel.android.customview.FlowLayout;
import com.drarorel.android.server.BaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the host screen's views, injected through Builder, plus the header, footer and flow-layout
 * adapters it builds itself in init; none of the views are created by the caller for this class
 * except those passed in.
 */
public class SearchResultTranassHandle extends AbsSearchReultTranassHandle {


	private Adapter_SearchResult mAdapter;


	private Search_Result_Tranass_FooterView mTranassFooter;
	private View mTranassHeader;


	private TextView mHeadText;

	private LinearLayout mAbstractView;
	private LinearLayout mAbstractDetailView;

	private View mSubMenu;
	private View mPropertyLayout;

	private GeneralNoContentView mNoContentView;
	private LoadDataProgress mLoadDataProgress;
	private FrameLayout mFrameLayout;
	private ListView_FooterView_Creator mFooter;
	private PushUpListView.OnTopListener mOnTopListener;

	private AdapterMoreTranWordFowLayout mAdapterMoreTanWord;
	private AdapterRelateSearchFlowLayout mAdapterRelateSearch;

	private LinearLayout mMoreTranLayout;
	private LinearLayout mRelteTranLayout;


	private LinearLayout mSearchLayout;
	private TextView mSearchBtn;
    private ImageView mImageView;
    private LinearLayout mSearchInResult;

	private List<String> mTitleList;

	/**
	 * True only while the selected tab's title matches the tranass string; read by isTranass and
	 * searchBtnText, and reset to false at the start of every handleSubMenu call.
	 */
	private boolean bTranass = false;
	private int mTranWordCount = 0;
	/**
	 * Query shared by both requests and put into the activity intents; set from the edit text in
	 * handleSubMenu or from the argument in handleSearch, and null or empty makes handleView show
	 * the no-search-data view instead of requesting.
	 */
	private String mSearchWord = null;

	private Context mContext;

	private SearchResultNestChildView mPushListView;

	private RelativeLayout mRelate;
	private View mRelateList;

	/**
	 * Collects the views and context for the handle. Each setter returns the builder for chaining,
	 * and any value left unset reaches the handle as null.
	 */
	public static class Builder{
		private View mSubMenu;
		private View mPropertyLayout;
		private LinearLayout mSearchLayout;
		private TextView mSearchBtn;
        private ImageView mImageView;
        private LinearLayout mSearchInResult;

		private List<String> mTitleList;
		private Context mContext;

		private SearchResultNestChildView mPushListView;
		private GeneralNoContentView mNoContentView;
		private LoadDataProgress mLoadDataProgress;
		private FrameLayout mFrameLayout;
		private ListView_FooterView_Creator mFooter;

		private Adapter_SearchResult mAdapter;
		private EditText mEditText;

		private RelativeLayout mRelate;
		private View mRelateList;

		private PushUpListView.OnTopListener mOnTopListener;

		protected View getSubMenu() {
			return mSubMenu;
		}

		public Builder setSubMenu(View subMenu) {
			mSubMenu = subMenu;
			return this;
		}

		protected View getPropertyLayout() {
			return mPropertyLayout;
		}

		public Builder setPropertyLayout(View propertyLayout) {
			mPropertyLayout = propertyLayout;
			return this;
		}

		protected LinearLayout getSearchLayout() {
			return mSearchLayout;
		}

		public Builder setSearchLayout(LinearLayout searchLayout) {
			mSearchLayout = searchLayout;
			return this;
		}

		protected TextView getSearchBtn() {
			return mSearchBtn;
		}

		public Builder setSearchBtn(TextView searchBtn) {
			mSearchBtn = searchBtn;
			return this;
		}

        protected ImageView getImageView() {
            return mImageView;
        }

        public Builder setImageView(ImageView imageView) {
            mImageView = imageView;
            return this;
        }

        protected LinearLayout getSearchInResultView() {
            return mSearchInResult;
        }

        public Builder setSearchInResultView(LinearLayout searchInResult) {
            mSearchInResult = searchInResult;
            return this;
        }

		protected List<String> getTitleList() {
			return mTitleList;
		}

		public Builder setTitleList(List<String> titleList) {
			mTitleList = titleList;
			return this;
		}

		protected Context getContext() {
			return mContext;
		}

		public Builder setContext(Context context) {
			mContext = context;
			return this;
		}

		protected SearchResultNestChildView getPushListView() {
			return mPushListView;
		}

		public Builder setPushListView(SearchResultNestChildView pushListView) {
			mPushListView = pushListView;
			return this;
		}

		protected GeneralNoContentView getNoContentView() {
			return mNoContentView;
		}

		public Builder setNoContentView(GeneralNoContentView noContentView) {
			mNoContentView = noContentView;
			return this;
		}

		protected LoadDataProgress getLoadDataProgress() {
			return mLoadDataProgress;
		}

		public Builder setLoadDataProgress(LoadDataProgress loadDataProgress) {
			mLoadDataProgress = loadDataProgress;
			return this;
		}

		protected FrameLayout getFrameLayout() {
			return mFrameLayout;
		}

		public Builder setFrameLayout(FrameLayout frameLayout) {
			mFrameLayout = frameLayout;
			return this;
		}

		public ListView_FooterView_Creator getFooter() {
			return mFooter;
		}

		public Builder setFooter(ListView_FooterView_Creator footer) {
			mFooter = footer;
			return this;
		}

		public Adapter_SearchResult getAdapter() {
			return mAdapter;
		}

		public Builder setAdapter(Adapter_SearchResult adapter) {
			mAdapter = adapter;
			return this;
		}

		public EditText getEditText() {
			return mEditText;
		}

		public Builder setEditText(EditText editText) {
			mEditText = editText;
			return this;
		}

		public RelativeLayout getRelate() {
			return mRelate;
		}

		public Builder setRelate(RelativeLayout relate) {
			mRelate = relate;
			return this;
		}

		public View getRelateList() {
			return mRelateList;
		}

		public Builder setRelateList(View relateList) {
			mRelateList = relateList;
			return this;
		}

		public PushUpListView.OnTopListener getOnTopListener() {
			return mOnTopListener;
		}

		public Builder setOnTopListener(PushUpListView.OnTopListener onTopListener) {
			mOnTopListener = onTopListener;
			return this;
		}

		/**
		 * The constructor reads every field back through the getters, so build can be called more
		 * than once to make independent handles sharing the same views.
		 */
		public SearchResultTranassHandle build(){
			return new SearchResultTranassHandle(this);
		}
	}

	/**
	 * Copies the builder's values, creates the tranass list adapter from the context, and only
	 * then calls init, which needs mContext to inflate the header and footer.
	 */
	public SearchResultTranassHandle(Builder builder){
		mSubMenu = builder.getSubMenu();
		mPropertyLayout = builder.getPropertyLayout();
		mSearchLayout = builder.getSearchLayout();
		mSearchBtn = builder.getSearchBtn();
        mImageView = builder.getImageView();
        mSearchInResult = builder.getSearchInResultView();
		mTitleList = builder.getTitleList();
		mContext = builder.getContext();

		mPushListView = builder.getPushListView();
		mLoadDataProgress = builder.getLoadDataProgress();
		mFrameLayout = builder.getFrameLayout();
		mNoContentView = builder.getNoContentView();
		mFooter = builder.getFooter();
		mAdapter = builder.getAdapter();

		mSearchEditText = builder.getEditText();
		mTranassAdapter = new TranassResultListAdapter(mContext);
		mRelate = builder.getRelate();
		mRelateList = builder.getRelateList();

		mOnTopListener = builder.getOnTopListener();

		init();
	}

	/**
	 * 初始化
	 */
	private void init(){
		// Without a context nothing is inflated, so the tranass header, footer, flow adapters and
		// section layouts all stay null.
		if (null == mContext){
			return;
		}

		// The footer view holds the more-words flow layout, the abstract container and the
		// related-words flow layout; each is looked up from it by id below.
		mTranassFooter = new Search_Result_Tranass_FooterView(mContext);
		mTranassHeader = LayoutInflater.from(mContext).inflate(R.layout.layout_tranass_search_result_header, null, false);


		mHeadText = (TextView) mTranassHeader.findViewById(R.id.tranass_org_word);

		View typeView = mTranassFooter.getFootView();

		FlowLayout moreTran = (FlowLayout) typeView.findViewById(R.id.layout_more_tran_word);
		// Tapping a chip in this flow layout goes to mMoreTranWordItemClickListener, which opens
		// the sentence screen for that word.
		mAdapterMoreTanWord = new AdapterMoreTranWordFowLayout(mContext, moreTran);
		mAdapterMoreTanWord.setOnItemClickListener(mMoreTranWordItemClickListener);

		mAbstractView = (LinearLayout) typeView.findViewById(R.id.layout_tran_abstract_view);
		mAbstractDetailView = (LinearLayout) typeView.findViewById(R.id.layout_tran_abstract_detail);

		FlowLayout relate = (FlowLayout) typeView.findViewById(R.id.layout_relate_word);
		mAdapterRelateSearch = new AdapterRelateSearchFlowLayout(mContext, relate);
		// Tapping a related word goes to mReleteItemClickListener, which runs a fresh handleSearch
		// with that word.
		mAdapterRelateSearch.setOnItemClickListener(mReleteItemClickListener);

		mMoreTranLayout = (LinearLayout) typeView.findViewById(R.id.layout_tran_more_word_layout);
		mRelteTranLayout = (LinearLayout) typeView.findViewById(R.id.layout_tran_relate_layout);


	}

	@Override
	public void handleSubMenu(int tabIndex) {
		bTranass = false;
		RelativeLayout.LayoutParams params= null;
		if (null != mSearchLayout){
			params = (RelativeLayout.LayoutParams)mSearchLayout.getLayoutParams();
			// The margin goes back to 0 for every tab and is raised again only for the tranass
			// tab; for example ViewUtils.dip2px(mContext, 16) gives 32 px on a screen with density
			// 2.0.
			params.leftMargin = 0;
		}

		// These returns come after the margin reset, so the margin is still zeroed when a required
		// view is absent.
		if (null == mContext)  return;
		if (null == mPropertyLayout)  return;
		if (null == mSubMenu) return;
		if (null == mSearchBtn) return;
        if (null == mSearchInResult) return;

		mPropertyLayout.setVisibility(View.VISIBLE);
		mSubMenu.setVisibility(View.VISIBLE);
		mSearchBtn.setVisibility(View.INVISIBLE);
        mSearchInResult.setVisibility(View.VISIBLE);
		// Drops both tranass decorations and the generic footer so each tab starts bare; the
		// non-tranass branch re-adds only mFooter, and handleView re-adds the tranass pair.
		mPushListView.removeFooterView(mTranassFooter);
		mPushListView.removeHeaderView(mTranassHeader);
		mPushListView.removeFooterView(mFooter);
		mPushListView.setHeaderDividersEnabled(true);
		mPushListView.setHeaderDividersEnabled(true);

		mPushListView.setVisibility(View.VISIBLE);
		mNoContentView.remove(mFrameLayout);
		if (null != mAdapter){
			mPushListView.setAdapter(mAdapter);
		}

		// An index of -1 or one past the list leaves the normal adapter in place but without the
		// generic footer.
		if (tabIndex > -1  && tabIndex < mTitleList.size()){
			String title = mTitleList.get(tabIndex);
			// The title is compared with the resource string fetched through the application
			// instance, so the match follows the current locale's text.
			if (!TextUtils.isEmpty(title) && title.equals(CnkiApplication.getInstance().getResources().getString(R.string.tranass))){
				if (null != mPropertyLayout){
					mPropertyLayout.setVisibility(View.GONE);
					mSubMenu.setVisibility(View.GONE);
					mSearchBtn.setVisibility(View.VISIBLE);
                    mSearchInResult.setVisibility(View.GONE);
					if (null != params){
						params.leftMargin = ViewUtils.dip2px(mContext, 16);
					}

				}
				bTranass = true;

				// Cleared first so that a missing edit text or null Editable leads handleView to
				// the empty-search branch.
				mSearchWord = null;
				if (null != mSearchEditText ){

					Editable editable = mSearchEditText.getText();

					if (null !=editable) {
						mSearchWord = editable.toString();
					}

				}


				handleView();


			}else{
				mPushListView.addFooterView(mFooter);
			}
		}



	}

	@Override
	public boolean isTranass() {
		return bTranass;
	}



	/**
	 * Reports whether tranass mode is on and, when it is, shows the search button again and hides
	 * the in-result search view.
	 */
	@Override
	public boolean searchBtnText() {
		if (bTranass){
			mSearchBtn.setVisibility(View.VISIBLE);
            mSearchInResult.setVisibility(View.GONE);
			return true;
		}else{
			return false;
		}

	}

	/**
	 * 处理结果
	 */
	private void handleView(){
		// Does nothing when no list was supplied.
		if (null == mPushListView) return;

		// With no word there is no request: the no-search-data view is shown and the header text
		// is cleared.
		if (TextUtils.isEmpty(mSearchWord)){
			mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.NO_SEARCH_DATA);
			if (null != mHeadText) mHeadText.setText("");
		}else{
			if (null == mGetData){
				mGetData = new GetTranassWord2(mGetTranWordListener);
			}
			// Asks for the word entry starting at offset 0 with a count of 12; handleSearch asks
			// for Integer.MAX_VALUE instead.
			mGetData.getTranassData(mSearchWord, null, 0, 12);


			if (null == mGetTranAbstract){
				mGetTranAbstract = new GetTranAbstract(mGetAbstractListener);
			}
			// Two abstracts are requested, matching the listener's limit of two abstract cells.
			mGetTranAbstract.getTranassData(mSearchWord, null, 0, 2);


			// Both footer sections stay hidden until the word listener finds content for them.
			mMoreTranLayout.setVisibility(View.GONE);
			mRelteTranLayout.setVisibility(View.GONE);
			mLoadDataProgress.setState(LoadDataProgress.LOADING_DATA);
			mHeadText.setText(mSearchWord);

			mNoContentView.remove(mFrameLayout);

			// handleSubMenu removed these just before calling here, so each is attached only once.
			mPushListView.addFooterView(mTranassFooter);
			mPushListView.addHeaderView(mTranassHeader);

			mPushListView.setAdapter(mTranassAdapter);

			// Clears cells from an earlier search so the abstract listener appends to an empty
			// container.
			if (null != mAbstractView && null != mAbstractDetailView){
				mAbstractDetailView.removeAllViews();
				mAbstractView.setVisibility(View.GONE);
			}

		}



		mPushListView.setHeaderDividersEnabled(false);
		mPushListView.setHeaderDividersEnabled(false);
	}

	/**
	 * 刷新显示
	 * */
	private void refreshView(){
		// The empty view depends only on list visibility: a hidden list shows the GENERAL2 empty
		// view, a visible one removes any empty view.
		if (mPushListView.getVisibility() != View.VISIBLE){
			mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
		}else{
			mNoContentView.remove(mFrameLayout);
		}
	}

	/**
	 * 处理原句
	 */
	private void handleDiglossia(TranWorddict.Row row){
		// Reads the sentence info and the looked-up word from the row. The first two groups that
		// have examples and a word become list rows, each with at most two examples that have both
		// an English and a Chinese sentence. Once two such groups are counted, every later group's
		// word goes to the more-words list. For groups A (valid), B (no examples), C (valid), D,
		// E: A raises count to 1, B is skipped, C raises it to 2, and D and E become more-words
		// chips.
		Object object = row.mProperty.get("SENINFO");
		String word = (String)row.mProperty.get("WORD");

		if (null != object && object instanceof Diglossia){
			Diglossia diglossia = Diglossia.class.cast(object);

			// Replaces the earlier rows and the more-words list instead of adding to them.
			mTranassAdapter.getData().clear();

			List<String> moreTxt = mAdapterMoreTanWord.getList();
			moreTxt.clear();

			if (null != diglossia.mAlnGroupList
					&& diglossia.mAlnGroupList.size() >= 1){

				int count = 0;

				for (Diglossia.AlnGroup alnGroup : diglossia.mAlnGroupList){

					if  ( null == alnGroup ) continue;



					if (count > 1){
						moreTxt.add(alnGroup.mAlnWord);
					}else{


						if (null != alnGroup.mSpInfoList
								&& alnGroup.mSpInfoList.size() > 0
								&& !TextUtils.isEmpty(alnGroup.mAlnWord)){

							TranWordListCell tranWordListCell = new TranWordListCell();
							tranWordListCell.mTranWord = alnGroup.mAlnWord;
							tranWordListCell.mSearchTxt = word;

							if (null == tranWordListCell.mExample){
								tranWordListCell.mExample = new ArrayList<TranWordListCell.TranExamples>();
							}

							int exampleCount = 0;
							for (Diglossia.SpInfoItem spInfoItem : alnGroup.mSpInfoList){

								if (null == spInfoItem) continue;

								// Stops after two accepted examples; entries lacking either
								// sentence are passed over and do not use up a slot.
								if (exampleCount > 1) break;

								if (!TextUtils.isEmpty(spInfoItem.mSentEng)
										&& !TextUtils.isEmpty(spInfoItem.mSentChn)){

									TranWordListCell.TranExamples tranExamples = new TranWordListCell.TranExamples();
									tranExamples.mEnExample = spInfoItem.mSentEng;
									tranExamples.mCnExample = spInfoItem.mSentChn;
									tranExamples.mFileId = spInfoItem.mFileName;
									tranExamples.mTableName = spInfoItem.mTableName;
									tranWordListCell.mExample.add(tranExamples);

									exampleCount++;
								}
							}

							// A group whose examples were all rejected adds no row, yet it still
							// counts toward the two-group limit at the next step.
							if (tranWordListCell.mExample.size() > 0){
								mTranassAdapter.getData().add(tranWordListCell);
							}


							count++;
						}
					}


				}

				// The list is shown only when at least one group was counted.
				if (count < 1){
					mPushListView.setVisibility(View.GONE);
				}else{
					mPushListView.setVisibility(View.VISIBLE);
				}
			}else{

				// With no groups at all, the list is scrolled to the top and hidden.
				if (null != mOnTopListener ){
					mOnTopListener.toTop(false);
				}

				mPushListView.setVisibility(View.GONE);
			}


		}else{
			mPushListView.setVisibility(View.GONE);
		}

		mTranassAdapter.notifyDataSetChanged();

		// The more-words section appears only when at least one later group supplied a word.
		if (mAdapterMoreTanWord.getList().size() > 0){
			mAdapterMoreTanWord.notifyDataSetChanged();
			mMoreTranLayout.setVisibility(View.VISIBLE);
		}else{
			mMoreTranLayout.setVisibility(View.GONE);
		}

		refreshView();
	}


	/**
	 * 处理相关词
	 *
	 * */
	private void handleRelatedWord(TranWorddict.Row row){
		// Reads the related-word info from the row. The list is replaced only when the info holds
		// at least one entry; otherwise the chips from the earlier search remain.
		Object object = row.mProperty.get("SRCINFO");

		if (null != object && object instanceof WordInfo){
			WordInfo wordInfo = WordInfo.class.cast(object);

			if (null != wordInfo.mRelevantWords
					&& wordInfo.mRelevantWords.size() >= 1){

				mAdapterRelateSearch.getList().clear();

				for (WordInfo.RelWord relWord : wordInfo.mRelevantWords){
					if (null == relWord) continue;

					mAdapterRelateSearch.getList().add(relWord);
				}

				// If every entry was null, the section is hidden and the list keeps its current
				// visibility.
				if (mAdapterRelateSearch.getList().size() > 0){

					mAdapterRelateSearch.notifyDataSetChanged();

					mRelteTranLayout.setVisibility(View.VISIBLE);
					// The list is made visible because the related words live in its footer, even
					// when handleDiglossia hid it for lack of rows.
					mPushListView.setVisibility(View.VISIBLE);
				}else{
					mRelteTranLayout.setVisibility(View.GONE);
					mPushListView.setVisibility(mPushListView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
				}

				refreshView();
			}
		}
	}


	@Override
	public void handleSearch(String content) {
		if (!TextUtils.isEmpty(content)){
			if (null != mOnTopListener){
				mOnTopListener.toTop(false);
			}

			//设置输入框
			mSearchEditText.setText(content);
			//设置搜索字
			mSearchWord = content;

			mHeadText.setText(content);
			mTranassAdapter.getData().clear();
			mTranassAdapter.notifyDataSetChanged();

			mAdapterMoreTanWord.getList().clear();
			mAdapterMoreTanWord.notifyDataSetChanged();

			mAdapterRelateSearch.getList().clear();
			mAdapterRelateSearch.notifyDataSetChanged();



			mAbstractDetailView.removeAllViews();


			mLoadDataProgress.setState(LoadDataProgress.LOADING_DATA);
			mNoContentView.remove(mFrameLayout);
			mPushListView.removeFooterView(mTranassFooter);
			mPushListView.removeHeaderView(mTranassHeader);
			mPushListView.addFooterView(mTranassFooter);
			mPushListView.addHeaderView(mTranassHeader);
			mPushListView.setAdapter(mTranassAdapter);
			// Takes mRelateList out of mRelate only when mRelate holds exactly two children.
			if (mRelate.getChildCount() == 2){
				mRelate.removeView(mRelateList);
			}

			if (null == mGetTranAbstract){
				mGetTranAbstract = new GetTranAbstract(mGetAbstractListener);
			}
			mGetTranAbstract.getTranassData(mSearchWord, null, 0,2 );

			if (null == mGetData){
				mGetData = new GetTranassWord2(mGetTranWordListener);
			}
			// Integer.MAX_VALUE asks for the whole word entry, unlike the 12 used in handleView.
			mGetData.getTranassData(mSearchWord, null, 0, Integer.MAX_VALUE);

			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	private void handleMoreTranWord(TranWorddict.Row row){
	}


	private AdapterMoreTranWordFowLayout.OnItemClickListener mMoreTranWordItemClickListener =
	new AdapterMoreTranWordFowLayout.OnItemClickListener(){

		@Override
		public void onItemClick(int position) {
			// Positions outside the list and blank words are ignored.
			if (position <= -1 || position >= mAdapterMoreTanWord.getList().size()) return;

			if (TextUtils.isEmpty(mAdapterMoreTanWord.getList().get(position))) return;

			Intent intent = new Intent(mContext, TranSentenceActivity.class);
			// REORDER_TO_FRONT brings an existing instance of the sentence screen forward instead
			// of stacking a new one; it receives the chosen word as "title" and the query as
			// "search".
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("title", mAdapterMoreTanWord.getList().get(position));
			intent.putExtra("search", mSearchWord);

			mContext.startActivity(intent);
		}

	};

	private AdapterRelateSearchFlowLayout.OnItemClickListener mReleteItemClickListener =
	new AdapterRelateSearchFlowLayout.OnItemClickListener(){

		@Override
		public void onItemClick(int position) {
			if (position <= -1 ||  position >= mAdapterRelateSearch.getList().size()) return;

			// The chosen related word becomes the new query, so this click repeats the whole
			// search cycle.
			String word = mAdapterRelateSearch.getList().get(position).mRelWord;


			handleSearch(word);

		}
	};

	/**
	 * Created on first use as a GetTranassWord2 and reused for later searches; the same goes for
	 * mGetTranAbstract.
	 */
	private TranassData mGetData;
	private GetTranAbstract mGetTranAbstract;
	/**
	 * The callback is moved to the UI thread before touching views. A null or empty result hides
	 * the list; otherwise only the first row with a property map is passed to handleDiglossia and
	 * then handleRelatedWord, and the loop stops there.
	 */
	private GetTranassWord2.OnTranWordListener mGetTranWordListener =
	new GetTranassWord2.OnTranWordListener(){

		@Override
		public void onTranWord(final TranWorddict tranWorddict) {
			BaseHelper.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyLog.v("tranass", "get tranass word tranWorddict = " + String.valueOf(tranWorddict));
					// Both listeners dismiss the same progress view, so whichever reply comes
					// first ends the loading state.
					mLoadDataProgress.setDismissState();
					if (null == tranWorddict
							|| null == tranWorddict.Rows
							|| tranWorddict.Rows.size() < 1
							){
						mPushListView.setVisibility(View.GONE);
						refreshView();
						return;
					}

					for (TranWorddict.Row row : tranWorddict.Rows){

						if ( null == row || null == row.mProperty) continue;

						handleDiglossia(row);

						handleRelatedWord(row);
						break;
					}

					refreshView();

				}
			});

		}
	};

	private EditText mSearchEditText;


	private TranassResultListAdapter mTranassAdapter;

	private GetTranAbstract.OnAbstractListener mGetAbstractListener =
	new GetTranAbstract.OnAbstractListener(){

		@Override
		public void onGetAbstract(Object param, final Tranabstract tranabstract) {
			BaseHelper.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyLog.v("tranass", "get tranass word tranabstract = " + String.valueOf(tranabstract));

					mLoadDataProgress.setDismissState();

					if (null != tranabstract
							&& null != tranabstract.Rows
							&& tranabstract.Rows.size() >= 1){
						mAbstractView.setVisibility(View.VISIBLE);

						StringBuilder en_cn = new StringBuilder();


						int pos = 0;
						for (Tranabstract.Row row : tranabstract.Rows){

							if (pos > 1) break;
							if  (null == row) continue;

							Map map = row.mPropertyMap;
							if (null == map) continue;

							// One builder serves every row, so it is emptied before each row's
							// text is assembled.
							en_cn.setLength(0);

							String en = (String)map.get("EN");
							String cn = (String)map.get("CN");

							if (!TextUtils.isEmpty(en)){
								en_cn.append(en);
								if (!TextUtils.isEmpty(cn)){
									en_cn.append("<br>");
									en_cn.append(cn);
								}
							}else{
								if (!TextUtils.isEmpty(cn)){
									en_cn.append(cn);
								}
							}


							if (TextUtils.isEmpty(en_cn.toString())) continue;

							pos++;

							View view = LayoutInflater.from(mContext).inflate(R.layout.layout_tranass_abstract_cell, null, false);
							TextView detail = (TextView) view.findViewById(R.id.layout_tranass_abs_cell_detail);
							TextView readAll = (TextView) view.findViewById(R.id.layout_tranass_abs_cell_read_all);

							// Captures the query now so each cell's read-all button opens the
							// detail screen for the word it was built for, even after a later
							// search changes mSearchWord.
							final String word = mSearchWord;
							readAll.setOnClickListener(new View.OnClickListener(){

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext, ActivityAbstractDetail.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									intent.putExtra("search", word);
									mContext.startActivity(intent);
								}
							});

							if (null != detail){
								detail.setText(Html.fromHtml(CommonUtils.String2HtmlStyle(en_cn.toString())), TextView.BufferType.SPANNABLE);
							}



							if (null != mAbstractDetailView){
								mAbstractDetailView.addView(view);
								mAbstractView.setVisibility(View.VISIBLE);
							}
						}



					}else{
						// With no abstract rows, the list is scrolled to the top and the abstract
						// section is hidden.
						if (null != mOnTopListener ){
							mOnTopListener.toTop(false);
						}

						mAbstractView.setVisibility(View.GONE);

					}


				}
			});

		}
	};


	@Override
	public boolean showTranassSearch(String content){
		return  false;
	}


}
