/*
 * Runs an HTML game in an XWalkView loaded from BuildConfig.GAME_URL, with an optional splash
 * image followed by a loading GIF. The page calls the NativeInterface object: starGame swaps the
 * GIF for the web view no sooner than 3700 ms after onCreateTime, and exitGame closes the
 * activity. Every key press and release is forwarded to JavaScript functions. onCreateTime is set
 * in onResume and again when the splash ends, while the lifecycle callbacks pause and resume the
 * web view and analytics page tracking.
 */
package com.lannolia.game.androidtv.constructadapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lannolia.game.androidtv.BuildConfig;
import com.lannolia.game.androidtv.R;
import com.lannolia.game.androidtv.constructadapter.view.GifMovieView;
import com.umeng.analytics.MobclickAgent;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

/**
 * 启动游戏的Activity
 */

public class GameRunActivity extends Activity {
    public static final String TAG = GameRunActivity.class.getName();
    public static final String PAGE_NAME = "GameRunActivity";

    /**
     * Flags applied in enterFullscreen to hide the status and navigation bars; the sticky
     * immersive flag lets a swipe reveal the bars briefly before they hide again.
     */
    private final int SYSTEM_UI_OPTIONS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE //
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION //
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //
            | View.SYSTEM_UI_FLAG_FULLSCREEN //
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private XWalkView mXWalkView;
    private GifMovieView gifViewLoading;
    /**
     * Start of the 3700 ms minimum loading display in starGame; it is reset on each resume and
     * when the splash ends, so a pause and resume restarts the wait.
     */
    private Long onCreateTime;
    /**
     * Created with the activity, so posted runnables run on the main thread, where the JsInterface
     * view changes must happen.
     */
    private Handler myHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_run_layout);
        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        mXWalkView = findViewById(R.id.game_run_xwv);
        gifViewLoading = findViewById(R.id.gv_loading);

        // The splash is set up before the page starts loading, so loading happens behind the
        // splash image.
        insertSplashView(BuildConfig.HAS_SPLASH, BuildConfig.DURATION_TIME);

        // Registered before load so the page scripts can reach starGame and exitGame through the
        // global NativeInterface name.
        mXWalkView.addJavascriptInterface(new JsInterface(), "NativeInterface");
        mXWalkView.load(BuildConfig.GAME_URL, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        enterFullscreen();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
        if (mXWalkView != null) {
            // Pairs with pauseTimers in onPause, so the game's JavaScript timers stop while the
            // activity is hidden.
            mXWalkView.resumeTimers();
            mXWalkView.onShow();
            onCreateTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
        if (mXWalkView != null) {
            mXWalkView.pauseTimers();
            mXWalkView.onHide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mXWalkView != null) {
            mXWalkView.onDestroy();
        }
    }


    private boolean isNewerThanKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    private void enterFullscreen() {
        if (isNewerThanKitkat()) {
            // The immersive flags are applied only when the window already has FLAG_FULLSCREEN,
            // and they are re-applied on every resume.
            if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
                getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_OPTIONS);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mXWalkView != null) {
            mXWalkView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (null != mXWalkView) {
            mXWalkView.onNewIntent(intent);
        }
    }


    /**
     * Every key event is consumed, so Back never reaches the activity and only the page can close
     * it via exitGame. For example, a DPAD center press (key code 23) loads
     * "javascript:lannolia_tvpad_touch_down(23,id);". Any action other than ACTION_DOWN goes to
     * touch_up.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            mXWalkView.load("javascript:lannolia_tvpad_touch_down("
                    + event.getKeyCode() + "," + event.getDeviceId() + ");", null);
        } else {
            mXWalkView.load("javascript:lannolia_tvpad_touch_up("
                    + event.getKeyCode() + "," + event.getDeviceId() + ");", null);
        }
        return true;
    }

    /**
     * 添加开机动画
     * 判断是否有hassplash需要显示
     * 动画播放完后再显示加载动画
     *
     * @param hasSplash 是否显示开机动画
     * @param durationTime 开机动画显示时长(毫秒)
     */
    private void insertSplashView(boolean hasSplash, Long durationTime) {
        // Without a splash, the loading GIF keeps its layout visibility, and onCreateTime comes
        // only from onResume.
        if (hasSplash) {
            final ImageView splashImageView = findViewById(R.id.game_run_iv);
            gifViewLoading.setVisibility(View.GONE);
            splashImageView.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    splashImageView.setVisibility(View.GONE);
                    gifViewLoading.setVisibility(View.VISIBLE);
                    onCreateTime = System.currentTimeMillis();
                }
            }, durationTime);
        }
    }


    /**
     * 添加js接口给js使用
     */
    public class JsInterface {
        @JavascriptInterface
        public void starGame() {
            // Both branches make the same swap. If starGame arrives 1000 ms after onCreateTime,
            // the delay is 3700 - 1000 = 2700 ms.
            if (System.currentTimeMillis() - onCreateTime > 3700) {
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mXWalkView.setVisibility(View.VISIBLE);
                        gifViewLoading.setVisibility(View.GONE);
                    }
                });
            } else {
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mXWalkView.setVisibility(View.VISIBLE);
                        gifViewLoading.setVisibility(View.GONE);
                    }
                }, 3700 - System.currentTimeMillis() + onCreateTime);
            }
        }

        @JavascriptInterface
        public void exitGame() {
            // Finishing the activity leads to onDestroy, which destroys the web view.
            GameRunActivity.this.finish();
        }
    }
}
