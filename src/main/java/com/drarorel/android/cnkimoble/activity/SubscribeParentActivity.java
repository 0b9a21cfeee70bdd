/*
 * Base screen for a three-level subject picker: a horizontal first-level list, a vertical
 * second-level list, and a third list that gets only a vertical layout manager here and whose
 * adapter subclasses supply. onCreate inflates the layout, binds the views, fills the first two
 * lists through the abstract initFirstData and initSecondData hooks, then wires the back and
 * search buttons. Each list entry is a Pair whose Boolean marks the selected row. A click clears
 * every marked entry, marks the tapped one, records its position in mfirstGradeId or
 * mSecondGradeId, scrolls it toward the centre and hands the list to the registered listener.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.ArrayList;
import java.util.List;

public abstract class SubscribeParentActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    protected ImageView mIvSearch;
    private TextView mTvTitle;
    protected RecyclerView mFirstSubjectView;
    protected RecyclerView mSecondSubjectView;
    protected RecyclerView mRvThirdSubjectView;
    private RelativeLayout mRlSecondPart;
    private FrameLayout mFrameProgress;

    private FirstAdapter mFirstAdaper;//一级栏目适配器
    protected SecondAdapter mSecondAdapter;

    /**
     * Pair.first is the row's data and Pair.second is true for the selected row; the adapter
     * stores this same list object, so its selection changes show up here.
     */
    protected List<Pair<DataBean, Boolean>> mFirstData;
    protected List<Pair<DataBean,Boolean>> mSecondeData;

    /**
     * Holds the adapter position of the selected first-level row, not an id read from DataBean; it
     * starts at 0.
     */
    protected int mfirstGradeId = 0;//一级学科ID
    /**
     * Adapter position of the selected second-level row; a first-level click resets it to 0.
     */
    protected int mSecondGradeId = 0;

    private OnItemClickListener mFirstLis;//一级栏目点击事件监听器
    private OnItemClickListener mSecondLis;//二级

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_parent);
        init();
    }

    /**
     * Order matters: initData calls setTitle and initThirdSubject, which use views found in
     * initView, and initListener needs mIvBack and mIvSearch to be bound already.
     */
    private void init(){
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.subscribe_back);
        mIvSearch = (ImageView) findViewById(R.id.subscribe_search);
        mTvTitle = (TextView) findViewById(R.id.subscribe_title);
        mRlSecondPart = (RelativeLayout) findViewById(R.id.second_part);
        mFrameProgress = (FrameLayout)findViewById(R.id.subscribe_progress);
        mRvThirdSubjectView = (RecyclerView) findViewById(R.id.subscribe_third);
    }

    private void initData() {

        initFisrtSubject();
        initSecondSubject();
        initThirdSubject(mRvThirdSubjectView);

        // Runs after the data hooks, so a title set inside initFirstData or initSecondData is
        // cleared here; subclasses should set it after super.onCreate returns.
        setTitle("");
    }

    private void initListener() {
        mIvBack.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);
    }

    protected void setTitle(String content){
        mTvTitle.setText(content);
    }

    /**
     * 初始化一级学科
     */
    private void initFisrtSubject(){
        mFirstSubjectView = (RecyclerView) findViewById(R.id.subscribe_subject);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFirstSubjectView.setLayoutManager(lm);
        mFirstData = new ArrayList<>();
        // The subclass fills the list before the adapter is built, so the first layout already
        // shows those rows.
        initFirstData(mFirstData);
        mFirstAdaper = new FirstAdapter(this,mFirstData);
        mFirstSubjectView.setAdapter(mFirstAdaper);
    }

    private void initSecondSubject(){
        mSecondSubjectView = (RecyclerView) findViewById(R.id.subscribe_second);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mSecondSubjectView.setLayoutManager(lm);
        mSecondeData = new ArrayList<>();
        initSecondData(mSecondeData);
        mSecondAdapter = new SecondAdapter(this,mSecondeData);
        mSecondSubjectView.setAdapter(mSecondAdapter);
    }

    /**
     * 格式化三级目录。供子类调用。
     * @param recyclerView 用户传入的recyclerView
     */
    protected void initThirdSubject(RecyclerView recyclerView){
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
    }

    /**
     * 初始化一级栏目数据 子类实现
     */
    protected abstract void initFirstData(List<Pair<DataBean,Boolean>> data);

    /**
     * 初始化二级栏目数据 子类实现
     */
    protected abstract void initSecondData(List<Pair<DataBean,Boolean>> data);

    /**
     * The field is read at click time, so a listener set any time after creation is used from the
     * next click on.
     */
    public void setFirstOnItemClickListener(OnItemClickListener lis){
        mFirstLis = lis;
    }

    public void setSecondOnItemClickListener(OnItemClickListener lis){
        mSecondLis = lis;
    }

    /**
     * 一 二 三级栏目使用
     */
    public interface OnItemClickListener{
        /**
         * Receives the adapter's backing list, already updated with the new selection, and the
         * clicked position.
         */
        void onItemClickListener(List<Pair<DataBean,Boolean>> data,int pos);
    }

    protected void showProgress(boolean isShow){
        mFrameProgress.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    /**
     * 根据坐标位置，获取对应兄弟view的索引 pos = -1 为未找到
     */
    private int pointToPosition(ViewGroup parent,int x,int y){
        int count = parent.getChildCount();
        Rect rect = new Rect();

        for (int index=count-1;index>=0;index--){
            View child = parent.getChildAt(index);
            //仅考虑可见对象
            if (child.getVisibility() == View.VISIBLE){
                child.getHitRect(rect);//获取View子类在父类坐标系重的位置，例如:RecyclerView的Item占领的矩形区域
                if (rect.contains(x,y)){
                    return index;
                }
            }
        }

        return -1;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        // back() runs before finish(), so the subclass hook still sees a live activity; only the
        // back button is handled here.
        if (vId == R.id.subscribe_back){
            back();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The same hook runs for the system back key, before the default handling finishes the
        // activity.
        back();
        super.onBackPressed();
    }

    /**
     * Empty by default, for subclasses to override.
     */
    protected void back(){

    }



    class SecondViewHolder extends RecyclerView.ViewHolder{

        /**
         * This itemView hides the ViewHolder field of the same name; both point to the view passed
         * to the constructor.
         */
        public TextView view;public View itemView;

        public SecondViewHolder(View itemView) {
            super(itemView);
            view = (TextView) itemView.findViewById(R.id.subscribe_parent_second_content);
            this.itemView = itemView;
        }
    }

    public class SecondAdapter extends RecyclerView.Adapter<SecondViewHolder>{

        private Context mContext;
        private List<Pair<DataBean, Boolean>> mData;

        public SecondAdapter(Context context, List<Pair<DataBean, Boolean>> data) {
            mContext = context;
            mData = data;
        }

        @Override
        public SecondViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(mContext).inflate(R.layout.subscribe_second_cell, parent,false);
            final SecondViewHolder holder = new SecondViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    MyLog.v("subscribe","pos = "+holder.getLayoutPosition());
                    if (mData.size() < 1)//数据不正确
                        return;
                    // Clears every marked entry, not just the first, so at most one row stays
                    // selected even if several started out true.
                    for (int i=0;i<mData.size();i++) {
                        if (mData.get(i).second) {
                            DataBean db = mData.get(i).first;
                            mData.set(i, new Pair<>(db, false));
                            notifyItemChanged(i);
                        }
                    }

                    // -1 is RecyclerView.NO_POSITION, returned when the holder has no laid-out
                    // position; in that case the old selection is cleared and nothing new is
                    // marked.
                    if (-1 != holder.getLayoutPosition()){
                        mSecondGradeId = holder.getLayoutPosition();
                        DataBean db = mData.get(holder.getLayoutPosition()).first;
                        mData.set(holder.getLayoutPosition(),new Pair<>(db,true));
                        notifyItemChanged(holder.getLayoutPosition());

                        // Posted so that the scroll runs after the current click handling, once
                        // the changed item has been rebound.
                        mSecondSubjectView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view == null)return;
                                // Scrolls the row's centre to the list's centre. For example, top
                                // 300, row height 60 and list height 400 give 300 - 200 + 30 =
                                // 130, which moves the row's centre from 330 up to 200.
                                int _pos = view.getTop() - mSecondSubjectView.getHeight()/2 + view.getHeight()/2;
                                mSecondSubjectView.scrollBy(0,_pos);
                            }
                        });

                    }

                    // The listener is called even when the position is -1.
                    if (mSecondLis != null)
                        mSecondLis.onItemClickListener(mData,holder.getLayoutPosition());


                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(SecondViewHolder holder, int position) {
            holder.view.setText(mData.get(position).first.getName());

            TextView view = holder.view;
            View itemView = holder.itemView;
            // The selected row gets blue text and the selected state, which state-based
            // backgrounds can use.
            if (mData.get(position).second){
                view.setTextColor(getResources().getColor(R.color.common_blue));
                itemView.setSelected(true);
            }else{
                view.setTextColor(getResources().getColor(R.color.text_normal_light));
                itemView.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    class FistViewHolder extends RecyclerView.ViewHolder{

        public TextView tView; public ImageView imageView;

        public FistViewHolder(View itemView) {
            super(itemView);
            tView = (TextView) itemView.findViewById(R.id.txt);
            imageView = (ImageView) itemView.findViewById(R.id.img);
        }
    }


    public class FirstAdapter extends RecyclerView.Adapter<FistViewHolder> {

        private Context mContext;
        private List<Pair<DataBean, Boolean>> mData;

        public FirstAdapter(Context context,List<Pair<DataBean,Boolean>> data){
            mContext = context;
            mData = data;
        }

        @Override
        public FistViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.subscribe_first_cell, parent,false);
            final FistViewHolder holder = new FistViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    if (mData.size() < 1)//数据不正确
                        return;
                    for (int i=0;i<mData.size();i++) {
                        if (mData.get(i).second) {
                            DataBean db = mData.get(i).first;
                            mData.set(i, new Pair<>(db, false));
                            notifyItemChanged(i);
                        }
                    }

                    if (-1 != holder.getLayoutPosition()){
                        mfirstGradeId = holder.getLayoutPosition();
                        // A new first-level choice resets the second-level position to 0.
                        mSecondGradeId = 0;
                        DataBean db = mData.get(holder.getLayoutPosition()).first;
                        mData.set(holder.getLayoutPosition(),new Pair<>(db,true));
                        notifyItemChanged(mfirstGradeId);

                        mFirstSubjectView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view == null)return;
                                // Horizontal version of the centring scroll. For example, left
                                // 500, cell width 100 and list width 720 give 500 - 360 + 50 = 190
                                // pixels to the right.
                                int _pos = view.getLeft() - mFirstSubjectView.getWidth()/2 + view.getWidth()/2;
                                mFirstSubjectView.scrollBy(_pos,0);
                            }
                        });

                    }

                    // Unlike the second list, this passes mfirstGradeId, so when the position is
                    // -1 the listener gets the last recorded position.
                    if (mFirstLis != null)
                        mFirstLis.onItemClickListener(mData,mfirstGradeId);


                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(FistViewHolder holder, int position) {
            holder.tView.setText(mData.get(position).first.getName());
            // The image is shown only on the selected cell.
            holder.imageView.setVisibility(mData.get(position).second?View.VISIBLE:View.GONE);
            holder.tView.setTextColor(mData.get(position).second?
                    mContext.getResources().getColor(R.color.common_blue)
                    :
                    mContext.getResources().getColor(R.color.text_normal_light)
            );
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }


}
