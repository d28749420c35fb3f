/*
 * Immutable event holding an integer key and a text message, posted on EventBus; ADWebActivity
 * posts key 1 with a download URL.
 */
package me.belnovo.zhibo.ad;

public class AdMessageEvent {
    private int key;
    private String message;

    public AdMessageEvent(int key, String message) {
        this.key = key;
        this.message = message;
    }

    public int getKey() {
        return key;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ADMessageEvent{" +
                "key=" + key +
                ", msg='" + message + '\'' +
                '}';
    }
}
