/*
 * Connects GeneralSimilarActivity to a GeneralSimilarModel. fetch reads the id, type and page from
 * the activity, passes them to the model as a JSONObject, then requests data. The result is shown
 * on the activity's UI thread, and clear releases the model's service binding.
 */
package com.drarorel.android.cnkimobile.person.similar;

import com.drarorel.android.cnkimobile.library.interfaces.IModel;
import com.drarorel.android.cnkimobile.library.re.Presenter;
import com.drarorel.android.cnkimobile.person.ModelEx;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralSimilarPresent extends Presenter<GeneralSimilarActivity> {
	private ModelEx mModel;

	public GeneralSimilarPresent() {
		// Constructing the model binds PreService right away, before any fetch.
		mModel = new GeneralSimilarModel();
	}

	@Override
	public void fetch() {
		String id = get().getId();
		String type = get().getType();
		int page = get().getPage();
		if (mModel == null) {
			mModel = new GeneralSimilarModel();
		}
		getData(type, id, page);
	}

	@Override
	public void fetch(int offset) {

	}

	private void getData(String type, String id, int page) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("type", type);
			json.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// setData must come before getData, because getData copies the values set here into the
		// request.
		mModel.setData(json);
		mModel.getData("",
				new IModel.OnCompleteListener<ArrayList<SimilarInfo>, Object>() {

					@Override
					public void onComplete(
							final ArrayList<SimilarInfo> fsimilarInfoArrayList,
							final Object fo) {
						// When get() returns null, the result is dropped without being shown.
						if (get() == null) {
							return;
						}
						get().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MyLog.v("test", Thread.currentThread()
										.getName());
								get().show(fsimilarInfoArrayList, fo);
							}
						});
					}
				});
	}

	@Override
	public void clear() {
		super.clear();
		mModel.destroy();
	}

}
