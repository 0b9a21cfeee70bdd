/*
 * Response model for a bilingual example search, holding error and paging fields, the original
 * English and Chinese words, and rows of name/value cells. listToMap copies each row's cells into
 * its mProperty map so callers can look values up by name.
 */
package com.drarorel.android.cnkimobile.search.tranass.detail;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Diglossia {
	
	public int ErrorCode;
	public String ErrorMessage;
	public int Start;
	public int Count;
	public String Description;
	public String mOriginalWordEn;
	public String mOriginalWordCn;
	public List<Row> Rows;
	
	public static class Row{
		public String Id;
		public String Type;
		public Map<String, Object> mProperty;
		public List<Cell> Cells;
	}
	
	public static class Cell{
		public String Name;
		public String Value;
	}
	
	/**
	 * Skips null rows, rows without cells, null cells and cells with an empty name, and a repeated
	 * name keeps its last value. A row whose cells are all null keeps mProperty null, because the
	 * map is created only for a non-null cell.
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
				if(!TextUtils.isEmpty(cell.Name)){
					row.mProperty.put(cell.Name, cell.Value);
				}
			}
		}
	}
	

}
