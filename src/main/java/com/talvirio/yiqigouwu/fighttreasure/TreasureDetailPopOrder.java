/*
 * Shows a popup-style activity stretched to fill the window, whose close and confirm buttons both
 * just finish it. The class also implements OnClickListener with the same behaviour.
 */
package com.talvirio.yiqigouwu.fighttreasure;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.talvirio.yiqigouwu.R;

public class TreasureDetailPopOrder extends Activity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treasure_detail_pop_order);

        // Done after setContentView so the full-window size applies to the window the layout now
        // uses.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        ImageButton close_btn=(ImageButton)findViewById(R.id.good_detail_close_button);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Confirm does nothing more than close does; both end the activity with no result set.
        Button confirm_btn=(Button)findViewById(R.id.good_detail_confirm_button);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        this.finish();
    }
}
