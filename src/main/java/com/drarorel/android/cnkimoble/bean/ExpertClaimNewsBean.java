/*
 * Expert-claim news entry that adds a name, an expert code, a user name and a time to the
 * inherited newsType.
 */
package com.drarorel.android.cnkimoble.bean;

public class ExpertClaimNewsBean extends ExpertNewsBean {
    /**
     * 专家名字-{@code realname}
     */
    public String realname;
    /**
     * 专家编码-{@code expcode}
     */
    public String expcode;
    /**
     * 专家用户名-{@code username}
     */
    public String username;
    /**
     * 认证时间-{@code time}
     */
    public String time;

    /**
     * Leaves the inherited newsType out of the text, whereas ExpertArticleNewsBean's toString
     * includes it.
     */
    @Override
    public String toString() {
        return "ExpertClaimNewsBean{" +
                "realname='" + realname + '\'' +
                ", expcode='" + expcode + '\'' +
                ", username='" + username + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
