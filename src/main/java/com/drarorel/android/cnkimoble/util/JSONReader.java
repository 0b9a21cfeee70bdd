/*
 * Parses JSON search responses into the app's server data types. parseJsonForSearch reads a record
 * count and a store array of items, and appends one CnkiServerData per item, plus a page mark, to
 * the given set. parseJsonForSubscribePinYinSource pulls one pinyin source value from the first
 * item of the same structure. parseJsonForDownloadUrl strips the outer characters from a string.
 * The two JSON parsers print the stack trace and return false or null on malformed input.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimobile.library.oper.CnkiServerData;
import com.drarorel.android.server.CnkiServerDataSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONReader {

	public static boolean parseJsonForSearch(String strJson, CnkiServerDataSet csdSet) {
		boolean flag = false;
        try {
        	if(strJson == null)
        		return false;
        	if(strJson.isEmpty())
        		return false;
            JSONTokener parser = new JSONTokener(strJson);
            Object o = parser.nextValue();
            // Only a top-level JSON object is accepted; an array or a plain value at the top
            // returns false.
            if (o == null || !JSONObject.class.isInstance(o)) {
            	return false;
            }
            JSONObject joHead = (JSONObject) o;
            String strSum = joHead.getString("recordCount");
            // The count is added before any item is parsed, so a later failure leaves it, and any
            // items already read, in the set without the page mark that addPage adds on success.
            csdSet.add("recordCount", strSum);

            JSONArray array = joHead.getJSONArray("store");
            int nitem = array.length();
            for (int i = 0; i < nitem; i++) {
            	// A non-object entry makes getJSONObject throw, and the whole parse fails.
            	JSONObject item = array.getJSONObject(i);
                CnkiServerData csdData = new CnkiServerData();
                String instance = item.getString("instance");
                
                //从Instance字段中获取类型
                int i_colon = instance.indexOf(":");
                // instance has the form type:value; for "X:123" the part before the first colon
                // sets the type id, but only while the set's type id is still 0, and "123" is
                // stored under "instance".
                if(csdSet.getTypeId() == 0)
                	csdData.setTypeId(CnkiServerData.search_String2ID(instance.substring(0, i_colon)));
                
                instance = instance.substring(i_colon+1);
            	csdData.add("instance", instance);
                
                // Without a "data" array, getJSONArray throws and the whole parse fails.
                JSONArray ja = item.getJSONArray("data");
                int num = ja.length();
                for (int j = 0; j < num; j++) {
                	JSONObject jo = ja.optJSONObject(j);
                    String sName = jo.getString("rdfProperty");
                    String sValue = jo.getString("value");
                    // A dc:source entry must also have a lang field or the whole parse fails; with
                    // lang "py" it is stored as "dc:source@py", so the pinyin and plain sources
                    // use separate keys.
                    if (sName.equals("dc:source")) {
                    	String sLang = jo.getString("lang");
                    	if(sLang.equals("py")){
                    		// the language is chinese pinyin
                    		sName = sName + "@py";
                    	}
                    }
                    csdData.add(sName, sValue);
                }
                csdSet.add(csdData);
            }
            csdSet.addPage();
            flag = true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        } catch (NumberFormatException ne) {
        	ne.printStackTrace();
        }
        
		return flag;
	}
	
	public static String parseJsonForSubscribePinYinSource(String strJson) {
        try {
        	if(strJson == null || strJson.isEmpty())
        		return null;
            JSONTokener parser = new JSONTokener(strJson);
            Object o = parser.nextValue();
            if (o == null || !JSONObject.class.isInstance(o))
            	return null;
            JSONObject joHead = (JSONObject) o;
            JSONArray array = joHead.getJSONArray("store");
            if(array.length() <= 0)
            	return null;
        	JSONObject item = array.getJSONObject(0);
            JSONArray ja = item.getJSONArray("data");
            if(ja.length() <= 0)
            	return null;
        	JSONObject jo = ja.optJSONObject(0);
            String sName = jo.getString("rdfProperty");
            // A value comes back only when the first data entry of the first store item is
            // dc:source with lang "py"; any other shape gives null, and later entries are not
            // searched.
            if(!sName.equals("dc:source"))
            	return null;
            String sLang = jo.getString("lang");
            if(!sLang.equals("py"))
            	return null;
            
            return jo.getString("value");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        } catch (NumberFormatException ne) {
        	ne.printStackTrace();
        }
        
		return null;
	}
	
	public static String parseJsonForDownloadUrl(String strJson) {
        String url = null;
        
        if(strJson != null) {
	    	// Drops the first and last character, so a 5-character input of abc wrapped in double
	    	// quotes gives abc; input of 2 or fewer characters gives null, as does null.
	    	int i_len = strJson.length();
	    	if(i_len <= 2)
	    		return null;
	    	url = strJson.substring(1, i_len-1);
        }
        
		return url;
	}

}
