/*
 * Builds the database type, query expression and filter grouping for a search from the selections
 * passed in through the setters. disposeData first resolves the selected database against the
 * "Literatures" map of the shared configuration, which fills the field list, filter list and
 * English flag. It then takes the selected filter's group, field, order and name from that filter
 * list, and finally appends an extra condition to the query. disposeSearchFiled reads the same
 * field list and English flag to build mQuery from a field's filter template. Callers read the
 * results back through the IGetSearchParam getters.
 */
package com.drarorel.android.cnkimobile.search.filter;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.search.SearchUIDataTypeCell;
import com.drarorel.android.cnkimobile.search.SearchUIWithIdDataCell;
import com.drarorel.android.cnkimoble.util.odatajson.Config2Object;
import com.drarorel.android.cnkimoble.util.odatajson.ConfigObjectGet;
import com.drarorel.android.cnkimoble.util.odatajson.field.BaseField;
import com.drarorel.android.cnkimoble.util.odatajson.field.LiteratureField;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataTypeExEx;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.OdataLiterature;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.odatafilter.BaseFilter;

import java.util.List;
import java.util.Map;

public class GetFilterSearchParam implements IGetFilterSearchParam
{
    private SearchUIDataTypeCell mTypeData=null;    //查询的数据库
    private SearchUIWithIdDataCell   mFieldData=null;   //查询的条件,可以是字段名,也可以是主题分类代码
    private String mSearchWords=null;   //查询的关键字
    private String mQuery=null;         //加上关键字后的查询表达式
    private SearchUIWithIdDataCell   mFilterData=null;  //用于获取筛选类型语句
    private List<BaseField> mFiledList=null;            //某个数据库的字段列表
    private List<BaseFilter> mFilterList=null;          //某个数据库的筛选列表
    private String mType=null;                          //用于格式化后的查询参数,数据库
    private String mField=null;                         //用于格式化后的查询参数,字段
    private String mOrder=null;                         //用于格式化后的查询参数,排序
    private String mGroup=null;                         //用于格式化后的查询参数,分组
    private String mName=null;                          //用于格式化后的查询参数，统计类型名称

    private boolean isEnglish=false;                    //是否为英文
    @Override
    public void setSearchType(SearchUIDataTypeCell Type)
    {
        mTypeData=Type;
    }

    public void setSearchFiled(SearchUIWithIdDataCell Filed)
    {
        mFieldData=Filed;
    }
    public void setSearchWords(String SearchWords)
    {
        mSearchWords=SearchWords;
    }
    public void setSearchQuery(String SearchQuery)
    {
        mQuery=SearchQuery;
    }
    public void setSearchFilter(SearchUIWithIdDataCell Filter)
    {
        mFilterData=Filter;
    }


    /**
     * Sets mType from the selected type and then, if the selection has a key, finds one config
     * entry and takes its field and filter lists. An empty type means the entry is matched by key,
     * and a non-empty type means it is matched by type abbreviation. An empty key returns after
     * mType is set, which leaves the lists from any earlier call in place.
     */
    private void disposeSearchType()
    {
        if(null==mTypeData)
        {
            return;
        }
        mType=mTypeData.getType();
        String key=mTypeData.getKey();
        if(TextUtils.isEmpty(key))
        {
            return;
        }
        // Only the field list is cleared here, so mFilterList keeps its old value when no entry
        // matches.
        mFiledList=null;
        //获取所有配置数据
        ConfigObjectGet get= Config2Object.getInstance().getConfigObject();
        if(null==get)
        {
            return;
        }
        //查找配置文件
        Map<String,Object> allObj=get.getAllOdatabject();
        if(null==allObj)
        {
            return;
        }
        Object literaturesObj= allObj.get("Literatures");
        if(null==literaturesObj)
        {
            return;
        }
        //将获取到的对象转换为Map类型
        Map<String, BaseOdataType> literatures=null;
        if (literaturesObj instanceof Map)
        {
            literatures=Map.class.cast(literaturesObj);
        }
        if(null==literatures)
        {
            return;
        }
        //到这里,所有的查询属性,期刊库,报纸库,学位库.....都放在literatures这个Map里面了
        isEnglish=false;
        // Map iteration order decides which entry matches first. The loop breaks once an entry
        // has been taken.
        for(Map.Entry<String, BaseOdataType> entry:literatures.entrySet())
        {
            BaseOdataType obj= entry.getValue();
            if(null==obj)
            {
                continue;
            }
            if(obj instanceof OdataLiterature)
            {
                try {
                    OdataLiterature literature = OdataLiterature.class.cast(obj);
                    if(null==literature)
                    {
                        continue;
                    }
                    // With no type yet, the match goes by key. A key match sets mType and ends
                    // the loop.
                    if(TextUtils.isEmpty(mType))   //前面还没有插入别的数据库，只能查找数据库
                    {
                        if(key.equals(literature.getKey())) //主转换key
                        {
                            mType = literature.getType();  //获取其中的缩写
                            mFiledList=literature.getFields();
                            mFilterList=literature.getFilterList();
                            break;
                        }
                        continue;
                    }
                    else
                    {
                        //中英文的判定
                        if(mType.equals(literature.getTypeEn())) //如果mType符合英文的缩写
                        {
                            isEnglish=true;
                        }
                        else if(mType.equals(literature.getType()))
                        {
                            isEnglish=false;
                        }
                        else
                        {
                            continue;
                        }
                        // After a type match the lists are taken and control falls through to the
                        // break at the end of the loop, so the first matching entry wins.
                        mFiledList=literature.getFields();
                        mFilterList=literature.getFilterList();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    continue;
                }
            }
            else
            {
                try {
                    // Entries that are neither OdataLiterature nor ODataTypeExEx make this cast
                    // throw ClassCastException, which the catch turns into a skip.
                    ODataTypeExEx literature = ODataTypeExEx.class.cast(obj);
                    if (null == literature) {
                        continue;
                    }
                    if (TextUtils.isEmpty(mType))   //前面还没有插入别的数据库，只能查找数据库
                    {
                        if (key.equals(literature.getKey()))
                        {
                            mType = literature.getType();  //获取其中的缩写
                            mFiledList = literature.getFields();
                            mFilterList = literature.getFilterList();
                            break;
                        }
                        continue;
                    }
                    else
                    {
                        // Only the Chinese-style type is compared here, so these entries never set
                        // isEnglish.
                        if (!mType.equals(literature.getType()))
                        {
                            continue;
                        }
                        mFiledList = literature.getFields();
                        mFilterList = literature.getFilterList();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    continue;
                }
            }
            break;
        }
    }

    /**
     * Builds mQuery from the field whose id equals the selected id, using that field's filter
     * template with each "#keyword#" replaced by the search words. It needs mFiledList and
     * isEnglish from disposeSearchType. The loop does not stop at a match, so with duplicate ids
     * the last one wins, and with no match mQuery keeps its value.
     */
    private  void disposeSearchFiled()
    {
        if(null==mFieldData)
        {
            return;
        }

        String id = mFieldData.getId();
        if(TextUtils.isEmpty(id))
        {
            return;
        }
        if(null==mFiledList)
        {
            return ;
        }

        for(BaseField f: mFiledList)
        {
            if(null==f)
            {
               continue;
            }
            if(!id.equals(f.getId()))
            {
                continue;
            }
            if(isEnglish&&(f instanceof LiteratureField))
            {
                mQuery=LiteratureField.class.cast(f).getFilter_en();
            }
            else
            {
                mQuery=f.getFilter();
            }
            // Null or empty words become "", so the placeholder is removed instead of being
            // filled. For example, a template SU='#keyword#' with the words graphene gives
            // SU='graphene', and with no words it gives SU=''.
            if(TextUtils.isEmpty(mSearchWords))
            {
                mSearchWords="";
            }
            mQuery= mQuery.replace("#keyword#",mSearchWords);
        }

    }

    /**
     * Copies group, field, order and name from the first filter whose key equals the selected
     * filter's key. It relies on mFilterList from disposeSearchType. With no selection, no list,
     * an empty key or no match, the previous values stay.
     */
    private void disposeSearchFilter()
    {
        if(null==mFilterData) //如果没有选择高级筛选条件,那么就直接退出,不处理筛选条件了
        {
            return;
        }
        if(null==mFilterList)
        {
            return;
        }

        if(TextUtils.isEmpty(mFilterData.getKey()))
        {
            return;
        }

        BaseFilter filter=null;
        for(BaseFilter f: mFilterList)
        {
            if(f==null)
            {
                continue;
            }
            if(mFilterData.getKey().equals(f.getKey()))
            {
                filter=f;
                break;
            }
        }
        if(null==filter)
        {
            return;
        }
        //格式化筛选
        mGroup=filter.getGroup();
        mField=filter.getField();
        mOrder=filter.getOrder();
        mName = filter.getName();

    }

    /**
     * Type resolution must run first because it supplies mFilterList to the filter step. A
     * non-empty strSearch is joined directly onto the current mQuery as "and " plus strSearch,
     * with nothing inserted in front of it.
     */
    public void disposeData(String strSearch)
    {
        disposeSearchType();
        disposeSearchFilter();
        if (!TextUtils.isEmpty(strSearch))
            mQuery += ("and " + strSearch);
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public String getFiled() {
        return mField;
    }

    @Override
    public String getOrder() {
        return mOrder;
    }

    @Override
    public String getQuery() {
        return mQuery;
    }

    @Override
    public String getGroup() {
        return mGroup;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String toString()
    {
        return "mTytpe="+mType+";mFiled="+mField+";mOrder="+mOrder+";mQuery="+mQuery+";mGroup="+mGroup;
    }
}
