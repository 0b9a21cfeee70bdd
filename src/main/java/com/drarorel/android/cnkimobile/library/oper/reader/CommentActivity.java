/*
 * Hosts a CommentsFragment in fragment_group and hands it the ArticleComments passed in the
 * "CommentObject" intent extra. Any other Serializable in that extra is ignored, and the fragment
 * is added without comments.
 */
package com.drarorel.android.cnkimobile.library.oper.reader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.CommentsFragment;
import com.drarorel.android.server.comments.ArticleComments;

import java.io.Serializable;

public class CommentActivity extends FragmentActivity
{
    private CommentsFragment mCommentsFragment;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_load);
        mCommentsFragment = new CommentsFragment();
        Intent intent = this.getIntent();
        Serializable object = intent.getSerializableExtra("CommentObject");
        if (object == null)
        {
            this.finish();
        }
        if (object instanceof ArticleComments)
        {
            mCommentsFragment.setAticleComments((ArticleComments) object);
        }
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        mTransaction.add(R.id.fragment_group, mCommentsFragment);
        // commitAllowingStateLoss lets the add proceed even after state has been saved, at the
        // cost of the fragment not being restored from that state.
        mTransaction.commitAllowingStateLoss();
    }
}
