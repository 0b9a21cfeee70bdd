/*
 * Queues events built from protocol strings and renders them in batches on the main thread.
 * addAction builds an event through EventFactory, appends it to a shared list and asks for one
 * handler message; while a message is pending no second one is posted, so several adds coalesce
 * into one batch.
 */
package com.android.app.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;

/**
 * 协议分发处理类<br>
 */
public class EventProcessor {

    private final int TYPE_MSG = 1;
    LinkedList<AbstractEvent> views = new LinkedList<AbstractEvent>();
    EventFactory eventFactory = new EventFactory();
    private static EventProcessor instance;
    private Handler sendMessageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // this method will be used in UI thread
            super.handleMessage(msg);
            switch (msg.what) {
                case TYPE_MSG:
                    if (views.size() == 0) {
                        return;
                    }
                    // Renders a snapshot so that a render which calls addAction appends to the
                    // live list instead of the one being iterated; that new event gets its own
                    // message, since the current one has already left the queue.
                    LinkedList<AbstractEvent> actions = (LinkedList<AbstractEvent>) views.clone();
                    views.removeAll(actions);
                    for (AbstractEvent event : actions) {
                        event.render();
                    }
                    break;
            }
        }
    };

    private EventProcessor() {

    }

    public static EventProcessor getEventProcessor() {
        if (instance == null) {
            instance = new EventProcessor();
        }
        return instance;
    }

    public void addAction(String url, Context context) {
        addAction(url, null, context);
    }

    public void addAction(String url, Object data, Context context) {
        AbstractEvent event = eventFactory.factory(url, data, context);
        views.add(event);
        doAction();
    }

    public void doAction() {
        if (views.size() > 0 && !sendMessageHandler.hasMessages(TYPE_MSG)) {
            sendMessageHandler.sendEmptyMessage(TYPE_MSG);
        }
    }
}
