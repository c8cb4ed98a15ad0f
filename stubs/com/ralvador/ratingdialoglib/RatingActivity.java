// Stand-in for the maker's rating library, which no registry serves: a plain screen with the
// app's icon and name and three buttons, each finishing with RESULT_OK and RESULT_BUTTON_EXTRA
// (2 rate now, 1 no thanks, 0 later).
package com.ralvador.ratingdialoglib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RatingActivity extends Activity {
    public static final String RESULT_BUTTON_EXTRA = "RESULT_BUTTON_EXTRA";
    private static final String ICON_EXTRA = "ICON_EXTRA";
    private static final String APP_NAME_EXTRA = "APP_NAME_EXTRA";

    public static Intent createIntent(Context context, int iconRes, String appName) {
        return new Intent(context, RatingActivity.class)
                .putExtra(ICON_EXTRA, iconRes)
                .putExtra(APP_NAME_EXTRA, appName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(this);
        icon.setImageResource(getIntent().getIntExtra(ICON_EXTRA, 0));
        layout.addView(icon);
        TextView name = new TextView(this);
        name.setText(getIntent().getStringExtra(APP_NAME_EXTRA));
        layout.addView(name);
        TextView ask = new TextView(this);
        ask.setText("Do you like this app? Please rate it.");
        layout.addView(ask);
        addButton(layout, "Rate now", 2);
        addButton(layout, "No, thanks", 1);
        addButton(layout, "Later", 0);
        setContentView(layout);
    }

    private void addButton(LinearLayout layout, String text, final int result) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK, new Intent().putExtra(RESULT_BUTTON_EXTRA, result));
                finish();
            }
        });
        layout.addView(button);
    }
}
