package com.drarorel.android.cnkimobile.search.recommandwords;

import com.drarorel.android.cnkimobile.search.filter.IParser;
import com.drarorel.android.cnkimobile.search.record.RecordListCell;

import java.util.List;

/**
 * 推荐词解析
 */
public interface IRecommandsParser extends IParser<List<RecordListCell>>
{
	
	
}
