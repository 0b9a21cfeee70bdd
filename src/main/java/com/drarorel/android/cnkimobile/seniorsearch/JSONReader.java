/*
 * Parses a JSON search response into a CnkiServerDataSet: it reads the record count first, then
 * turns each "store" entry into a CnkiServerData and appends it, and finally advances the set's
 * page. It returns false for null or empty text, for a top-level value that is not an object, and
 * on JSON, cast or number-format errors. Items appended before such an error stay in the set.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONReader {

	public static boolean parseJsonForSearch(String json, CnkiServerDataSet sds){
		if(json == null || json.isEmpty())return false;
		
		try{
			JSONTokener t = new JSONTokener(json);
			Object jsonO = t.nextValue();
			if(jsonO == null || !(JSONObject.class.isInstance(jsonO))){
				return false;
			}
			JSONObject jsonObj = (JSONObject)jsonO;
			sds.add(CnkiServerDataSet.RECORDCOUNT, jsonObj.getString(CnkiServerDataSet.RECORDCOUNT));
			
			JSONArray storeList = jsonObj.getJSONArray("store");
			
			int size = storeList.length();
			
			for(int n = 0;n < size; n++){
				JSONObject store = storeList.getJSONObject(n);
				
				CnkiServerData data = new CnkiServerData();
				String instance = store.getString("instance");
				
				// The instance text is split at its first colon: the part before it sets the
				// item's type id only when the set's type id is 0, and the part after it is stored
				// as "instance".
				int pos = instance.indexOf(":");
				if(sds.getTypeId() == 0){
					data.setTypeId(CnkiServerData.search_String2ID(instance.substring(0, pos)));
				}
				data.add("instance", instance.substring(pos+1));
				
				JSONArray dataList = store.getJSONArray("data");
				int dataListSize = dataList.length();
				for(int m = 0;m<dataListSize;m++){
					JSONObject datai = dataList.optJSONObject(m);
					String rdfProperty = datai.getString("rdfProperty");
					String value = datai.getString("value");
					
					// A dc:source value tagged lang "py" is stored under "dc:source@py", the same
					// key GetFields requests. Any dc:source entry without "lang" throws
					// JSONException, and the method returns false.
					if(rdfProperty.equals("dc:source") && datai.getString("lang").equals("py")){
						rdfProperty += "@py";
					}
					
					data.add(rdfProperty, value);
					
				}
				
				sds.add(data);
			}
			// The page is advanced only after every store entry has been parsed.
			sds.addPage();
		}catch(JSONException e){
			e.printStackTrace();
			return false;
		}catch(ClassCastException e){
			e.printStackTrace();
			return false;
		}catch(NumberFormatException e){
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
}
