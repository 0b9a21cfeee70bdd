/*
 * Keeps the CAJ page progress and EPUB paragraph progress of one book data item in step: recording
 * progress in one format also recomputes the other through PercentSwitch. All reads and writes go
 * through BooksManager accessors on the shared item.
 */
package com.drarorel.android.cnkimobile.library.re;

import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.util.MyLog;

public class SetReadPercent {
    private CnkiTreeMap<String,Object> mDataItem;
    private IPercentSwitch mSwitch;

    public SetReadPercent(CnkiTreeMap<String,Object> mDataItem){
        this.mDataItem=mDataItem;
        mSwitch=new PercentSwitch();
    }

    /**
     * Once the page is stored, the EPUB paragraph and percent are derived from the book's stored
     * progress percent.
     */
    public void setCajReadPercent(int lastPage){
        setCajPercent(lastPage);
        setEpubPercent();
    }

    /**
     * The first argument is stored as the current character offset. The percent comes from
     * paragraphs, not pages, and is written as both the overall percent and the EPUB percent.
     */
    public void setEpubReadPercent(int readed, int lastParagraph, int paragraphCount){
        setEpubPercent(readed,lastParagraph,paragraphCount);
        setCajPercent(lastParagraph,paragraphCount);
    }

    private void setCajPercent(int lastPage){
        int progressPage=BooksManager.getProgressPage(mDataItem);
        // The progress page only grows: a stored 30 with lastPage 12 keeps 30, while the last read
        // page still becomes 12.
        progressPage=Math.max(progressPage,lastPage);
        BooksManager.setProgressPage(mDataItem,progressPage);

        BooksManager.setLastReadPage(mDataItem,lastPage);

        BooksManager.setReadPercent(mDataItem);

        setEpubPercent();


    }

    private void setCajPercent(int lastPara,int paraCount){
        // Arguments are count then index, so paragraph 50 of 200 gives 25 percent.
        int percent=mSwitch.epubToPercent(paraCount,lastPara,0);
        BooksManager.setReadPercent(mDataItem,percent);
        BooksManager.setEpubReadPercent(mDataItem,percent);

        int pageCount= BooksManager.getPageCount(mDataItem);
        if(pageCount<1)
            return;

        // Integer math truncates: 80 pages at 25 percent gives page 20. With no page count, the
        // last read page is left unchanged.
        int lastPage=pageCount*percent/100;
        MyLog.v("read_progress",lastPage+",percent = "+percent+",pageCount = "+pageCount);
        BooksManager.setLastReadPage(mDataItem,lastPage);
    }

    private void setEpubPercent(){
        int parapgraphCount= BooksManager.getEpubParapgraphCount(mDataItem);

        // Without a paragraph count, the EPUB position resets to paragraph 0 and 0 percent.
        if(parapgraphCount<1){
            BooksManager.setEpubCurrentParagraph(mDataItem,0);
            BooksManager.setEpubReadPercent(mDataItem,0);
            return;
        }

        int percent= BooksManager.getProgressPercent(mDataItem);

        int currentParagraph=mSwitch.percentToEpubParagraph(percent,parapgraphCount);//paracount*percent/100

        BooksManager.setEpubReadPercent(mDataItem,percent);
        BooksManager.setEpubCurrentParagraph(mDataItem,currentParagraph);

    }

    private void setEpubPercent(int currentChar,int currentParagrapth,int total){
        BooksManager.setEpubParapgraphCount(mDataItem,total);
        BooksManager.setEpubCurrentParagraph(mDataItem,currentParagrapth);
        BooksManager.setEpubCurrentCharactor(mDataItem,currentChar);

    }


}
