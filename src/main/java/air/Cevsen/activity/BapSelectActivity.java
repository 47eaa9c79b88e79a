/*
 * Builds a grid of 100 numbered buttons, five per row, each opening ReaderActivity with a
 * zero-based "PAGE" extra, so the button labelled 1 sends 0 and the one labelled 100 sends 99.
 * navigateDua opens the same reader with PAGE 100, one past the last button. BaseActivity.onCreate
 * applies the chosen locale before setContentView here, so the layout and title load in that
 * language.
 */
package air.Cevsen.activity;

import air.Cevsen.R;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

public class BapSelectActivity extends BaseActivity {
    Toolbar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bap_select);



        // add back arrow to toolbar
        actionBar = findViewById(R.id.toolbar);
        setSupportActionBar(actionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, typedValue.data holds the resolved color int rather than a
        // resource reference.
        getTheme().resolveAttribute(R.attr.theme_color, typedValue, true);
        int color = typedValue.data;
        actionBar.setTitleTextColor(color);
        // Relies on setDisplayHomeAsUpEnabled(true) above having given the toolbar a navigation
        // icon to tint.
        actionBar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.title), PorterDuff.Mode.SRC_ATOP);

        // get windowSize
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        GridLayout layout = findViewById(R.id.grid_layout);
        layout.setColumnCount(5);
        for (int i = 0; i < 100; i++) {
            Button button = new Button(this);
            button.setBackground(ContextCompat.getDrawable(this, R.drawable.button));
            button.setText("" + (i + 1));
            // A final copy of i lets the lambda capture the index of its own button.
            final int page = i;
            button.setOnClickListener(view -> {
                Intent ourIntent = new Intent(BapSelectActivity.this, ReaderActivity.class);
                ourIntent.putExtra("PAGE", page);
                BapSelectActivity.this.startActivity(ourIntent);
            });
            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Each of the five columns gets slightly under a fifth of the display width, leaving a
            // margin; a 1080 px display gives 205 px per button, 1025 px per row.
            param.width = (int) (width / 5.25);
            button.setLayoutParams(param);
            layout.addView(button, i);
        }
    }

    public void navigateDua(View view) {
        Intent ourIntent = new Intent(BapSelectActivity.this, ReaderActivity.class);
        // 100 follows the last grid page, 99.
        ourIntent.putExtra("PAGE", 100);
        BapSelectActivity.this.startActivity(ourIntent);
    }
}
