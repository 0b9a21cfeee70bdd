/*
 * Declares a printer contract with one method per severity, each taking a tag plus a message
 * string or an arbitrary object, plus variants for an error with a throwable, JSON and XML text,
 * and a general log call that takes an explicit priority.
 */
package com.sytebex.cs.loblib;

public interface IPrint {
   void d(String tag, Object object);

   void d(String tag, String message);

   void e(String tag, Object object);

   void e(String tag, String message);

   void e(String tag, String message, Throwable throwable);

   void i(String tag, Object object);

   void i(String tag, String message);

   void json(String tag, String json);

   void json(String tag, String message, String json);

   void log(int priority, String tag, String message, Throwable throwable);

   void v(String tag, Object object);

   void v(String tag, String message);

   void w(String tag, Object object);

   void w(String tag, String message);

   void wtf(String tag, String message);

   void xml(String tag, String xml);
}
