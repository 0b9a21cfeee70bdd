/*
 * Template for building one author-type object from a JSON object. parser asks the subclass for a
 * fresh instance, walks every key, and fills id and key itself. It then passes each key to an
 * overridable hook for the rest. getObject returns the instance built by the last parser call, or
 * null before any call.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;

import java.util.Iterator;

import org.json.JSONObject;

public abstract class AuthorObjectBaseParser
		implements ObjectParser<BaseOdataType> {

	protected BaseOdataType mBaseAuthor ;

	@Override
	public void parser(JSONObject data) {
		if(data == null){
			return ;
		}

		mBaseAuthor = initPublicationBase();
		if(mBaseAuthor == null){
			return ;
		}

		// One try covers the whole loop. An exception while reading id or key stops the remaining
		// keys but keeps the values already set.
		try {
			Iterator<String> iterator = data.keys();
			while (iterator.hasNext()){
				String key =iterator.next();
				if(TextUtils.isEmpty(key)){
					continue;
				}

				switch (key){
					case "id":
						mBaseAuthor.setId(data.getString(key));
						break;
					case "key":
						mBaseAuthor.setKey(data.getString(key));
						break;
					default: break;
				}

				parserAuthorObjectEx(key,mBaseAuthor,data);

			}

		} catch (Exception ex){
			ex.printStackTrace();
		}

	}

	@Override
	public BaseOdataType getObject() {
		return mBaseAuthor;
	}

	protected abstract BaseOdataType initPublicationBase();

	protected void parserAuthorObjectEx(String key,BaseOdataType type,JSONObject data){

	}
}
