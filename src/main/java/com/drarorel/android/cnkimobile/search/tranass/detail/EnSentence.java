/*
 * Same row-and-cell response shape as Diglossia, without the description or original words, and
 * with a String-valued property map.
 */
package com.drarorel.android.cnkimobile.search.tranass.detail;

import java.util.HashMap;
import java.util.List;

public class EnSentence {
	
	public int ErrorCode;
	public String ErrorMessage;
	public int Start;
	public int Count;
	public List<Row> Rows;
	
	public static class Row{
		public String Id;
		public String Type;
		public HashMap<String, String> mProperty;
		public List<Cell> Cells;
	}
	
	public static class Cell{
		public String Name;
		public String Value;
	}
	
	/**
	 * Unlike Diglossia.listToMap, this stores cells whose name is empty or null too, so a null
	 * name becomes a null HashMap key. A repeated name keeps its last value.
	 */
	public void listToMap(){
		if(Rows == null){
			return ;
		}
		
		for(Row row : Rows){
			if(row == null || row.Cells == null){
				continue;
			}
			for(Cell cell : row.Cells){
				if(cell == null){
					continue;
				}
				if(row.mProperty == null){
					row.mProperty = new HashMap<>();
				}
				row.mProperty.put(cell.Name, cell.Value);
			}
		}
	}

}
