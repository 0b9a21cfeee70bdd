/*
 * Hands an existing PDF file to the Android print framework unchanged. onLayout reports a document
 * with no page count. onWrite then copies the file's bytes into the destination descriptor that
 * the framework supplies. Because the file is already a PDF, no pages are rendered here and the
 * requested page ranges are never consulted.
 */
package com.drarorel.android.cnkimobile.library.re.adapter;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *Pdf打印适配器
 */

public class PrintPdfAdapter extends PrintDocumentAdapter {

    /**
     * Path of the PDF to print; it is opened on each onWrite call, so the file must exist at that
     * point.
     */
    private String mFilePath;

    public PrintPdfAdapter(String filePath){
        this.mFilePath = filePath;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            // 这里告诉调用者布局被取消了
            callback.onLayoutCancelled();
            return;
        }

        // The document name is a fixed literal and no page count is set.
        PrintDocumentInfo info = new PrintDocumentInfo
                .Builder("name"). // 为写的文档设置一个名字
                setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT). // 设置内容将是一个文档
                build();

        // 通知调用这个布局完成, 并传递文档信息并且内容有改变返回true,
        // false即没有变化
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        InputStream input = null;
        OutputStream output = null;

        try {
            // 将指定路径的pdf文件复制到打印输出
            input = new FileInputStream(mFilePath);
            output = new FileOutputStream(destination.getFileDescriptor());
            // Copies in 1024-byte chunks; read returns -1 at end of file, which ends the loop.
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
            // 告诉调用者我们总共写出页范围
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Failures, including a missing file at mFilePath, are reported with the exception
            // message so the framework learns that the write failed.
            callback.onWriteFailed(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onWriteFailed(e.getMessage());
        } finally {
            // 整洁的关闭输入和输出流
            try {
                // Each stream is closed in its own try, so a failure closing the output still lets
                // the input close.
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
