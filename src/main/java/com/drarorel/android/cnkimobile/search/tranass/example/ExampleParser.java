/*
 * Contract for parsing a response string and then reading back the example sentences it produced.
 */
package com.drarorel.android.cnkimobile.search.tranass.example;

public interface ExampleParser {
    void parser(String info);

    ExampleSentences getExamples();
}
