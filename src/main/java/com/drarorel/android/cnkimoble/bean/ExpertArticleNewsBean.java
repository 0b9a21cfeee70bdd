package com.drarorel.android.cnkimoble.bean;

/**
 * Expert news item about an article. The newsType field inherited from the parent tells it apart
 * from a claim item.
 */
public class ExpertArticleNewsBean extends ExpertNewsBean {
    /**
     * 文献类型-{@code Type}
     */
    public String Type;
    /**
     * 文献ID-{@code Id}
     */
    public String Id;
    /**
     * 作者 -{@code Creator}
     */
    public String Creator;
    /**
     * 作者编码 -{@code CreatorCode}
     */
    public String CreatorCode;
    /**
     * 专家名称 -{@code expertName}
     */
    public String expertName;
    /**
     * 发布时间 -{@code UpdateDate}
     */
    public String UpdateDate;
    /**
     * 专家编码 -{@code expertCode}
     */
    public String expertCode;
    /**
     * 文章标题 -{@code Title}
     */
    public String Title;

    /**
     * Debug text. Besides this class's own fields it includes the inherited newsType.
     */
    @Override
    public String toString() {
        // Concatenation prints null fields as null instead of throwing.
        return "ExpertArticleNewsBean{" +
                "Type='" + Type + '\'' +
                ", Id='" + Id + '\'' +
                ", newsType='" + newsType + '\'' +
                ", Creator='" + Creator + '\'' +
                ", CreatorCode='" + CreatorCode + '\'' +
                ", expertName='" + expertName + '\'' +
                ", UpdateDate='" + UpdateDate + '\'' +
                ", Title='" + Title + '\'' +
                '}';
    }
}
