/*
 * Shows the detail page for one patent, identified by the "id" and "type" intent extras. The
 * detail request answers through handler_litreaDetail, which parses the JSON into bean, fills or
 * hides each metadata row and sets the share, preview and download labels. It then builds inventor
 * chips, using an expert lookup where codes exist. It also chains two more requests, for other
 * patents by the same inventors and for similar literature, whose handlers group the results in
 * threes for two list views. Comments are loaded separately, and a logged-in user can post a
 * comment of 10 to 280 characters. bean stays null until the detail arrives, so click handlers
 * that read it check for null first.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.detail.AbsRegretHanle;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.adapter.Adapter_AddComment_ListView;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.PatentDetailBean;
import com.drarorel.android.cnkimoble.bean.PxpertBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.AchieveLibRequestUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoadUtils;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.BaseSelectPopupWindow;
import com.drarorel.android.cnkimoble.view.FlowLayout;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.KeyMapDailog;
import com.drarorel.android.cnkimoble.view.LiteratureSimilarView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.cnkimoble.view.OtherPatentView;
import com.drarorel.android.cnkimoble.view.PropertyView;
import com.drarorel.android.customview.ImageTextView;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Fields such as id_2, type, title, articleHolder and mContext, and actions such as read(),
 * download(), favorite() and doCopy(), are inherited. This class supplies the layout and overrides
 * the base class's hooks for favourite, download and read state.
 */
public class Patent_DetailNewActivity extends AbsRegretHanle implements View.OnClickListener {

    private ImageView back, iv_book, iv_collection;
    private ImageView share;
    private TextView publications_date, publications_download, publications_download1;
    private ImageTextView download;
    private TextView preview, book_title, time, tv_comment, tvNoComment;
    private RelativeLayout rl_source;
    private LinearLayout ll_source, ll_enter_comment;
    private FlowLayout mFlowLayout;
    private PropertyView mPropertyView;
    private TextView tv_collection, tv_source;
    private RelativeLayout topbar;
    /**
     * Parsed patent detail. It is null until handler_litreaDetail runs, and onClick, reply,
     * showShare, copyQuote and initArticleHodler all read it.
     */
    private PatentDetailBean bean;
    private LinearLayout ll_creator, ll_applicationnumber, ll_publicationnumber, ll_applicationdate,
            ll_publicationdate, ll_applicant, ll_address, ll_patsource, ll_provincecode, ll_patsummary, ll_independentclaim,
            ll_pagecount, ll_mainclaspatentse, ll_claspatente;
    private TextView applicationnumber, applicant, address, patsource,
            patsummary, independentclaim, pagecount, mainclaspatentse, claspatente;
    private TextView publicationnumber, applicationdate, publicationdate, provincecode;

    /**
     * Inventor names split from bean.Creator. setCreator removes from it every name that matched
     * an expert, so afterwards it holds only names without an expert profile.
     */
    private ArrayList<String> nameList = new ArrayList<>();

    private ListView commentListView;
    private Adapter_AddComment_ListView commentAdapter;
    /**
     * This same list instance is handed to commentAdapter in initView, so getAllCommentData
     * refills it in place and then calls notifyDataSetChanged instead of replacing it.
     */
    private ArrayList<JSONObject> commentList;
    /**
     * Draft comment text. reply stores rejected input here, and showCommentPop puts it back into a
     * new dialog so the user can edit it. It is cleared once the text passes validation.
     */
    private String sCommnentContent;
    private KeyMapDailog dialog;
    private ShareWindow menuWindow;
    private BaseSelectPopupWindow popWiw;

    /*相似文献与其他专利*/
    private LiteratureSimilarView mSimilarView;
    private OtherPatentView mReferView;
    private LinearLayout ll_similar, ll_refer;
    /**
     * Each element is a single-entry map (group index to up to three beans) built from groupList.
     * parseLiteratureSimilar appends to this list without clearing it.
     */
    private List<LinkedHashMap<String, List<LiteratureSimilarBean>>> mapSimilarList;
    private List<LinkedHashMap<String, List<LiteratureSimilarBean>>> mapReferList;

    /**
     * Passed as the last argument of both related-literature requests, after the literal 1.
     */
    private final static int SIMILAR_LITERATURE = 12;
    /**
     * Created and added over the frame layout in initView at state 0. It moves to state 2 on empty
     * input and after each related-literature response.
     */
    public LoadProgress progress;

    private GeneralNoContentView mNoContentView;


    /**
     * Created in a field initializer, so the no-argument Handler binds to the looper of the thread
     * building the activity, which is the main thread. The request puts the raw JSON under the
     * "result" key of the message's data bundle.
     */
    private Handler handler_litreaDetail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String jResult = msg.getData().getString("result");
            LogSuperUtil.i("detail", "专利详情数据" + jResult);
            bean = JsonParseUtil.parsePatentDetail(jResult);
            // Missing Id or Type counts as a failed load. The no-content view replaces the page,
            // and both share and favourite icons stay hidden. None of the follow-up requests are
            // made.
            if (TextUtils.isEmpty(bean.Id) || TextUtils.isEmpty(bean.Type)) {
                progress.setState(2);
                mNoContentView.showView(mFlowLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
                share.setVisibility(View.GONE);
                TipManager.getInstance().show(Patent_DetailNewActivity.this, "-10186");
                iv_collection.setVisibility(View.GONE);
            } else {
                // The argument is ignored by the override below, which builds its holder from
                // bean. This call must therefore come after bean is assigned.
                initArticleHodler(null);
                if (!TextUtils.isEmpty(bean.Title)) {
                    title.setText(bean.Title);
                    setTitle(bean.Title);
                } else {
                    setTitle("");
                }
                onGetData(bean.LiteratureStatus);

                if (!TextUtils.isEmpty(bean.Date)) {
                    publications_date.setText(getString(R.string.fabiao_time_) + " " + bean.Date);
                }
                // Counts missing from the response are shown as " 0" instead of leaving the
                // layout's default text.
                if (!TextUtils.isEmpty(bean.CitedTimes)) {
                    publications_download.setText(getString(R.string.citation) + " " + bean.CitedTimes);
                } else {
                    publications_download.setText(getString(R.string.citation) + " 0");
                }
                if (!TextUtils.isEmpty(bean.DownloadedTimes)) {
                    publications_download1.setText(getString(R.string.download) + " " + bean.DownloadedTimes);
                } else {
                    publications_download1.setText(getString(R.string.download) + " 0");
                }
                if (!TextUtils.isEmpty(bean.DownloadedTimes)) {
                    publications_download1.setText(getString(R.string.download) + " " + bean.DownloadedTimes);
                } else {
                    publications_download1.setText(getString(R.string.download) + " 0");
                }


                // Each optional field follows the same rule: a non-empty value fills its TextView,
                // otherwise the whole labelled row is hidden. For example, a patent with no
                // Address loses the address row but keeps the others.
                if (!TextUtils.isEmpty(bean.ApplicationNumber)) {
                    applicationnumber.setText(bean.ApplicationNumber);
                } else {
                    ll_applicationnumber.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.PublicationNumber)) {
                    publicationnumber.setText(bean.PublicationNumber);
                } else {
                    ll_publicationnumber.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.ApplicationDate)) {
                    applicationdate.setText(bean.ApplicationDate);
                } else {
                    ll_applicationdate.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.PublicationDate)) {
                    publicationdate.setText(bean.PublicationDate);
                } else {
                    ll_publicationdate.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.Applicant)) {
                    applicant.setText(bean.Applicant);
                } else {
                    ll_applicant.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.Address)) {
                    address.setText(bean.Address);
                } else {
                    ll_address.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(bean.Source)) {
                    patsource.setText(bean.Source);
                } else {
                    ll_patsource.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.ProvinceCode)) {
                    provincecode.setText(bean.ProvinceCode);
                } else {
                    ll_provincecode.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.Summary)) {
                    patsummary.setText(bean.Summary);
                } else {
                    ll_patsummary.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.IndependentClaim)) {
                    independentclaim.setText(bean.IndependentClaim);
                } else {
                    ll_independentclaim.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.PageCount)) {
                    pagecount.setText(bean.PageCount);
                } else {
                    ll_pagecount.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.MainClaspatentse)) {
                    mainclaspatentse.setText(bean.MainClaspatentse);
                } else {
                    ll_mainclaspatentse.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.Claspatente)) {
                    claspatente.setText(bean.Claspatente);
                } else {
                    ll_claspatente.setVisibility(View.GONE);
                }
                // The share entry is offered only when all four fields that showShare reads are
                // present.
                if (TextUtils.isEmpty(bean.Type) || TextUtils.isEmpty(bean.Id) || TextUtils.isEmpty(bean.Source) || TextUtils.isEmpty(bean.Title)) {
                    share.setVisibility(View.GONE);
                } else {
                    share.setVisibility(View.VISIBLE);
                }
                LogSuperUtil.i("Tag", "Creator=" + bean.Creator + "bean.CreatorCode" + bean.CreatorCode);
                if (!TextUtils.isEmpty(bean.Creator)) {
                    // Splitting on ";" gives one element per inventor. For example, "A;B" gives
                    // ["A","B"]. An empty CreatorCode splits to [""], so a single-inventor patent
                    // with no code has equal lengths and reaches the plain-name branch below.
                    String[]creatorArr = bean.Creator.split(";");
                    String[]codeArr = bean.CreatorCode.split(";");
                    for (int i = 0 ; i < creatorArr.length ; i++){
                        nameList.add(creatorArr[i]);
                    }
                    // When both arrays have the same length and codes exist, the codes are sent to
                    // the expert lookup. When the lengths differ, the lookup is still made with
                    // the whole code string. setCreator then falls back to plain names for anyone
                    // it does not return.
                    if (creatorArr.length == codeArr.length) {
                        if (!TextUtils.isEmpty(bean.CreatorCode)) {
                            AchieveLibRequestUtil.getExpertInfoWithDetail(bean.CreatorCode, new OkHttpUtil.MyOkHttpCallBack() {
                                @Override
                                public void onSucc(String response) {
                                    setCreator(response);
                                }

                                // A failed lookup adds no chips, and the inventor row stays as
                                // laid out.
                                @Override
                                public void onFail(String msg) {
                                }
                            });
                        } else {
                            setEmptyCreator(nameList);
                        }
                    } else {
                        AchieveLibRequestUtil.getExpertInfoWithDetail(bean.CreatorCode, new OkHttpUtil.MyOkHttpCallBack() {
                            @Override
                            public void onSucc(String response) {
                                setCreator(response);
                            }

                            @Override
                            public void onFail(String msg) {
                            }
                        });
                    }
                } else {
                    ll_creator.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.SourceCode) && !TextUtils.isEmpty(bean.Source)) {
                    // The cover URL is built as IMAGE_URL_JOURNAL + SourceCode + ".jpg". For
                    // example, SourceCode "ABCD" gives IMAGE_URL_JOURNAL + "ABCD.jpg". The cover
                    // is loaded only when a source name exists to show beside it.
                    String strZKPath = ServerAddr.IMAGE_URL_JOURNAL + bean.SourceCode + ".jpg";
                    ImageLoadUtils.getInstance().glideLoad(mContext, strZKPath, iv_book);
                    book_title.setText(bean.Source);
                }

                // Both sides are lower-cased, so "xml", "XML" or "Xml" in FILETYPE all match. XML
                // and EPUB types get the preview label; every other type gets the cajread label.
                if (bean.FILETYPE != null && bean.FILETYPE.toLowerCase().contains("XML".toLowerCase())) {
                    preview.setText(getResources().getString(R.string.preview));
                } else if (bean.FILETYPE != null && bean.FILETYPE.toLowerCase().contains("EPUB".toLowerCase())) {
                    preview.setText(getResources().getString(R.string.preview));
                } else {
                    preview.setText(getResources().getString(R.string.cajread));
                }

                if (bean.FILETYPE != null && bean.FILETYPE.toLowerCase().contains("EPUB".toLowerCase())) {
                    download.setText(getResources().getString(R.string.download));
                } else {
                    download.setText(getResources().getString(R.string.caj_download));
                }

                // Related content is fetched only once the detail is shown. Other patents need at
                // least one inventor, and without one that section is hidden. Similar literature
                // is requested in every case.
                if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type)) {
                    if (TextUtils.isEmpty(bean.Creator)) {
                        mReferView.setVisibility(View.GONE);
                        ll_refer.setVisibility(View.GONE);
                    } else {
                        String[] creatorArr = bean.Creator.split(";");
                        List<String> list = Arrays.asList(creatorArr);
                        try {
                            // The split inventor names are passed as a fixed-size list backed by
                            // the array.
                            LiteratureDetailData.getOtherPatent(handler_OtherPatent, list, type, 1, SIMILAR_LITERATURE);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        LiteratureDetailData.getLiteratureSimilar(handler_LiteratureSimilar, id_2, 1, type, SIMILAR_LITERATURE);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    }

                }
            }
        }
    };
    //发明人的其他专利
    private Handler handler_OtherPatent = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The response string may be empty. parseOtherPatent then hides the section.
            super.handleMessage(msg);
            String jResult = msg.getData().getString("result");
            LogSuperUtil.i("Tag", "????发明人的其他专利" + jResult);
            parseOtherPatent(jResult);
            // Progress is set to state 2 after either related-literature response. Whichever of
            // the two arrives first ends the loading state.
            progress.setState(2);
        }

    };
    private Handler handler_LiteratureSimilar = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String jResult = msg.getData().getString("result");
            LogSuperUtil.i("Tag", "????相似文献" + jResult);
            parseLiteratureSimilar(jResult);
            progress.setState(2);
        }

    };

    /**
     * 将list按偏移量每3个一组分组，从第4组起每组只取1个元素
     *
     * @param source 要分割处理的list
     * @return 以组序号为键的分组结果
     */
    public LinkedHashMap groupList(List source) {
        // Splits source into consecutive slices keyed "0", "1", "2" and so on. Example with 11
        // items: offsets 0, 3, 6 and 9 give "0"=[0,3), "1"=[3,6) and "2"=[6,9). Because j>2 at
        // offset 9, group "3" takes only [9,10). With 5 items the second slice is trimmed to the
        // remaining 2, giving [3,5). The sublists are views over source, not copies.
        int limit = source.size();//集合需要被分割的长度
        int len = 3;
        LinkedHashMap map = new LinkedHashMap();
        int j = 0;
        for (int offset = 0; offset < source.size(); offset += len) {
            // This is the length of the slice at this offset: normally 3, but shorter for the
            // final partial slice. For example, limit 5 at offset 3 gives 2.
            int size = (offset + len) > limit ? limit - offset : len;
            List toMap = null;
            if (j > 2) {
                toMap = source.subList(offset, offset + 1);
            } else {
                toMap = source.subList(offset, offset + size);
            }
            map.put("" + j, toMap);
            j++;
        }

        return map;
    }

    public void setMaxEcplise(final TextView mTextView, final int maxLine, final String text) {

        mTextView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        mTextView.setText(text);

                        if (mTextView.getLineCount() > maxLine) {
                            int lineEndIndex = mTextView.getLayout().getLineEnd(
                                    maxLine - 1);
                            String newText = text.subSequence(0,
                                    lineEndIndex - 3) + "...";
                            mTextView.setText(newText);
                        } else {
                            removeGlobalOnLayoutListener(mTextView.getViewTreeObserver(),
                                    this);
                        }
                    }
                });
    }

    @SuppressLint("NewApi")
    private void removeGlobalOnLayoutListener(ViewTreeObserver observer,
                                              ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (observer == null) {
            return;
        }
        // The listener removal method was renamed in API 16. Older devices need the deprecated
        // name, which is why the NewApi lint check is suppressed here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeGlobalOnLayoutListener(listener);
        } else {
            observer.removeOnGlobalLayoutListener(listener);
        }
    }

    private void setCreator(final String response) {
        LogSuperUtil.i("Tag","作者的内容="+response);
        ArrayList<PxpertBean> pxpertBeanList = JsonParseUtil.parsePxpertBean(response);
        // An empty expert result falls back to non-clickable chips for the split names, or hides
        // the inventor row if there are none.
        if (pxpertBeanList.size() == 0){
            if (nameList.size()>0){
                setEmptyCreator(nameList);
            }else {
                ll_creator.setVisibility(View.GONE);
            }
            return;
        }

        // Putting the experts in a LinkedHashSet drops repeats as PxpertBean's equality defines
        // them and keeps first-seen order, so each expert gets one chip.
        Set<PxpertBean> expertSet = new LinkedHashSet<>();
        for (int i = 0; i < pxpertBeanList.size(); i++) {
            expertSet.add(pxpertBeanList.get(i));
        }
        StringBuilder Codebuilder = new StringBuilder();
        StringBuilder Namebuilder = new StringBuilder();
        for (PxpertBean expert : expertSet) {
            Namebuilder.append(expert.EXPERTNAME);
            Namebuilder.append(";");
            Codebuilder.append(expert.EXPERTCODE);
            Codebuilder.append(";");
        }
        ArrayList<PxpertBean> resultPxpertBeanList = new ArrayList<>();
        ArrayList<String> realCreatorNameList = new ArrayList<>();
        // Experts from the response come first and are marked real, which makes them clickable.
        for (PxpertBean expert : expertSet) {
            expert.setRealExpert(true);
            resultPxpertBeanList.add(expert);
            realCreatorNameList.add(expert.EXPERTNAME);
        }
        for (int i = 0 ;i < resultPxpertBeanList.size() ; i++){
            LogSuperUtil.i("Tag","能点击的作者" + resultPxpertBeanList.get(i));
        }
        // removeAll drops every occurrence of each matched name. Example: Creator "A;B;C" with
        // experts A and C returned leaves nameList as [B]. The chips become A and C (clickable),
        // then B (plain).
        nameList.removeAll(realCreatorNameList);
        if (nameList.size()>0){
            for (int i = 0 ; i < nameList.size() ; i++){
                LogSuperUtil.i("Tag","不能点击的作者" + nameList.get(i));
                PxpertBean pxpertBean = new PxpertBean();
                pxpertBean.setEXPERTNAME(nameList.get(i));
                // An empty code on these placeholder beans makes the click listener in
                // setCreatorWithBean ignore them.
                pxpertBean.setEXPERTCODE("");
                pxpertBean.setRealExpert(false);
                resultPxpertBeanList.add(pxpertBean);
            }
        }
        setCreatorWithBean(resultPxpertBeanList);
    }
    private void setCreatorWithBean(ArrayList<PxpertBean> beanArrayList){
        // One LayoutParams instance is shared by every chip: 30dp high with 12dp left, 3dp right
        // and 16dp bottom margins, converted to pixels.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CommonUtils.dip2px(mContext, 30));
        mLayoutParams.rightMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 3);
        mLayoutParams.leftMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 12);
        mLayoutParams.bottomMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 16);
        for (int i = 0; i < beanArrayList.size(); i++) {
            TextView mAuthor = new TextView(this);
            mAuthor.setText(beanArrayList.get(i).EXPERTNAME);
            // The expert code is stored as the view tag. The click handler reads it back, so chips
            // need no per-item captured state.
            mAuthor.setTag(beanArrayList.get(i).EXPERTCODE);
            mAuthor.setGravity(Gravity.CENTER_VERTICAL);
            if (beanArrayList.get(i).isRealExpert()){
                mAuthor.setBackgroundResource(R.drawable.cre_blue_bg);
            }else {
                mAuthor.setBackgroundResource(R.drawable.cre_wblue_bg);
            }
            mAuthor.setTextColor(mContext.getResources().getColor(R.color.white));
            mAuthor.setTextSize(14);
            mAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = (String) v.getTag();
                    // Only chips with a non-empty code open the scholar page, and the code is
                    // passed as the "code" extra.
                    if (!TextUtils.isEmpty(code)) {
                        Intent intent = new Intent(mContext, ScholarHomePageActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("code", code);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    }

                }
            });
            mFlowLayout.addView(mAuthor, mLayoutParams);

        }
    }

    private void setEmptyCreator(final ArrayList<String > list){
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CommonUtils.dip2px(mContext, 30));
        mLayoutParams.rightMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 3);
        mLayoutParams.leftMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 12);
        mLayoutParams.bottomMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 16);
        for (int i = 0; i < list.size(); i++) {
            // Empty names are skipped. For example, "A;;B" splits to ["A","","B"] but yields only
            // two chips. These chips use the non-clickable background and their click listener
            // does nothing.
            if (!TextUtils.isEmpty(list.get(i))){
                TextView mAuthor = new TextView(this);
                mAuthor.setText(list.get(i));
                mAuthor.setGravity(Gravity.CENTER_VERTICAL);
                mAuthor.setTextColor(mContext.getResources().getColor(R.color.white));
                mAuthor.setTextSize(14);
                mAuthor.setBackgroundResource(R.drawable.cre_wblue_bg);
                mAuthor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                mFlowLayout.addView(mAuthor, mLayoutParams);
            }
        }
    }

    private void parseOtherPatent(String jResult) {
        // An empty response or an empty parse both hide the "other patents" view and its
        // container.
        if (TextUtils.isEmpty(jResult)) {
            mReferView.setVisibility(View.GONE);
            ll_refer.setVisibility(View.GONE);
            return;
        }
        ArrayList<LiteratureSimilarBean> beanArrayList = JsonParseUtil.parseLiteratureSimilarBean(jResult);

        if (beanArrayList == null || beanArrayList.size() == 0) {
            mReferView.setVisibility(View.GONE);
            ll_refer.setVisibility(View.GONE);
            return;
        }
        // The beans are grouped in threes (see groupList). Each group is then wrapped in its own
        // one-entry map and appended to mapReferList before the view is handed the whole list.
        LinkedHashMap mapsList = groupList(beanArrayList);

        Set set = mapsList.entrySet();
        for (Object aSet : set) {
            LinkedHashMap<String, List<LiteratureSimilarBean>> map = new LinkedHashMap<>();
            Map.Entry entry = (Map.Entry) aSet;
            map.put((String) entry.getKey(), (List<LiteratureSimilarBean>) entry.getValue());
            mapReferList.add(map);
        }
        mReferView.startGetData(mContext, mapReferList);
    }

    private void parseLiteratureSimilar(String jResult) {
        // This mirrors parseOtherPatent, but for the similar-literature view and mapSimilarList.
        if (TextUtils.isEmpty(jResult)) {
            mSimilarView.setVisibility(View.GONE);
            ll_similar.setVisibility(View.GONE);
            return;
        }
        ArrayList<LiteratureSimilarBean> beanArrayList = JsonParseUtil.parseLiteratureSimilarBean(jResult);

        if (beanArrayList == null || beanArrayList.size() == 0) {
            mSimilarView.setVisibility(View.GONE);
            ll_similar.setVisibility(View.GONE);
            return;
        }
        LinkedHashMap mapsList = groupList(beanArrayList);

        Set set = mapsList.entrySet();
        for (Object aSet : set) {
            LinkedHashMap<String, List<LiteratureSimilarBean>> map = new LinkedHashMap<>();
            Map.Entry entry = (Map.Entry) aSet;
            map.put((String) entry.getKey(), (List<LiteratureSimilarBean>) entry.getValue());
            mapSimilarList.add(map);
        }
        mSimilarView.startGetData(mContext, mapSimilarList);
    }

    private void getAllCommentData() {
        // Clearing happens on every response, so a reload after posting replaces the list instead
        // of appending to it. Each display name is taken from nickname, then name, then username,
        // using the first non-empty one.
        PersonRequestUtil.getComments(type, id_2, "1", "20", new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                LogSuperUtil.i("Tag", "评论的内容" + response);
                commentList.clear();
                try {
                    JSONObject o = new JSONObject(response);
                    // Only a "result" field equal to "true" fills the list. Any other response
                    // leaves it empty, which shows the no-comment text.
                    if (o.has("result") && o.getString("result").equals("true")) {
                        String str1 = o.getString("data");
                        JSONArray array = new JSONArray(str1);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            JSONObject json = new JSONObject();
                            String name = "";
                            if (obj.has("nickname")) {
                                name = obj.getString("nickname");
                            }
                            if (TextUtils.isEmpty(name) && obj.has("name")) {
                                name = obj.getString("name");
                            }
                            if (TextUtils.isEmpty(name) && obj.has("username")) {
                                name = obj.getString("username");
                            }
                            json.put("username", name);
                            json.put("time", obj.getString("time"));
                            json.put("content", obj.getString("content"));
                            commentList.add(json);
                        }
                        commentAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    commentAdapter.notifyDataSetChanged();
                    judgeCommentShow(commentList);
                }
            }

            @Override
            public void onFail(String msg) {
                judgeCommentShow(commentList);
                TipManager.getInstance().show(mContext, "-10212");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first. Ids it does not know fall through to the
        // switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_quote:
            case R.id.rl_source:
                break;
            case R.id.rl_popout:
                showDetailJumpPopWindow(v);
                break;
            case R.id.back:
                // The favourite flag is put into the result before finishing, matching the system
                // back key path in onBackPressed.
                result();
                finish();
                break;
            case R.id.share:
                showShare();
                break;
            case R.id.text_collection:
                break;
            case R.id.ll_qute:
                // Copying, reading and opening the full comment list all read bean, so they do
                // nothing before the detail has loaded.
                if (bean == null) {
                    break;
                }
                copyQuote();
                break;
            case R.id.iv_collection:
                favorite();
                break;
            case R.id.text_download:
            case R.id.ll_download:
                download();
                break;
            case R.id.text_preview:
            case R.id.ll_htmlread:
                if (bean == null) {
                    break;
                }
                // XML is matched after upper-casing the file type. EPUB is matched only in upper
                // case as written. Either match opens the read-choice popup, and anything else
                // goes straight to read().
                if (bean.FILETYPE != null && (bean.FILETYPE.toUpperCase().contains("XML") || bean.FILETYPE.contains("EPUB"))) {
                    showReadPopUpWindow(bean.FILETYPE, bean.LiteratureStatus);
                } else {
                    read();
                }
                break;
            case R.id.prize:
                // Prizes and comments need a signed-in account. Otherwise the login prompt is
                // shown and the action is not taken.
                if (!MainActivity.getMyCnkiAccount().isLogin()) {
                    MainActivity.getMyCnkiAccount().isLoginWithPrompt(this);
                } else {
                    onPrize();
                }
                break;
            case R.id.ll_enter_comments:
                if (bean == null) {
                    break;
                }
                // The comment page receives the document id, type id and title under the extras
                // "fileId", "typeId" and "title".
                Intent commentIntent = new Intent(mContext, CommentDetailActivity.class);
                Bundle commentBundle = new Bundle();
                commentBundle.putString("fileId", id_2);
                commentBundle.putString("typeId", type);
                commentBundle.putString("title", bean.Title);
                commentIntent.putExtras(commentBundle);
                startActivity(commentIntent);
                break;
            case R.id.tv_comment:
                if (!MainActivity.getMyCnkiAccount().isLogin()) {
                    MainActivity.getMyCnkiAccount().isLoginWithPrompt(this);
                } else {
                    showCommentPop();
                }
                break;
            default:
                break;
        }
    }

    private void showCommentPop() {
        // A new dialog is built on each open. Its send callback validates and posts through reply,
        // then dismisses the dialog. An exception from dismiss is caught and printed so it cannot
        // escape the callback.
        dialog = new KeyMapDailog(getResources().getString(R.string.go_comment),
                new KeyMapDailog.SendBackListener() {

                    @Override
                    public void sendBack(String content) {
                        dialog.hideProgressdialog();
                        reply(content);
                        try {
                            dialog.dismiss();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
        );
        // Pre-fills the dialog with any draft that reply kept from a rejected attempt.
        dialog.setContent(sCommnentContent);
        dialog.show(getSupportFragmentManager(), "dialog");
    }


    private void reply(String content) {
        // Validation order: blank or all-space text first, then length under 10, then length over
        // 280. Each rejection shows its tip and keeps the text as the draft. For example, 9
        // characters are rejected, 10 and 280 are accepted, and 281 are rejected.
        if (TextUtils.isEmpty(content) || CommonUtils.isAllCharactorSapce(content)) {
            TipManager.getInstance().show(Patent_DetailNewActivity.this, "-10046");
            sCommnentContent = content;
            return;
        }
        if (content.length() < 10) {
            TipManager.getInstance().show(Patent_DetailNewActivity.this, "-10244");
            sCommnentContent = content;
            return;
        }
        if (content.length() > 280) {
            TipManager.getInstance().show(Patent_DetailNewActivity.this, "-10219");
            sCommnentContent = content;
            return;
        }
        sCommnentContent = "";

        // The score sent is always "5", and bean.Title is read here, so the detail must already be
        // parsed.
        String token = MainActivity.GetSyncUtility().getToken();
        String score = "5";
        PersonRequestUtil.addComment(token, type, id_2, bean.Title,score, content, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                LogSuperUtil.i("Tag", "添加评论成功" + response);
                try {
                    JSONObject jSon = new JSONObject(response);
                    // A response with no "result" field is passed whole to TipManager as a JSON
                    // tokener, as is any result other than "true".
                    if (!jSon.has("result")) {
                        JSONTokener jsonParser = new JSONTokener(response);
                        TipManager.getInstance().show(Patent_DetailNewActivity.this, jsonParser);
                        return;
                    }
                    if (jSon.getString("result").equals("true")) {
                        String addscore = "";
                        String allscore = "";
                        if (jSon.has("addscore")) {
                            addscore = jSon.getString("addscore");
                        }
                        if (jSon.has("allscore")) {
                            allscore = jSon.getString("allscore");
                        }
                        // On success the tip is shown with the added and total score (empty
                        // strings when absent). The comment list is then reloaded so the new
                        // comment appears.
                        TipManager.getInstance().show(mContext, "-10214", new Object[]{addscore, allscore});
                        getAllCommentData();
                    } else {
                        JSONTokener jsonParser = new JSONTokener(response);
                        TipManager.getInstance().show(Patent_DetailNewActivity.this, jsonParser);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                TipManager.getInstance().show(Patent_DetailNewActivity.this, "-10212");
            }
        });
    }

    /**
     * Example: 4 or more comments show the link to the full list and hide the no-comment text. 0
     * comments show only the no-comment text. 1 to 3 comments hide both, leaving only the list
     * itself.
     */
    private void judgeCommentShow(ArrayList beanlist) {
        if (beanlist.size() > 3) {
            ll_enter_comment.setVisibility(View.VISIBLE);
            tvNoComment.setVisibility(View.GONE);
        } else if (beanlist.size() == 0) {
            ll_enter_comment.setVisibility(View.GONE);
            tvNoComment.setVisibility(View.VISIBLE);
        } else {
            ll_enter_comment.setVisibility(View.GONE);
            tvNoComment.setVisibility(View.GONE);
        }
    }

    private void showShare() {
        StringBuilder url = new StringBuilder();
        url.append(CnkiExpress.getBaseUrl() + "/mobile//literature/detail?datatype=");
        url.append(bean.Type);
        url.append("&instanceID=");
        url.append(bean.Id);
        String content = bean.Title;
        String title = bean.Source;
        menuWindow = new ShareWindow(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The popup is placed at the bottom, horizontally centred, in the window that holds the
        // share button.
        menuWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 拼接引文并复制
     */
    private void copyQuote() {
        // Builds the citation in the order creator, title + "[P]", source, publication number,
        // publication date, skipping empty parts. Example: Creator "A;B", Title "T" and
        // PublicationNumber "N" give "A;B.T[P].N.". The result is passed with the literature
        // status to the inherited doCopy.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(bean.Creator)) {
            sb.append(bean.Creator).append(".");
        }if (!TextUtils.isEmpty(bean.Title)){
            sb.append(bean.Title).append("[P].");
        }
        if (!TextUtils.isEmpty(bean.Source)) {
            sb.append(bean.Source).append(".");
        }
        if (!TextUtils.isEmpty(bean.PublicationNumber)) {
            sb.append(bean.PublicationNumber).append(".");
        }
        if (!TextUtils.isEmpty(bean.PublicationDate)) {
            sb.append(bean.PublicationDate).append(".");
        }
        doCopy(sb.toString(),bean.LiteratureStatus);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed, which finishes the activity.
        result();
        super.onBackPressed();
    }

    private void result() {
        Intent intent = getIntent();
        // The caller receives the current favourite state (ismFavorited) in the launching intent,
        // returned with RESULT_OK.
        intent.putExtra("favorite", ismFavorited);
        intent.putExtras(intent);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    protected void initArticleHodler(PagerDirector_lBean pdl) {
        // Builds the base class's document holder from bean, using the title as both title and
        // file name. This must not run before bean is parsed.
        PagerDirector_lBean pagerDirectorLBean = new PagerDirector_lBean();
        pagerDirectorLBean.setTitle(bean.Title);
        pagerDirectorLBean.setCreator(bean.Creator);
        pagerDirectorLBean.setType(bean.Type);
        pagerDirectorLBean.setId(bean.Id);
        pagerDirectorLBean.setFileName(bean.Title);
        pagerDirectorLBean.setFileSize(bean.FileSize);
        pagerDirectorLBean.setSource(bean.Source);
        pagerDirectorLBean.setFILETYPE(bean.FILETYPE);

        super.initArticleHodler(pagerDirectorLBean);
    }

    @Override
    protected void setFavoriteText() {
        iv_collection.setBackgroundResource(R.mipmap.detail_newcollection_already);
        iv_collection.setVisibility(View.VISIBLE);
        // Marks the item as favourited and briefly enlarges the icon as visual feedback.
        scale(iv_collection);
    }

    private void initData() {

    }

    @Override
    protected void setDownload() {
        download.setText(R.string.downloaded);
    }

    @Override
    protected void refreshDownloadBtn(boolean bIsEpub) {
        // The download view may not be bound yet when the base class calls this. The EPUB flag is
        // then recorded on articleHolder, and showProgress is called with a fixed pair. In this
        // class showProgress does nothing.
        if (download != null) {
            download.showImage(bIsEpub);
            articleHolder.bIsEpub = bIsEpub;
            showProgress(-1, new Pair<>(2, false));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the favourites singleton after the base handling, so a flow it
        // started can complete.
        MyFavorites.getInstance().OnAcitivtyResult(requestCode, resultCode, data);
    }

    @Override
    protected void setReadEnable(boolean enable) {
        preview.setEnabled(enable);
    }

    @Override
    protected void setFavoriteEnable(boolean enable) {
        // Whatever the value of enable, the favourite icon is made visible.
        tv_collection.setEnabled(enable);
        iv_collection.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initPrize() {
        prize = (ImageView) findViewById(R.id.prize);
        prize.setOnClickListener(this);
        prize_count = (TextView) findViewById(R.id.prize_count);
    }

    @Override
    protected void showProgress(int progress, Pair<Integer, Boolean> object) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initPrize and initView, which look up views from this
        // layout. The activity is registered with FunctionManager here and unregistered in
        // onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patent_detail_new);
        FunctionManager.getInstance().register(this);
        initPrize();
        initHandler(this);
        initView();
        initData();
    }

    private void initView() {
        // Both extras are required. If either is missing, no detail request is made and the
        // no-content view is shown at once.
        id_2 = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        LogSuperUtil.i("Tag", "id=" + id_2 + "type=" + type);
        mFrameLayout = (FrameLayout) findViewById(R.id.framlayout);
        progress = new LoadProgress(mContext);
        mFrameLayout.addView(progress);
        progress.setState(0);
        mNoContentView = new GeneralNoContentView();
        findViewById(R.id.tv_quote).setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        findViewById(R.id.rl_popout).setOnClickListener(this);
        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);

        publications_date = (TextView) findViewById(R.id.publications_date);
        publications_download = (TextView) findViewById(R.id.publications_cited);
        publications_download1 = (TextView) findViewById(R.id.publications_download1);

        iv_book = (ImageView) findViewById(R.id.iv_book);
        tv_source = (TextView) findViewById(R.id.tv_source);
        book_title = (TextView) findViewById(R.id.book_title);
        time = (TextView) findViewById(R.id.time);
        rl_source = (RelativeLayout) findViewById(R.id.rl_source);
        ll_source = (LinearLayout) findViewById(R.id.ll_source);
        rl_source.setOnClickListener(this);
        ll_creator = (LinearLayout) findViewById(R.id.ll_creator);
        mFlowLayout = (FlowLayout) findViewById(R.id.mFlowLayout);
        ll_applicationnumber = (LinearLayout) findViewById(R.id.ll_applicationnumber);
        applicationnumber = (TextView) findViewById(R.id.applicationnumber);
        ll_publicationnumber = (LinearLayout) findViewById(R.id.ll_publicationnumber);
        publicationnumber = (TextView) findViewById(R.id.publicationnumber);
        ll_applicationdate = (LinearLayout) findViewById(R.id.ll_applicationdate);
        applicationdate = (TextView) findViewById(R.id.applicationdate);
        ll_publicationdate = (LinearLayout) findViewById(R.id.ll_publicationdate);
        publicationdate = (TextView) findViewById(R.id.publicationdate);
        ll_applicant = (LinearLayout) findViewById(R.id.ll_applicant);
        applicant = (TextView) findViewById(R.id.applicant);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        address = (TextView) findViewById(R.id.address);
        ll_patsource = (LinearLayout) findViewById(R.id.ll_patsource);
        patsource = (TextView) findViewById(R.id.patsource);
        ll_provincecode = (LinearLayout) findViewById(R.id.ll_provincecode);
        provincecode = (TextView) findViewById(R.id.provincecode);
        ll_patsummary = (LinearLayout) findViewById(R.id.ll_patsummary);
        patsummary = (TextView) findViewById(R.id.patsummary);
        ll_independentclaim = (LinearLayout) findViewById(R.id.ll_independentclaim);
        independentclaim = (TextView) findViewById(R.id.independentclaim);
        ll_pagecount = (LinearLayout) findViewById(R.id.ll_pagecount);
        pagecount = (TextView) findViewById(R.id.pagecount);
        ll_mainclaspatentse = (LinearLayout) findViewById(R.id.ll_mainclaspatentse);
        mainclaspatentse = (TextView) findViewById(R.id.mainclaspatentse);
        ll_claspatente = (LinearLayout) findViewById(R.id.ll_claspatente);
        claspatente = (TextView) findViewById(R.id.claspatente);
        mFlowLayout = (FlowLayout) findViewById(R.id.mFlowLayout);
        mPropertyView = (PropertyView) findViewById(R.id.propertyview_journal_detail);
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        iv_collection.setVisibility(View.GONE);
        iv_collection.setOnClickListener(this);
        tv_collection = (TextView) findViewById(R.id.text_collection);
        tv_collection.setOnClickListener(this);
        download = (ImageTextView) findViewById(R.id.text_download);
        download.setOnClickListener(this);
        preview = (TextView) findViewById(R.id.text_preview);
        preview.setOnClickListener(this);
        ll_qute = (LinearLayout) findViewById(R.id.ll_qute);
        ll_qute.setOnClickListener(this);
        llDownload = (LinearLayout) findViewById(R.id.ll_download);
        llDownload.setOnClickListener(this);
        llHtmlRead = (LinearLayout) findViewById(R.id.ll_htmlread);
        llHtmlRead.setOnClickListener(this);

        // The detail request is started before the comment and related-literature views below are
        // bound. Its results arrive through handler_litreaDetail.
        if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type)) {
            try {
                LiteratureDetailData.getPatentLiterDetailData(handler_litreaDetail, id_2, type);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            progress.setState(2);
            mNoContentView.showView(mFlowLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
        }
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        // The top bar takes focus so that no other view on the page starts out focused.
        topbar.setFocusable(true);
        topbar.setFocusableInTouchMode(true);
        topbar.requestFocus();
        handlePrize();
        commentListView = (ListView) findViewById(R.id.commentlistview);
        // The list and adapter must exist before getAllCommentData, whose callback clears and
        // refills this list and toggles ll_enter_comment and tvNoComment.
        commentList = new ArrayList<>();
        commentAdapter = new Adapter_AddComment_ListView(commentList, mContext);
        commentListView.setAdapter(commentAdapter);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(this);
        ll_enter_comment = (LinearLayout) findViewById(R.id.ll_enter_comments);
        ll_enter_comment.setOnClickListener(this);
        tvNoComment = (TextView) findViewById(R.id.tv_no_commnet);
        getAllCommentData();

        mSimilarView = (LiteratureSimilarView) findViewById(R.id.similar_view);
        ll_similar = (LinearLayout) findViewById(R.id.ll_similar);
        // These lists are appended to by parseLiteratureSimilar and parseOtherPatent, so they must
        // exist before those handlers run.
        mapSimilarList = new ArrayList<>();
        mReferView = (OtherPatentView) findViewById(R.id.refer_view);
        ll_refer = (LinearLayout) findViewById(R.id.ll_refer);
        mapReferList = new ArrayList<>();
    }






    @Override
    public void afterinit() {
        // Queues a job that names existInMyFavorite as its method, with this activity as target
        // and no argument, to check the favourite state once setup is done.
        CnkiTask.addJob(this, "existInMyFavorite", "existInMyFavorite", null);
    }

    @Override
    public boolean existInMyFavorite() {
        return super.existInMyFavorite();
    }

    @Override
    protected void onDestroy() {
        FunctionManager.getInstance().unregister(this);
        super.onDestroy();
    }

    public void scale(View v) {
        // Scales the view from 1x to 1.5x about its centre over 300 ms. Since fillAfter is not
        // set, the view returns to its normal size when the animation ends.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f
                , ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(300);
        v.startAnimation(mScaleAnimation);

    }
}
