/*
 * Buffers log lines in a DoubleBuffer and writes them to text files from a worker thread started
 * in the constructor. log only pushes into the buffer. Each worker pass swaps the buffer, names a
 * new timestamped file under the crash directory's log folder, and trims that folder when it holds
 * too many entries. It then appends every buffered line. close notifies the buffer and sets the
 * force-swap flag, after which the worker ends once its current pass finishes; start clears that
 * flag.
 */
package com.drarorel.android.cnkimoble.log;

import android.util.Log;

import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.util.DoubleBuffer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WriteLog2File implements IWrite2File{

    private DoubleBuffer<String> mDoubleBuffer;
    private Thread mWrite2File;
    /**
     * Worker loop flag; it is cleared only at the end of a pass run while bForceSwap is set.
     */
    private boolean bRun=true;
    /**
     * Entry count in the log folder above which half of the entries are deleted before writing.
     */
    private final int mMaxFile=50;
    /**
     * Handed to swap on each pass and checked at its end; when true, that pass is the last one.
     */
    private boolean bForceSwap=false;

    public WriteLog2File(){
        mDoubleBuffer = new DoubleBuffer<>();
        mWrite2File = new Thread(new WriteRunnable());
        mWrite2File.start();
    }

    @Override
    public void start() {
        bForceSwap=false;
    }

    @Override
    public void close() {
        mDoubleBuffer.notify2Save();
        bForceSwap=true;
    }
    private static String getTime(){
        String timeString="";
        try{
            // Gives a dash-separated timestamp with no colons or spaces, so it can go in a file
            // name.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
            Date date=new Date();
            timeString=format.format(date);
        }catch (Exception e){
            e.printStackTrace();
        }

        return timeString;
    }

    public void log(final String msg) {
        mDoubleBuffer.push(msg);
    }
    private class WriteRunnable implements Runnable{
        @Override
        public void run() {
            while (bRun){
                mDoubleBuffer.swap(bForceSwap);
                File dir=new File(UserData.getCrashDir()+File.separator+"log");
                // The file name comes from the current second, so two passes in the same second
                // append to the same file.
                File logfile=new File(dir, "cnkimobile"+ getTime() +".txt");
                if(!dir.exists()){
                    dir.mkdirs();
                }else {
                    //文件超过一定数量就把此前的一半删除
                    File[] files=dir.listFiles();
                    if(files!=null && files.length>mMaxFile){
                        // Worked example: with 51 entries, 51/2 = 25 entries from the front of the
                        // listFiles array are deleted, and any directory among them is skipped.
                        for (int i = 0; i < files.length/2; i++) {
                            if(files[i]!=null&&files[i].isFile()){
                                files[i].delete();
                            }
                        }
                    }
                }
                for (String s:mDoubleBuffer.getReadList()){
                    // Each line gets a CRLF ending, and write reopens the file in append mode for
                    // every line.
                    write(logfile.getAbsolutePath(),s+"\r\n");
                }
                if(bForceSwap){
                    bRun=false;
                }
                Log.v("writelog","run = " +bRun);
            }
        }
    }


    /**
     * 把内容追加写入文件
     */
    private static void write(String filePath, String content) {
        FileWriter fileWriter = null;
        try {
            // 第二个参数设置为 true表示追加到文件后面
            fileWriter = new FileWriter(filePath, true);

            // On an IOException the error is printed and the line is dropped; nothing reports it
            // to the caller.
            fileWriter.write(content);
            fileWriter.close();

        } catch (IOException e) {
            System.out.println("文件写入失败！" + e);
        }
    }
}
