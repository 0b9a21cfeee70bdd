/*
 * Shows the details of one project, passed in the launching intent as a ProjectBean parcelable
 * under "project". initview binds the text views, fills them with labeled fields from the bean,
 * and turns the link name into a tappable link. The back button finishes the activity and reports
 * the click to ViewClickedEventAspect.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ProjectBean;
import com.drarorel.android.cnkimoble.util.URLSpanNoUnderline;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ProjectActivity extends BaseActivity{
	private ImageView back;
	private TextView title;
	private TextView status;
	private TextView data;
	private TextView enddata;
	private TextView nature;
	private TextView contributor;
	private TextView linkname;
	private TextView subject;
	ProjectBean bean1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project);
		initview();
	}
	private void initview() {
		title = (TextView) findViewById(R.id.title);
		status = (TextView) findViewById(R.id.status);
		data = (TextView) findViewById(R.id.data);
		enddata = (TextView) findViewById(R.id.enddata);
		nature = (TextView) findViewById(R.id.nature);
		contributor = (TextView) findViewById(R.id.contributor);
		linkname = (TextView) findViewById(R.id.linkname);
		subject = (TextView) findViewById(R.id.subject);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			// 点击日志切面所用的连接点描述
			private final JoinPoint.StaticPart onClickStaticPart = createStaticPart();

			// Built once per listener instance, so each tap only wraps it in a new JoinPoint.
			private JoinPoint.StaticPart createStaticPart() {
				Factory factory = new Factory("ProjectActivity.java", getClass());
				return factory.makeSJP("method-execution",
						factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.activity.ProjectActivity$1",
								"android.view.View", "v", "", "void"), 52);
			}

			@Override
			public void onClick(View v) {
				// The click is reported in finally, so it is logged even if finish throws.
				JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
				try {
					finish();
				} finally {
					ViewClickedEventAspect.aspectOf().viewClicked(point);
				}
			}
		});
		Intent intent = getIntent();
		// The intent must carry the bean; every following line reads from it.
		bean1 = intent.getParcelableExtra("project");
		title.setText(bean1.getTitle());
		String status1 = bean1.getStatus();
		// An empty status leaves the view unchanged. Otherwise the "###" and "$$$" markers are
		// removed, so "###Open$$$" becomes "Open".
		if (!TextUtils.isEmpty(status1)) {
			status1 = status1.replace("###", "").replace("$$$", "");
			status.setText(status1);
		}
		data.setText(getString(R.string.publish_time)
				+ "："+ bean1.getDate());
		enddata.setText(getString(R.string.end_time) + "："
				+ bean1.getEndDate());
		nature.setText(getString(R.string.project_source) + "："
				+ bean1.getNature());
		contributor.setText(getString(R.string.publish_unit_) + bean1.getContributor());
		subject.setText(getString(R.string.subject_) + bean1.getSubjectName());
		String linkname1 = bean1.getLinkName();
		String link = bean1.getLink();
		// The "click to watch" hint is appended only when a link exists; with no link the name is
		// shown bare but still spanned.
		if(link!= null && link.length() > 0){
            linkname1 = linkname1 + getString(R.string.click_to_watch);
        }
		SpannableString spannableString = new SpannableString(linkname1);
		// The span covers the whole text, so tapping anywhere on it opens the link.
		// LinkMovementMethod is what makes spans in a TextView respond to taps.
		URLSpanNoUnderline urlSpan = new URLSpanNoUnderline(link);
		spannableString.setSpan(urlSpan, 0, spannableString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		linkname.setText(spannableString);
		linkname.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
