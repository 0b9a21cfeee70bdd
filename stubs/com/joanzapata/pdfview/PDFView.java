// Stand-in for the android-pdfview library's com.joanzapata.pdfview.PDFView (a native PDF
// renderer): a plain View that loads and draws nothing.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator();
    }

    public class Configurator {

        public Configurator defaultPage(int defaultPage) {
            return this;
        }

        /**
         * Does nothing here, and fromFile ignores its file, while the library's load() opens the
         * PDF and renders its pages.
         */
        public void load() {
        }
    }
}
