/*
 * Wraps the base printer's log: when methodCount is positive, the message gets caller frames
 * appended before it is passed on.
 */
package com.sytebex.cs.loblib;

/**
 * The SDK's printer (Android log plus log files) that also appends the calling methods to each
 * line: the {@link #setMethodCount} innermost frames outside the logging classes.
 */
public class CnkiPrint extends com.drarorel.android.cnkimoble.log.CnkiPrint {

    /**
     * 0 by default, which leaves messages unchanged.
     */
    private int methodCount;

    public CnkiPrint(Class<?> owner) {
        super(owner);
    }

    public void setMethodCount(int count) {
        methodCount = count;
    }

    @Override
    public synchronized void log(int priority, String tag, String msg, Throwable tr) {
        if (methodCount > 0) {
            // valueOf turns a null message into the text null.
            StringBuilder sb = new StringBuilder(String.valueOf(msg));
            int shown = 0;
            for (StackTraceElement frame : new Throwable().getStackTrace()) {
                String cls = frame.getClassName();
                // startsWith also skips this class's nested and anonymous classes, whose names
                // begin with its own.
                if (cls.startsWith(CnkiPrint.class.getName()) || cls.startsWith(MyLog.class.getName())
                        || cls.startsWith(com.drarorel.android.cnkimoble.log.CnkiPrint.class.getName())) {
                    continue;
                }
                sb.append("\n    at ").append(frame);
                // E.g. methodCount 2 appends the two innermost frames outside those classes, each
                // on its own indented line.
                if (++shown >= methodCount) {
                    break;
                }
            }
            msg = sb.toString();
        }
        super.log(priority, tag, msg, tr);
    }
}
