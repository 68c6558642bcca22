/*
 * An activity that only runs the base onCreate and never sets a content view.
 */
package cn.belmemex.toutiao;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
