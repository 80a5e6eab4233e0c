/*
 * Shows the about screen. It fills the version label from the installed package's versionName and
 * turns the feedback text into a mailto link. It also splits the policy/terms text at an '&' into
 * two links that open URLs taken from string resources. onCreate calls initUI first, then builds
 * the policy text. Each span builder parses HTML from a string resource into a SpannableString,
 * searches its plain text for a marker character and lays spans over the ranges on either side of
 * it.
 */
package com.nx.game.best.shell;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutActivity extends Activity implements View.OnClickListener {
    private ImageView mIcon;
    private TextView mCopyRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        initUI();

        // LinkMovementMethod is what routes taps to the ClickableSpans. Without it the spans are
        // drawn but never receive clicks.
        TextView text = findViewById(R.id.privacy_policy_terms_of_service);
        text.setText(getClickableSpan());
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initUI() {
        mIcon = findViewById(R.id.about_icon);
        mCopyRight = findViewById(R.id.copyright);
        mCopyRight.setOnClickListener(this);
        ImageView backBtn = findViewById(R.id.about_back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView version = this.findViewById(R.id.about_version);
        TextView feed = findViewById(R.id.feed);
        // As with the policy text, the movement method must be set, or the mail link cannot be
        // tapped.
        feed.setText(getFeedClickableString());
        feed.setMovementMethod(LinkMovementMethod.getInstance());
        version.setOnClickListener(this);
        PackageManager manager = this.getPackageManager();
        try {
            // Flags 0 asks only for basic package data. A versionName of "1.2" is shown as "v1.2".
            // If the lookup fails, the label keeps whatever text the layout gave it.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version.setText("v" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private SpannableString getFeedClickableString() {
        String description = getResources().getString(R.string.feed_description);
        Spanned fromHtml = Html.fromHtml(description);
        SpannableString spanned = new SpannableString(fromHtml);
        String string = spanned.toString();
        // The address is everything after the first full-width colon. With the colon at index 8,
        // pos is 9 and the text from 9 to the end is the address. If no such colon exists, indexOf
        // gives -1, so pos becomes 0 and the whole text is used as the address and the link.
        int pos = string.indexOf("：") + 1;
        String address = string.substring(pos);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    Intent emailIntent = new Intent();
                    emailIntent.setAction(Intent.ACTION_SENDTO);// 普通设置方法
                    // The address is captured when the string is built, so the link does not
                    // change if the resource is read again later.
                    String uriString = "mailto:" + address;
                    Uri uri = Uri.parse(uriString);// 声明请求的地址数据
                    emailIntent.setData(uri);
                    // 设置邮件发送地址
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, address);
                    startActivity(emailIntent);// 调用系统的邮件系统

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        };
        // The plain-text length equals fromHtml's length because the SpannableString holds the
        // same characters, so both spans end at the text's end.
        spanned.setSpan(clickableSpan, pos, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
//设置高亮色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_FF2358c5));
        spanned.setSpan(colorSpan, pos, fromHtml.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanned;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copyright: {

                break;
            }
            default:
        }
    }

    private SpannableString getClickableSpan() {
        String description = getResources().getString(R.string.privacy_policy_terms_of_service);
        Spanned fromHtml = Html.fromHtml(description);
        SpannableString spanned = new SpannableString(fromHtml);
        String string = spanned.toString();
        // Text before the '&' links to R.string.pp and text after it links to R.string.tos. Ending
        // the first span at pos - 1 leaves out the one character just before the '&', such as a
        // separating space.
        int pos = string.indexOf("&");
////设置文字的单击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);// 普通设置方法
                    String uriString = getString(R.string.pp);
                    Uri uri = Uri.parse(uriString);// 声明请求的地址数据
                    intent.setData(uri);
                    AboutActivity.this.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        spanned.setSpan(clickableSpan, 0, pos - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both link ranges are painted black so they match the surrounding text colour, not a link
        // colour.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
        spanned.setSpan(colorSpan, 0, pos - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);// 普通设置方法
                    String uriString = getString(R.string.tos);
                    Uri uri = Uri.parse(uriString);// 声明请求的地址数据
                    intent.setData(uri);
                    AboutActivity.this.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The second range starts one character past the '&' and runs to the end. In "Policy &
        // Terms", '&' is at 7, so this span covers 8..14, including the space before "Terms".
        spanned.setSpan(clickableSpan2, pos + 1, fromHtml.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.BLACK);
        spanned.setSpan(colorSpan2, pos + 1, fromHtml.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanned;
    }


}
