// Stand-in for Baidu's speech synthesizer com.baidu.tts.client.TtsMode (engine modes).
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
