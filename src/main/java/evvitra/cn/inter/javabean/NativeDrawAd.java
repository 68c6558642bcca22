/*
 * A plain holder shared by a draw ad's adapter and its caller, and it runs no logic itself. The
 * order only works if the listeners are set before the load listener is invoked, and the view is
 * set before anyone reads it. Each field stays null until its setter runs.
 */
package evvitra.cn.inter.javabean;

import android.view.View;

import evvitra.cn.inter.draw.EvvitraDrawLoadListener;
import evvitra.cn.inter.draw.EvvitraDrawViewListener;

/**
 * One loaded draw ad. The caller sets its listener, then calls the load listener; the adapter
 * then sets the view and reports through the listener.
 */
public class NativeDrawAd {
    private View view;
    private EvvitraDrawLoadListener evvitraDrawLoadListener;
    private EvvitraDrawViewListener drawExpressViewListener;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public EvvitraDrawLoadListener getEvvitraDrawLoadListener() {
        return evvitraDrawLoadListener;
    }

    public void setEvvitraDrawLoadListener(EvvitraDrawLoadListener evvitraDrawLoadListener) {
        this.evvitraDrawLoadListener = evvitraDrawLoadListener;
    }

    public EvvitraDrawViewListener getDrawExpressViewListener() {
        return drawExpressViewListener;
    }

    public void setDrawExpressViewListener(EvvitraDrawViewListener drawExpressViewListener) {
        this.drawExpressViewListener = drawExpressViewListener;
    }
}
