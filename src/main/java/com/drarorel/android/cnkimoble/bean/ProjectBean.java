/*
 * Holds fifteen private string fields describing one project, reached through getters and setters,
 * and moves them between Android components as a Parcelable. writeToParcel writes all fifteen in a
 * fixed order that differs from the declaration order, starting with Title and ending with Level.
 * The CREATOR reads them back in that same order into a bean made by the no-arg constructor.
 * Unlike several other beans here, it is not Serializable and has no toString.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 项目的数据
 */
public class ProjectBean implements Parcelable {
    private String Level;//级别
    private String CreateYear;//立项年份
    private String Organizer;//承办单位
    private String Creator;//负责人
    /**
     * Held as text, so a caller that needs an amount as a number must parse it.
     */
    private String TotalAmount1;//资金（国家，地方，企业拨款）
    /**
     * A count kept as text; parse before comparing.
     */
    private String ReleAchievements;//相关成果数
    private String Title;//项目
    private String Nature;// 项目性质
    private String Status;// 项目状态
    /**
     * Nothing in this class splits the value, so callers that need individual names must split it
     * on the comma themselves.
     */
    private String Contributor;//负责人，以","分隔
    private String EndDate;//结题日期
    private String Date;//申报日期
    private String Link;//同名url
    private String LinkName;//同名url名称 例如：广西大学
    private String SubjectName;//学科名称

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public String getCreateYear() {
        return CreateYear;
    }

    public void setCreateYear(String createYear) {
        CreateYear = createYear;
    }

    public String getOrganizer() {
        return Organizer;
    }

    public void setOrganizer(String organizer) {
        Organizer = organizer;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public String getTotalAmount1() {
        return TotalAmount1;
    }

    public void setTotalAmount1(String totalAmount1) {
        TotalAmount1 = totalAmount1;
    }

    public String getReleAchievements() {
        return ReleAchievements;
    }

    public void setReleAchievements(String releAchievements) {
        ReleAchievements = releAchievements;
    }

    /**
     * The CREATOR depends on this no-arg constructor.
     */
    public ProjectBean() {
    }

    public String getTitle() {
        return Title;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public String getLinkName() {
        return LinkName;
    }

    public void setLinkName(String linkName) {
        LinkName = linkName;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getNature() {
        return Nature;
    }

    public void setNature(String nature) {
        Nature = nature;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getContributor() {
        return Contributor;
    }

    public void setContributor(String contributor) {
        Contributor = contributor;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    /**
     * Returns 0 because only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence here, Title through Level, must line up one for one with createFromParcel.
     * Because every slot is a string, a mismatch raises no error and instead puts values into the
     * wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Title);
        dest.writeString(this.Nature);
        dest.writeString(this.Status);
        dest.writeString(this.Contributor);
        dest.writeString(this.EndDate);
        dest.writeString(this.Date);
        dest.writeString(this.Link);
        dest.writeString(this.LinkName);
        dest.writeString(this.SubjectName);
        // The last six fields, Organizer to Level, follow SubjectName both here and in the reader.
        dest.writeString(this.Organizer);
        dest.writeString(this.Creator);
        dest.writeString(this.TotalAmount1);
        dest.writeString(this.ReleAchievements);
        dest.writeString(this.CreateYear);
        dest.writeString(this.Level);
    }

    /**
     * The required public static CREATOR that the framework uses to rebuild ProjectBean instances
     * from a Parcel.
     */
    public static final Parcelable.Creator<ProjectBean> CREATOR = new Parcelable.Creator<ProjectBean>() {
        @Override
        public ProjectBean createFromParcel(Parcel source) {
            // The no-arg constructor is followed by direct field assignment, which is allowed
            // because the creator is inside the class. Level is read last.
            ProjectBean bean = new ProjectBean();
            bean.Title = source.readString();
            bean.Nature = source.readString();
            bean.Status = source.readString();
            bean.Contributor = source.readString();
            bean.EndDate = source.readString();
            bean.Date = source.readString();
            bean.Link = source.readString();
            bean.LinkName = source.readString();
            bean.SubjectName = source.readString();
            bean.Organizer = source.readString();
            bean.Creator = source.readString();
            bean.TotalAmount1 = source.readString();
            bean.ReleAchievements = source.readString();
            bean.CreateYear = source.readString();
            bean.Level = source.readString();
            return bean;
        }

        // Returns an array of nulls of the requested size for the framework to fill.
        @Override
        public ProjectBean[] newArray(int size) {
            return new ProjectBean[size];
        }
    };
}
