/*
 * Lets a page pass its resume, pause and destroy on to a view that shows an ad.
 */
package evvitra.cn.inter.banner;

/**
 * A view that shows an ad and follows its page's life cycle.
 */
public interface EvvitraBaseView {
    void onResume();

    void onPause();

    void onDestroy();
}
