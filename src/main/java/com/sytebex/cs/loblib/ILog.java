/*
 * Declares a logging contract with one tag-and-message method per severity level, from verbose to
 * wtf.
 */
package com.sytebex.cs.loblib;

public interface ILog {
   void d(String tag_, String msg);

   void e(String tag_, String msg);

   void i(String tag_, String msg);



   void v(String tag_, String msg);

   void w(String tag_, String msg);


   void wtf(String tag_, String msg);

}
