/*
 * Event that carries one string key, stored exactly as given, null included, with no setter
 * afterwards.
 */
package com.drarorel.android.cnkimobile.event;

public class GetForeignJournalContentsEvent {
    /**
     * 期刊目录界面刷新页面:选择了哪个期刊
     */
    private String weiyima;                         //唯一码

    public GetForeignJournalContentsEvent(String weiyimaInput) {
        this.weiyima = weiyimaInput;
    }

    public String getWeiyima() {
        return weiyima;
    }
}
