/*
 * Binds a list of search result beans into swipeable list rows for the swipe library's
 * BaseSwipeAdapter. generateView inflates a row and caches its child views in a ViewHolder stored
 * as the row's tag, and fillValues reads that holder back to bind one item. Items of type "CRFD"
 * take their own path: a lemma title, a full-text snapshot rendered on a worker thread with remote
 * images, and a word count. Every other type shows authors, source, summary, counts, badges and a
 * same-day "new" marker. Taps on the row's collection and download menu items are passed by
 * position to an optional OnSwipeMenuClickListener.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.data.LiteratureTextDescUtil;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Adapter_SearchResult extends BaseSwipeAdapter implements
        View.OnClickListener {
    private String TAG = getClass().getSimpleName();
    private Context context;
    private ArrayList<SearchResultBean> list;
    private TextView collection;
    /**
     * start and end replace the hit markers the data carries around matched keywords, so
     * "###cell$$$" becomes "<font color="#FF0000">cell</font>" and Html.fromHtml renders the word
     * in red.
     */
    String start = "<font color=\"#FF0000\">";
    String end = "</font>";
    /**
     * classify decides whether titles are highlighted. mType is only checked for the substring
     * "Literature{", which enables the database type label.
     */
    private String classify, parm, mType;

    /**
     * The list is held by reference, so changes made to it by the caller show up in getCount and
     * getItem.
     */
    public Adapter_SearchResult(Context context,
                                ArrayList<SearchResultBean> list) {
        super();
        this.context = context;
        this.list = list;
    }

    /**
     * Only swaps the reference and does not refresh the list view by itself.
     */
    public void setData(ArrayList<SearchResultBean> list) {
        this.list = list;
    }

    /**
     * classify must be non-null before any row is filled, because fillValues calls
     * classify.isEmpty() directly.
     */
    public void setParm(String classify, String parm) {
        this.classify = classify;
        this.parm = parm;
    }

    public void setType(String type) {
        mType = type;
    }

    /**
     * Every position uses the same swipe layout id, and both generateView and fillValues look the
     * SwipeLayout up through it.
     */
    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.list_swipe;
    }

    /**
     * The list must be non-null here, since size() is called on it without a check.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SearchResultBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Creates a fresh row for each call and stores the holder as its tag. fillValues depends on
     * that tag, so it only works on views built here.
     */
    @Override
    public View generateView(int position, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View v = View.inflate(context, R.layout.adapter_search_result1, null);
        int swipeLayoutId = getSwipeLayoutResourceId(position);
        final SwipeLayout swipeLayout = (SwipeLayout) v
                .findViewById(swipeLayoutId);

        holder.swipeLayout = swipeLayout;
        holder.collection = (TextView) v.findViewById(R.id.collection);
        collection = holder.collection;
        holder.download = (TextView) v.findViewById(R.id.download);

        holder.title = (TextView) v.findViewById(R.id.title);
        holder.creator = (TextView) v.findViewById(R.id.creator);
        holder.source = (TextView) v.findViewById(R.id.source);

        holder.instruc = (TextView) v.findViewById(R.id.instruc);
        holder.download_tv = (TextView) v.findViewById(R.id.download_tv);
        holder.yin_tv = (TextView) v.findViewById(R.id.yin_tv);

        holder.date = (TextView) v.findViewById(R.id.date);
        holder.youxian = (TextView) v.findViewById(R.id.youxian);
        holder.hexin = (TextView) v.findViewById(R.id.hexin);

        holder.dujia = (TextView) v.findViewById(R.id.dujia);
        holder.nianqi = (TextView) v.findViewById(R.id.qishu);

        holder.epub = (TextView) v.findViewById(R.id.epub);
        holder.bottom = (RelativeLayout) v.findViewById(R.id.search_result_bottom);
        holder.type = (TextView) v.findViewById(R.id.type);
        holder.iv_newdoc = (ImageView) v.findViewById(R.id.iv_newdoc);
        holder.ll_bottom = (LinearLayout) v.findViewById(R.id.ll_bottom);

        holder.zishu = (TextView) v.findViewById(R.id.zishu); // 显示字数
        holder.bHasSubscribeImg = (ImageView) v
                .findViewById(R.id.has_subscribed);
        holder.literatureStatus = (TextView) v.findViewById(R.id.literaturestatus);
        // The tag is the only link from a row view to its holder, and fillValues casts it back
        // without checking.
        v.setTag(holder);

        return v;
    }

    /**
     * Binds one item into an existing row. The click listeners are attached before the null-item
     * check, so even a row for a null item gets working menu actions.
     */
    @Override
    public void fillValues(final int position, final View convertView) {

        SearchResultBean data = getItem(position);
        SearchResultBean item = data;
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        int swipeLayoutId = getSwipeLayoutResourceId(position);
        final SwipeLayout swipeLayout = (SwipeLayout) convertView
                .findViewById(swipeLayoutId);
        // The listeners are rebuilt on every bind so a recycled row reports its current position.
        // The swipe menu is closed with animation after forwarding.
        holder.collection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSwipeListener != null) {
                    mSwipeListener.collection(position);
                }
                swipeLayout.close(true);
            }
        });
        holder.download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSwipeListener != null) {
                    mSwipeListener.download(position);
                }
                swipeLayout.close(true);
            }
        });
        // For a null item, every other view keeps whatever the previous binding left in it.
        if (data == null)
            return;
        // Swiping is turned off here for each bound row, and nothing in this adapter turns it back
        // on.
        holder.swipeLayout.setSwipeEnabled(false);
        holder.download.setVisibility(View.VISIBLE);
        holder.type.setVisibility(View.GONE);
        // Clearing the tag cancels any pending snapshot render from an earlier binding of this
        // recycled row, because the UI callback compares against the tag.
        holder.instruc.setTag(null);

        String typedb = item.getType();
        handleLiteratureStatus(holder, item.getLiteratureStatus());

        // Case-insensitive lookup of the item type in getAllTypes, with "CAPJ" first mapped to
        // "CJFD". The index of the match picks the label from getAllTypeTexts, so the two lists
        // are treated as parallel. Example: types ["CJFD","CDFD"] and item type "capj" give
        // "CJFD", matched at i = 0, so names.get(0) is shown.
        if (!TextUtils.isEmpty(mType) && mType.contains("Literature{")
                && !TextUtils.isEmpty(typedb)) {
            if (typedb.toUpperCase().equals("CAPJ")) {
                typedb = "CJFD";
            }
            List<String> types = SearchParmJsonUtils.getInstance()
                    .getAllTypes();
            if (types != null) {
                boolean isHas = false;
                // i equals the matched index, because break runs before the increment.
                int i = 0;
                for (String type : types) {
                    if (!TextUtils.isEmpty(type) && typedb.equalsIgnoreCase(type)) {
                        isHas = true;
                        break;
                    }
                    i++;
                }
                if (isHas) {
                    List<String> names = SearchParmJsonUtils.getInstance()
                            .getAllTypeTexts();
                    if (names != null) {
                        String text = names.get(i);
                        if (!TextUtils.isEmpty(text)) {
                            holder.type.setText(text);
                            holder.type.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        // Used only for the year suffix in the year/issue text.
        Resources res = CnkiApplication.getInstance().getResources();

        final String type = item.getType();
        if (type != null && type.equals("CRFD")) {

            holder.swipeLayout.setSwipeEnabled(false);
            String lemma = item.getLemma();
            MyLog.v(TAG, lemma);
            // Without highlighting, every '#' and '$' character is stripped, so "###cell$$$ wall"
            // becomes "cell wall". An empty lemma leaves the title text unchanged.
            if (classify.isEmpty() || "Creator".equals(classify)
                    || TextUtils.isEmpty(lemma)) {
                if (!TextUtils.isEmpty(lemma))
                    holder.title.setText(lemma.replace("#", "").replace("$", ""));
            } else {
                lemma = lemma.replace("###", start).replace("$$$", end);
                holder.title.setText(Html.fromHtml(lemma));
            }
            holder.bHasSubscribeImg.setVisibility(View.GONE);
            holder.creator.setVisibility(View.GONE);
            holder.source.setVisibility(View.GONE);
            holder.nianqi.setVisibility(View.GONE);
            holder.instruc.setText("");
            holder.instruc.setVisibility(View.VISIBLE);
            String instru = item.FullTextSnapshot;
            if (TextUtils.isEmpty(instru))
                instru = "";
            instru = instru.replace("###", start).replace("$$$", end);
            final String snapshotHtml = instru;
            // The tag is set to this exact String instance. The UI callback compares by reference,
            // so any later bind that sets the tag to null or to another string makes this render
            // stale.
            holder.instruc.setTag(snapshotHtml);
            // Each img source in the snapshot is fetched over the network with URL.getContent,
            // which blocks. That is why parsing runs on a new thread for every bind of a CRFD row.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 复杂的方法要放在子线程去执行
                    final Spanned spann = Html.fromHtml(snapshotHtml, new Html.ImageGetter() {

                        @Override
                        public Drawable getDrawable(String source) {
                            // Any exception gives a null drawable, including an undecodable
                            // stream, where createFromStream returns null and setBounds then
                            // throws. Bounds are set to the image's intrinsic size.
                            Drawable d = null;
                            try {
                                InputStream is = (InputStream) (new URL(source)
                                        .getContent());
                                d = Drawable.createFromStream(is, "src");
                                d.setBounds(0, 0, d.getIntrinsicWidth(),
                                        d.getIntrinsicHeight());
                                is.close();
                            } catch (Exception e) {
                                d = null;
                            }
                            return d;
                        }
                    }, null);

                    ((Activity) (convertView.getContext()))
                            .runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (holder.instruc.getTag() == snapshotHtml) {
                                        holder.instruc.setText(spann);
                                    }
                                }
                            });
                }

            }).start();
            // CRFD rows hide the counts bar and reuse the date field to show "-", the source label
            // and the book title, next to the word count.
            holder.ll_bottom.setVisibility(View.GONE);
            holder.zishu.setVisibility(View.VISIBLE);
            holder.zishu
                    .setText(context.getString(R.string.zishu) + item.getItemWordNumber());

            MyLog.v(TAG, "vh.zishu = " + holder.zishu.getText());
            holder.date.setText("-" + context.getString(R.string.source) + item.getBookTitle());
            holder.date.setVisibility(View.VISIBLE);
            holder.bottom.setVisibility(View.VISIBLE);
            holder.hexin.setVisibility(View.GONE);
            holder.dujia.setVisibility(View.GONE);
            holder.epub.setVisibility(View.GONE);
            holder.youxian.setVisibility(View.GONE);
            holder.iv_newdoc.setVisibility(View.GONE);
        } else {
            // These four types lose the download menu item, while collection stays available.
            if (type != null) {
                if (type.equalsIgnoreCase("SCPD")
                        || type.equalsIgnoreCase("SCSD")
                        || type.equalsIgnoreCase("CYFD")
                        || type.equalsIgnoreCase("XSKB_WWWX")) {
                    holder.download.setVisibility(View.GONE);
                }
            }
            holder.instruc.setVisibility(View.VISIBLE);
            holder.creator.setVisibility(View.VISIBLE);
            holder.source.setVisibility(View.VISIBLE);
            holder.nianqi.setVisibility(View.VISIBLE);
            item = getItem(position);
            if (item == null) {
                return;
            }

            String lt = item.getCreator();
            // The displayed author text is built from the raw creator string by
            // LiteratureTextDescUtil. An empty result hides the creator view.
            String creator = LiteratureTextDescUtil.getLiteratureAuthorDesc(context, lt);

            String title = item.getTitle();
            // Same highlight rule as for CRFD lemmas, but here the title must be non-null, because
            // replace is called on it unconditionally.
            if (classify.isEmpty() || "Creator".equals(classify)) {
                holder.title.setText(title.replace("#", "").replace("$", ""));
            } else {
                title = title.replace("###", start).replace("$$$", end);
                holder.title.setText(Html.fromHtml(title));
            }
            holder.creator.setText(creator);
            if (TextUtils.isEmpty(creator)) {
                holder.creator.setVisibility(View.GONE);
            } else {
                holder.creator.setVisibility(View.VISIBLE);
            }

            String source = item.getSource();
            // The source is always stripped of '#' and '$' characters and never highlighted.
            if (!TextUtils.isEmpty(source)) {
                source = source.replace("#", "").replace("$", "");
            }
            holder.source.setText(source);
            String description = item.getSummary();
            if (description == null) {
                description = "";
            }
            description = description.replace("###", start).replace("$$$", end);
            holder.instruc.setText(Html.fromHtml(description));
            // An empty or unparseable count stays 0 and hides the label, with the parse error only
            // printed. For example, "12" shows the download string, a space and 12.
            String downC = item.getDownloadedTimes();
            int downTimes = 0;
            try {
                if (!TextUtils.isEmpty(downC)) {
                    downTimes = Integer.parseInt(downC);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (downTimes < 1) {
                holder.download_tv.setVisibility(View.GONE);
            } else {
                holder.download_tv.setText(context.getString(R.string.download)
                        + " " + downTimes);
                holder.download_tv.setVisibility(View.VISIBLE);
            }
            // The citation count follows the same rule: values below 1 or unparseable hide the
            // label.
            String cjfd = item.getCitedTimes();
            int cjfdYin = 0;
            try {
                if (!TextUtils.isEmpty(cjfd)) {
                    cjfdYin = Integer.parseInt(cjfd);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cjfdYin < 1) {
                holder.yin_tv.setVisibility(View.GONE);
            } else {
                holder.yin_tv.setText(context.getString(R.string.citation) + " " + cjfdYin);
                holder.yin_tv.setVisibility(View.VISIBLE);
            }

            // 论文订阅控件
            holder.bHasSubscribeImg.setVisibility(View.GONE);
            // Only status 1 shows the subscribed icon, and any other value keeps it hidden.
            int status = item.getSubscribeStatus();
            if (status == 1) {
                holder.bHasSubscribeImg.setVisibility(View.VISIBLE);
            }
            // The date text is set but the view stays hidden for non-CRFD rows.
            holder.date.setVisibility(View.GONE);
            String source_date = item.getDate();
            holder.date.setText(source_date);
            holder.nianqi.setVisibility(View.GONE);
            // Year and issue are shown only for exact "CJFD" or "CAPJ" types with both values
            // present, as year, the year string, issue, then the issue string.
            if ("CJFD".equals(item.getType()) || "CAPJ".equals(item.getType())) {
                if (TextUtils.isEmpty(item.getYear())
                        || TextUtils.isEmpty(item.getIssue())) {
                    holder.nianqi.setVisibility(View.GONE);
                } else {
                    holder.nianqi.setVisibility(View.VISIBLE);
                    holder.nianqi.setText(item.getYear() + res.getString(R.string.year)
                            + item.getIssue() + context.getString(R.string.qi));
                }
            }

            // These three badges show for any non-empty value, and the value itself is not used.
            if (item.getIsPublishAhead() == null
                    || item.getIsPublishAhead().isEmpty()) {
                holder.youxian.setVisibility(View.GONE);
            } else {
                holder.youxian.setVisibility(View.VISIBLE);
            }

            if (item.getCoreJournal() == null
                    || item.getCoreJournal().isEmpty()) {
                holder.hexin.setVisibility(View.GONE);
            } else {
                holder.hexin.setVisibility(View.VISIBLE);
            }

            if (item.getJournalDbCodes() == null
                    || item.getJournalDbCodes().isEmpty()) {
                holder.dujia.setVisibility(View.GONE);
            } else {
                holder.dujia.setVisibility(View.VISIBLE);
            }

            String fileTypes = item.getFileType();
            // The EPUB badge shows whenever the file type string contains "EPUB" anywhere, so a
            // combined list such as "PDF,EPUB" also matches.
            if (!TextUtils.isEmpty(fileTypes) && fileTypes.contains("EPUB")) {
                holder.epub.setVisibility(View.VISIBLE);
            } else {
                holder.epub.setVisibility(View.GONE);
            }

            // Patents, standards, achievements and XSKB_WWWX items have no bottom bar. A null type
            // keeps the bottom bar.
            if ((type != null && type.equals("XSKB_WWWX"))
                    || "SCSD".equals(type) || "Achievement".equals(type)
                    || "SCPD".equals(type)) {
                holder.bottom.setVisibility(View.GONE);
            } else {
                holder.bottom.setVisibility(View.VISIBLE);
                holder.ll_bottom.setVisibility(View.VISIBLE);
                holder.zishu.setVisibility(View.GONE);
            }

            // This final check on the summary overrides the VISIBLE set at the start of the
            // branch.
            if (item.getSummary() == null || item.getSummary().isEmpty()) {
                holder.instruc.setVisibility(View.GONE);
            } else {
                holder.instruc.setVisibility(View.VISIBLE);
            }
            // INVISIBLE keeps the marker's space in the layout, unlike GONE. It stays so unless
            // the same-day check below passes.
            holder.iv_newdoc.setVisibility(View.INVISIBLE);

            if (item != null) {
                if (item.getCollected())
                    holder.collection.setText(context
                            .getString(R.string.inmyfavorite));
                else
                    holder.collection.setText(context
                            .getString(R.string.collection));
            }
            holder.download.setText(R.string.download);
            // The row shows as downloaded if either the regular or the EPUB download is complete
            // for the lower-cased id.
            if(!TextUtils.isEmpty(item.getId())){
                if(BooksManager.isDownloadComplete(item.getId().toLowerCase())||
                        BooksManager.isEpubDownloadComplete(item.getId().toLowerCase())){
                    holder.download.setText(R.string.downloaded);
                }
            }


            // Both dates are formatted back to yyyy-MM-dd strings and compared, so only the
            // calendar day matters. getCurrentTimeMills is multiplied by 1000, so it is treated as
            // seconds. A null or unparseable update date leaves the marker INVISIBLE.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            try {
                if (item.getUpdateDate() == null)
                    return;
                Date newTime = format.parse(item.getUpdateDate());
                Date currentTime = new Date();
                currentTime.setTime(JournalData.getCurrentTimeMills() * 1000L);
                if (format.format(newTime).equals(format.format(currentTime))) {
                    holder.iv_newdoc.setVisibility(View.VISIBLE);

                } else {
                    holder.iv_newdoc.setVisibility(View.INVISIBLE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        MyLog.v(TAG, holder.creator.getVisibility() == View.VISIBLE);
    }

    /**
     * Hides the label first so a recycled row does not keep the previous item's status. Only "2",
     * "4" and "6" show a label, using the withdraw, retraction and follow strings. Empty, other
     * listed or unknown values stay hidden.
     */
    private void handleLiteratureStatus(ViewHolder holder, String literatureState) {
        holder.literatureStatus.setVisibility(View.GONE);
        if (TextUtils.isEmpty(literatureState)) {
            return;
        }
        switch (literatureState) {
            case "1":

                break;
            case "2":// 撤销
                holder.literatureStatus.setVisibility(View.VISIBLE);
                holder.literatureStatus.setText(R.string.withdraw);
                break;
            case "3":
                break;
            case "4":// 撤稿
                holder.literatureStatus.setVisibility(View.VISIBLE);
                holder.literatureStatus.setText(R.string.retraction);
                break;
            case "5":
                break;
            case "6":

                holder.literatureStatus.setVisibility(View.VISIBLE);
                holder.literatureStatus.setText(R.string.follow);
                break;
            default:
                break;
        }

    }

    /**
     * Child views of one row, looked up once in generateView and reused on every later fillValues
     * for that row.
     */
    class ViewHolder {
        ImageView bHasSubscribeImg;
        TextView nianqi;
        TextView dujia;
        TextView hexin;
        TextView youxian;
        TextView date;
        TextView download_tv;
        TextView yin_tv;
        TextView instruc;
        TextView source;
        TextView creator;
        TextView title;
        TextView download;
        TextView collection;
        SwipeLayout swipeLayout;
        TextView epub;
        RelativeLayout bottom;
        TextView type;
        TextView zishu;
        ImageView iv_newdoc;
        LinearLayout ll_bottom;
        TextView literatureStatus;
    }

    @Override
    public void onClick(final View v) {

    }

    /**
     * Optional receiver for swipe menu taps. When it is null, a tap only closes the menu.
     */
    private OnSwipeMenuClickListener mSwipeListener;

    public interface OnSwipeMenuClickListener {
        /**
         * 下载
         */
        void download(int position);

        /**
         * 收藏
         */
        void collection(int position);
    }

    /**
     * Replaces any previously set listener, and null clears it.
     */
    public void setOnSwipeMenuListener(OnSwipeMenuClickListener l) {
        mSwipeListener = l;
    }

}
