// Stand-in for the SMS-code SDK's event callback: SMSSDK reports each finished request here.
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
