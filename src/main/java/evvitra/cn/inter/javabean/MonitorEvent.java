/*
 * Records touch coordinates for click reporting. The caller feeds each MotionEvent to onTouch,
 * which keeps the latest down point and up point as whole pixels, and the getters read them back
 * later.
 */
package evvitra.cn.inter.javabean;

import android.view.MotionEvent;

/**
 * 触摸事件监测: keeps the points where the last touch went down and up, for click tracking.
 */
public class MonitorEvent {
    private int downX;
    private int downY;
    private int upX;
    private int upY;

    public void onTouch(MotionEvent event) {
        // Other actions, such as move or cancel, leave all four values as they were, and before
        // any touch they read 0.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();
                break;
        }
    }

    public int getDownX() {
        return downX;
    }

    public int getDownY() {
        return downY;
    }

    public int getUpX() {
        return upX;
    }

    public int getUpY() {
        return upY;
    }
}
