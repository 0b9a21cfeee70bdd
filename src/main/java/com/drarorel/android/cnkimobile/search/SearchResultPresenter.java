/*
 * Connects the search result view to SearchResultModel. The constructor creates the model and
 * hands it the completion listener. fetch(tag, obj) forwards the argument array, and the listener
 * passes each result on to the attached view. Only this overload starts a request; the other two
 * fetch overloads do nothing.
 */
package com.drarorel.android.cnkimobile.search;

import com.drarorel.android.cnkimobile.library.interfaces.IModel;
import com.drarorel.android.cnkimobile.library.re.Presenter;
import com.drarorel.android.cnkimobile.person.ModelEx;
import com.drarorel.android.cnkimoble.util.MyLog;

public class SearchResultPresenter extends Presenter<ISearchResultView> {

    private IModel.OnCompleteListener mListener = new OnSearchComplete();

    private ModelEx mModel;

    public SearchResultPresenter() {
        mModel = new SearchResultModel();
        mModel.setData(mListener);
    }

    @Override
    public void fetch() {

    }

    @Override
    public void fetch(int page) {

    }

    @Override
    public void fetch(String tag, Object[] obj) {
        // A null array or one with fewer than seven entries is dropped without calling the model;
        // the tag is not forwarded, and the model gets an empty string instead.
        if(obj == null) {
            return ;
        }
        if(obj.length < 7) {
            return ;
        }
        mModel.getData("",obj);
    }

    private class OnSearchComplete implements IModel.OnCompleteListener<SearchCondition, Exception> {

        @Override
        public void onComplete(SearchCondition s, Exception t) {
            // When get() yields null the result is dropped; otherwise refreshSearchResultList
            // receives s even when an exception t came with it, and t is only logged.
            if(get() == null) {
                return ;
            }
            get().refreshSearchResultList(s);
            if(t != null) {
                MyLog.v("search_result_re","s = " + t.getMessage());
            }
        }
    }
}
