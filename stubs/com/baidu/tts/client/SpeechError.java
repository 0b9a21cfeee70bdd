// Stand-in for Baidu's speech synthesizer com.baidu.tts.client.SpeechError (an error report).
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;
}
