/*
 * Shows the same toolbar and grid layout as bap selection, but as a single column of ten range
 * buttons labelled "1-10" to "91-100". Each button opens GroupReaderActivity with PAGE set to its
 * group index, 0 to 9, not to the first bap number. navigateDua passes 10, one past the last
 * group. The locale comes from BaseActivity.onCreate, which runs before the layout is inflated.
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

public class GroupBapSelectActivity extends BaseActivity {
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
        getTheme().resolveAttribute(R.attr.theme_color, typedValue, true);
        int color = typedValue.data;
        actionBar.setTitleTextColor(color);
        actionBar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.title), PorterDuff.Mode.SRC_ATOP);

        // get windowSize
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        GridLayout layout = findViewById(R.id.grid_layout);
        // One column, so each range button fills its own row.
        layout.setColumnCount(1);
        for (int i = 0; i < 10; i++) {
            Button button = new Button(this);
            button.setBackground(ContextCompat.getDrawable(this, R.drawable.button));
            // The label spans ten baps from the index; i = 3 gives "31-40".
            button.setText(Integer.toString((i*10) + 1) + "-" + Integer.toString((i*10) + 10));
            // The extra is the group index itself, so the "31-40" button sends 3.
            final int page = i;
            button.setOnClickListener(view -> {
                Intent ourIntent = new Intent(GroupBapSelectActivity.this, GroupReaderActivity.class);
                ourIntent.putExtra("PAGE", page);
                GroupBapSelectActivity.this.startActivity(ourIntent);
            });
            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Each button takes about 95% of the display width; a 1080 px display gives 1028 px.
            param.width = (int) (width / 1.05);
            button.setLayoutParams(param);
            layout.addView(button, i);
        }
    }

    public void navigateDua(View view) {
        Intent ourIntent = new Intent(GroupBapSelectActivity.this, GroupReaderActivity.class);
        // 10 follows the last group index, 9.
        ourIntent.putExtra("PAGE", 10);
        GroupBapSelectActivity.this.startActivity(ourIntent);
    }
}
