/*
 * Presenter for the verification screen. It creates and registers a Relevance_Verify_Model, and
 * fetch() copies the organisation name, password and answer from the attached
 * Relevance_Verify_Activity into JSON. fetch() then hands that JSON to the model and forwards the
 * model's tag and OrganVerifyBean to the activity's show. clear() unregisters the model from
 * EventBus.
 */
package com.drarorel.android.cnkimobile.person;

import com.drarorel.android.cnkimobile.library.interfaces.IModel;
import com.drarorel.android.cnkimobile.library.re.Presenter;
import com.drarorel.android.cnkimobile.person.util.Relevance_Verify_Activity;
import com.drarorel.android.server.OrganVerifyBean;

import org.json.JSONObject;

/**
 * <p>Title: Relevance_Verify_Presenter</p>
 */
public class Relevance_Verify_Presenter extends Presenter<Relevance_Verify_Activity> {


	private ModelEx mModel;

	public Relevance_Verify_Presenter(){
		mModel = new Relevance_Verify_Model();
		// Registering in the constructor means replies can arrive as soon as the presenter exists,
		// until clear() is called.
		mModel.init();
	}

	@Override
	public void fetch(int id) {
	}

	@Override
	public void fetch() {
		JSONObject json = new JSONObject();
		try {
			json.put("orgname", get().getOrgName());
			json.put("answer", get().getAnswer());
			json.put("orgpwd", get().getPwd());
			mModel.setData(json);

			mModel.getData("",new IModel.OnCompleteListener<Object, OrganVerifyBean>(){
				@Override
				public void onComplete(Object tag, OrganVerifyBean data) {
					// Runs when the model's main-thread subscriber fires and calls get() at that
					// moment, so a view must still be attached when the reply arrives.
					Relevance_Verify_Presenter.this.get().show(tag, data);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clear() {
		mModel.destroy();
	}
}
