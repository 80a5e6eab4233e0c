/*
 * Gates entry to MainActivity on a stored consent flag and on network availability. On first
 * launch the "agree" flag in preferences "cf" is false, so a non-cancelable dialog with terms and
 * policy links is shown. Declining finishes the activity; agreeing stores the flag and calls
 * startGM. Once consent exists, startGame waits INTERVAL ms and then calls startGM. startGM opens
 * MainActivity when a network is active and otherwise shows a toast; in both cases the splash
 * finishes. A one-second countdown, started from onResume when mAdLoaded or mAdClicked is set,
 * also ends in startGM if the screen is still visible.
 */
package com.nx.game.best.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity implements View.OnClickListener {
    /**
     * Milliseconds the splash waits before calling startGM once consent was given.
     */
    public static final int INTERVAL = 3000;
    public static final String TAG = "SplashActivity";
    /**
     * True between onResume and onPause. The countdown only calls startGM when this is set.
     */
    private boolean mIsVisible = false;
    private boolean mAdLoaded = false;
    private boolean mAdClicked;
    private RelativeLayout mAd_container;
    /**
     * Set on the first onPause and never cleared. After the user returns, onResume can then call
     * startGM directly.
     */
    private boolean mPaused = false;
    /**
     * Replaced by count_down, then cancelled and cleared in onPause or when the countdown runs
     * out.
     */
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask;
    /**
     * The next number the countdown shows. count_down resets it to 3 each time it runs.
     */
    private int mCount = 3;
    private RelativeLayout splashContainer;
    /**
     * Holds the latest consent dialog, so a repeated startGame can dismiss it before building
     * another.
     */
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        overridePendingTransition(R.anim.fade_in, 0);

        startGame();

    }

    private void startGame() {
        SharedPreferences preferences = getSharedPreferences("cf", Context.MODE_PRIVATE);
        boolean agree = preferences.getBoolean("agree", false);
        if (agree) {
            // Sleeps off the UI thread so the splash stays drawn. startGM is posted back to the UI
            // thread because it starts an activity and shows a Toast, unless onResume already did.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                startGM();
                            }
                        }
                    });
                }
            }).start();
        } else {
            // On first launch both onCreate and onResume reach this branch. Dismissing the
            // previous dialog keeps two copies from stacking.
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
            showCnAgreeAbleDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences preferences = getSharedPreferences("cf", Context.MODE_PRIVATE);
                        // The flag is written before startGM, so later launches and onResume take
                        // the consent path.
                        preferences.edit().putBoolean("agree", true).apply();
                        startGM();
                    }
                });
        }


    }

    /**
     * Uses the application context for the connectivity check. With no active network the user
     * sees the error toast and the splash closes without opening MainActivity.
     */
    private void startGM() {
        boolean isAvailable = isNetworkConnected(getApplicationContext());
        if (isAvailable) {

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every start from this activity, including the link intents from the dialog, gets no
        // enter animation and a fade-out exit.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private synchronized void count_down() {
        synchronized (Integer.valueOf(mCount)) {
            // Each call restarts from 3 and cancels any earlier timer, so two countdowns never run
            // at once.
            mCount = 3;
            TextView count_down_btn = findViewById(R.id.count_down_btn);
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = null;
            mTimerTask = null;
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            count_down_btn.setText("" + mCount);
                            count_down_btn.setBackground(getResources().getDrawable(R.drawable.count_down_bg));
                            mCount--;
                            // With delay 0 and a period of 1000 ms, the ticks show 3, 2, 1, 0.
                            // After 0 is shown, mCount becomes -1, about three seconds after the
                            // first tick, and this branch stops the timer.
                            if (mCount <= -1) {
                                if (mTimer != null) {
                                    mTimer.cancel();
                                    mTimer = null;
                                    mTimerTask.cancel();
                                    mTimerTask = null;
                                }
                                if (mIsVisible) {
                                    startGM();
                                }
                                // After the count ends, the button turns into a close icon whose
                                // click finishes the splash.
                                count_down_btn.setBackgroundResource(R.mipmap.close);
                                count_down_btn.setText("");

                                count_down_btn.setOnClickListener(SplashActivity.this);
                            }
                        }
                    });

                }
            };
            mTimer.schedule(mTimerTask, 0, 1000);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsVisible = true;
        SharedPreferences preferences = getSharedPreferences("cf", Context.MODE_PRIVATE);
        // Without consent, this calls startGame again, which rebuilds the dialog.
        if (preferences.getBoolean("agree", false)) {
            if (mAdClicked || mAdLoaded) {
                count_down();
                mAdClicked = false;
            }
            // When no ad was loaded and the activity has already been paused once, returning to it
            // goes straight to startGM.
            if (!mAdLoaded && mPaused) {
                startGM();
            }
        } else {
            startGame();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsVisible = false;
        mPaused = true;
        // Stopping the timer here keeps the countdown from ticking while hidden. onResume restarts
        // it from 3 only when the ad flags allow.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does nothing unless mAd_container exists and is visible; in
        // that case it proceeds to startGM.
        if (mAd_container != null && mAd_container.getVisibility() == View.VISIBLE) {
            startGM();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.count_down_btn:
                // Only count_down_btn gets this listener, and only after the countdown ends.
                // Tapping it closes the splash without opening MainActivity.
                finish();
                break;
        }
    }

    /**
     * Each button first dismisses the dialog and then runs the caller's listener. The terms and
     * policy spans open R.string.tos and R.string.pp through the given activity.
     */
    public void showCnAgreeAbleDialog(Activity context, View.OnClickListener not_used_listener, View.OnClickListener agreeAble_listener) {
        mAlertDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.cn_privacy_service_dialog_layout, null, false);
        TextView not_used_btn = view.findViewById(R.id.not_used_btn);
        TextView agree_btn = view.findViewById(R.id.agree_btn);

        TextView description = view.findViewById(R.id.description);
        String des = context.getResources().getString(R.string.cn_privacy_policy_terms_of_service_description);
        Spanned fromHtml = Html.fromHtml(des);
        SpannableString spanned = new SpannableString(fromHtml);
        String string = spanned.toString();
        String terms = "《服务条款》";
        // The text must contain terms, or the first span starts at -1. The policy link is taken
        // to start one character after terms and to have the same 6-character length. With terms
        // at 10, the terms link covers 10..16 and the policy link covers 17..23.
        int pos = string.indexOf(terms);

////设置文字的单击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);// 普通设置方法
                    String uriString = getString(R.string.tos);
                    Uri uri = Uri.parse(uriString);// 声明请求的地址数据
                    intent.setData(uri);
                    context.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Turns off the underline that ClickableSpan would otherwise draw for the terms
                // link.
                ds.setUnderlineText(false);
            }
        };
        spanned.setSpan(clickableSpan, pos, pos + terms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);// 普通设置方法
                    String uriString = getString(R.string.pp);
                    Uri uri = Uri.parse(uriString);// 声明请求的地址数据
                    intent.setData(uri);
                    context.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The policy link is likewise drawn without an underline.
                ds.setUnderlineText(false);
            }
        };
        spanned.setSpan(clickableSpan2, pos + terms.length() + 1, pos + terms.length() + terms.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        description.setText(spanned);
        description.setMovementMethod(LinkMovementMethod.getInstance());
        not_used_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                not_used_listener.onClick(v);
            }
        });
        agree_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                agreeAble_listener.onClick(v);
            }
        });
        //        dialog创建一定要放在dialog.show前面
        mAlertDialog.setView(view);
        // Neither an outside touch nor Back can close the dialog, so the user must press one of
        // its two buttons.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);

        Window window = mAlertDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 280 dp converted to pixels, for example 560 px at density 2.0.
        params.width = dipToPx(context, 280);
        window.setGravity(Gravity.CENTER);
        // A BitmapDrawable without a bitmap draws nothing, which replaces the dialog window's
        // default background.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setAttributes(params);

        // Showing a dialog over an activity that is finishing can fail with a window token error,
        // so it is skipped then.
        if (!context.isFinishing()) {
            mAlertDialog.show();
        }
    }

    public static int dipToPx(Context context, int dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 281 dp at
        // density 1.5 gives 421.5 + 0.5 = 422.
        return (int) (dip * getDensity(context) + 0.5f);
    }

    /**
     * Caches the display density. 0 means it has not been read yet, so the first getDensity call
     * fills it.
     */
    private static float sDensity = 0;

    public static float getDensity(Context context) {
        if (sDensity == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            sDensity = displayMetrics.density;
        }
        return sDensity;
    }

    /**
     * Returns false for a null context or when there is no active network. Otherwise it reports
     * whether the active network is available.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
