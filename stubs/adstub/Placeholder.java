/*
 * Stand-in helper, not a real SDK: the plain placeholder ad that every ad SDK stand-in in stubs/
 * shows (one solid colour and the word "Ad"), inline in a container or over the whole activity
 * with a "Close" button. Nothing here is fetched or drawn from outside.
 */
package adstub;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Placeholder {
    /** The ad itself: white text on blue. */
    public static final int AD_COLOR = 0xFF1565C0;
    /** The close button: white text on dark grey, so it stands apart from the ad. */
    public static final int CLOSE_COLOR = 0xFF424242;
    /** The close button while pressed: white text on a lighter grey. */
    public static final int CLOSE_PRESSED_COLOR = 0xFF757575;

    private Placeholder() {
    }

    /** An SDK stand-in serves ads only when it was initialised with a non-empty app id. */
    public static boolean ready(String appId) {
        return !TextUtils.isEmpty(appId);
    }

    /** A solid view with the word "Ad"; a click on it runs onClick. */
    public static TextView adView(Context context, final Runnable onClick) {
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(AD_COLOR);
        ad.setGravity(Gravity.CENTER);
        ad.setMinHeight(120);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.run();
                }
            }
        });
        return ad;
    }

    /**
     * The ad over the whole activity, with a "Close" button. Close removes the overlay and runs
     * onClose. Returns the overlay.
     */
    public static View showOver(Activity activity, Runnable onClick, Runnable onClose) {
        return showIn(activity.findViewById(android.R.id.content), onClick, onClose);
    }

    /**
     * The full-screen ad filling the container, with a "Close" button. Close removes it and runs
     * onClose. Returns the ad.
     */
    public static View showIn(final ViewGroup container, Runnable onClick, final Runnable onClose) {
        final View[] shown = new View[1];
        shown[0] = fullScreen(container.getContext(), onClick, new Runnable() {
            @Override
            public void run() {
                container.removeView(shown[0]);
                if (onClose != null) {
                    onClose.run();
                }
            }
        });
        container.addView(shown[0], new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return shown[0];
    }

    /** The full-screen ad with its "Close" button, not yet placed anywhere. */
    public static FrameLayout fullScreen(Context context, Runnable onClick, final Runnable onClose) {
        FrameLayout overlay = new FrameLayout(context);
        overlay.addView(adView(context, onClick), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(context);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        StateListDrawable closeBackground = new StateListDrawable();
        closeBackground.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(CLOSE_PRESSED_COLOR));
        closeBackground.addState(new int[0], new ColorDrawable(CLOSE_COLOR));
        close.setBackground(closeBackground);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClose != null) {
                    onClose.run();
                }
            }
        });
        overlay.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        return overlay;
    }
}
