/*
 * Inflates the main layout and sends any click this activity receives to a new AboutActivity,
 * because onClick ignores which view was tapped and the about entry is the only view it is
 * registered on.
 */
package com.nx.game.best.shell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Main screen, opened by SplashActivity. Its one entry opens AboutActivity.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.about_entry).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, AboutActivity.class));
    }
}
