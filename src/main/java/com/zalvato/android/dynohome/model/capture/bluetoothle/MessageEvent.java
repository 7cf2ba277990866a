/*
 * Immutable pair of a name and its content string, both fixed at construction.
 */
package com.zalvato.android.dynohome.model.capture.bluetoothle;

public class MessageEvent {
    public final String name;
    public final String content;
    public MessageEvent(String name, String content) {
        this.name = name;
        this.content = content;
    }
}
