/*
 * Shows the related-organization main screen and, on first use, stacks a four-page tap-through
 * guide over it. A boolean stored under "guide" in a private SharedPreferences file of the same
 * name decides whether the guide is due. onViewCreated and addGuideImage read that flag, and
 * OnTipsClickListener clears it on the first tap. onStart rebuilds the guide each time through
 * addGuideImage, and tapping the last guide page sets mGuideShown and asks the attached
 * Relevance_Organ_view_oper to show the organ list. setOper must be called before onViewCreated,
 * or the operator is never initialised with this fragment.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.Relevance_Organ_view_oper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 关联单位主菜单
 */
public class OrganRelevanceFragmentMain extends OrganRelevanceBaseFragment implements View.OnClickListener {
    /**
     * Static join-point description for this fragment's onClick, built once in the static
     * initializer and handed to ViewClickedEventAspect on every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    // 引导图点击监听的切点
    private static JoinPoint.StaticPart ajc$tjp_1 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory;
        ajc$tjp_0 = (factory = new Factory("OrganRelevanceFragmentMain.java", OrganRelevanceFragmentMain.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.fragment.OrganRelevanceFragmentMain",
                "android.view.View", "view", "", "void"), 143);
        Factory tipsFactory;
        ajc$tjp_1 = (tipsFactory = new Factory("OrganRelevanceFragmentMain.java", OnTipsClickListener.class))
                .makeSJP("method-execution",
                tipsFactory.makeMethodSig("1", "onClick",
                "com.drarorel.android.cnkimoble.fragment.OrganRelevanceFragmentMain$OnTipsClickListener",
                "android.view.View", "v", "", "void"), 156);
    }

    /**
     * Used both as the SharedPreferences file name and as the boolean key inside it; a true or
     * missing value means the guide has not been dismissed.
     */
    public final String GUIDE = "guide";
    private boolean mFirstTime = true;
    private boolean mGuideShown = false;
    private FrameLayout frameLayout;
    /**
     * Guide page views keyed by page index 0 to 3, matching the order of imgId and the tag set on
     * each page's tips image.
     */
    private SparseArray<View> mGuideView = new SparseArray<>();
    private SharedPreferences mSherePreference;
    private Relevance_Organ_view_oper mRovo;
    private final int[] imgId = new int[]{
            R.layout.guide_first,
            R.layout.guide_second,
            R.layout.guide_third,
            R.layout.guide_fourth};
    private TextView mTvRelateImmediate;


    public void setOper(Relevance_Organ_view_oper mRovo) {
        this.mRovo = mRovo;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mSherePreference = getActivity().getSharedPreferences(GUIDE, Context.MODE_PRIVATE);
        mFirstTime = mSherePreference.getBoolean(GUIDE, true);
        if (mRovo != null) mRovo.init(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_add_organ_main, container, false);
        mTvRelateImmediate = mRootView.findViewById(R.id.tv_relate_immediate);
        mTvRelateImmediate.setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        addGuideImage();
    }

    public boolean ismFirstTime() {
        return mFirstTime;
    }

    public void showTipsView() {
        // Passes only after addGuideImage has inflated the pages, so this does nothing once the
        // guide was dismissed or when organ_root's parent is not a FrameLayout.
        if (mGuideView.size() > 2)
            mGuideView.get(1).setVisibility(View.VISIBLE);
    }

    private void refreshOrganList() {
        if (mRovo != null) mRovo.showOrganList();
    }

    public boolean showOrganList() {
        // The organ list may be shown once the guide has been completed. mGuideShown is set to
        // true when the last guide page is tapped, so this returns whether the guide was
        // finished before or during this visit.
        return !ismFirstTime() || mGuideShown;
    }

    /**
     * 加载引导图
     */
    public void addGuideImage() {
        // 在最顶层添加引导图片
        View decorView = getActivity().getWindow().getDecorView();
        // The guide is attached to organ_root's parent in the activity window, so nothing is shown
        // when the activity has no such view.
        View content = decorView.findViewById(R.id.organ_root);
        if (content == null) return;

        // The flag is read again here because onStart can run after a guide tap has already
        // cleared it.
        mSherePreference = getActivity().getSharedPreferences(GUIDE, Context.MODE_PRIVATE);
        mFirstTime = mSherePreference.getBoolean(GUIDE, true);
        // Removing earlier pages first keeps repeated onStart calls from stacking duplicate
        // guides; if the flag was cleared part-way through, the remaining pages are removed here
        // and the guide is not restored.
        for (int i = 0; i < mGuideView.size(); i++) {
            View old = mGuideView.valueAt(i);
            if (old.getParent() instanceof ViewGroup) ((ViewGroup) old.getParent()).removeView(old);
        }
        mGuideView.clear();
        if (!mFirstTime) return;

        // The normal content stays hidden until page 0 is tapped.
        mRootView.findViewById(R.id.activity_organ_content).setVisibility(View.GONE);
        ViewParent parent = content.getParent();
        if (parent instanceof FrameLayout) {
            frameLayout = (FrameLayout) parent;
            for (int i = 0; i < imgId.length; i++) {
                // Page i comes from imgId[i]; only page 0 starts visible, and its tips image
                // carries i as its tag so the listener knows which page was tapped.
                View view = LayoutInflater.from(getActivity()).inflate(imgId[i], null, false);
                frameLayout.addView(view);
                ImageView imageView = view.findViewById(R.id.tips);
                imageView.setTag(i);
                imageView.setOnClickListener(new OnTipsClickListener());
                if (i != 0) view.setVisibility(View.GONE);
                mGuideView.put(i, view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        try {
            if (v.getId() == R.id.tv_relate_immediate) {
                if (mRovo != null) mRovo.relateImmedite(1);
            }
        } finally {
            // Runs in finally so the click is reported to the logger even if relateImmedite
            // throws.
            ViewClickedEventAspect.aspectOf().viewClicked(point);
        }
    }

    private class OnTipsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, v);
            try {
                // The tapped image's tag selects the page to remove from frameLayout, the parent
                // captured in addGuideImage.
                frameLayout.removeView(mGuideView.get((int) v.getTag()));
                // The flag is cleared on the first tap of any page, and commit writes it
                // synchronously, so the guide does not reappear on a later start even if the user
                // leaves part-way through.
                SharedPreferences.Editor editor = mSherePreference.edit();
                editor.putBoolean(GUIDE, false);
                editor.commit();
                // Each tap reveals the next page: 0 shows page 1, checks the download toggle and
                // shows the content; 1 shows page 2; 2 shows page 3; 3 marks the guide as shown
                // and refreshes the list.
                switch ((int) v.getTag()) {
                    case 0:
                        mGuideView.get(1).setVisibility((View.VISIBLE));
                        ToggleButton tb = mRootView.findViewById(R.id.activity_organ_toggle_download);
                        tb.setChecked(true);

                        mRootView.findViewById(R.id.activity_organ_content).setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mGuideView.get(2).setVisibility((View.VISIBLE));
                        break;
                    case 2:
                        mGuideView.get(3).setVisibility((View.VISIBLE));
                        break;
                    case 3:
                        mGuideShown = true;
                        refreshOrganList();
                        break;
                }
            } catch (Exception e) {
                // A failure such as a missing page or toggle view is printed and swallowed, which
                // leaves the guide partly advanced instead of crashing.
                e.printStackTrace();
            } finally {
                ViewClickedEventAspect.aspectOf().viewClicked(point);
            }
        }
    }
}
