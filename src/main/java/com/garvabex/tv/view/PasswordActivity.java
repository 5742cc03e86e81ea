/*
 * Shows a three-column leanback keypad and gathers the pressed digits in entered. pressKey is
 * called from outside with a key's value. It appends digits, compares the entry with the "pin"
 * preference on "done", and closes on "cancel". The static instance exposes the running keypad to
 * other classes. The static unlocked flag, once set, stays true for the life of the process,
 * because nothing here resets it.
 */
package com.garvabex.tv.view;

import android.os.Bundle;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.garvabex.tv.adapter.KeyAdapter;
import com.garvabex.tv.holder.PasswordKeyHolder;
import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

/**
 * PIN keypad for the adults section. The right PIN sets unlocked and returns RESULT_OK; cancel
 * returns RESULT_CANCELED.
 */
public class PasswordActivity extends CommonActivity {
    static public PasswordActivity instance = null;
    public static boolean unlocked = false;
    /**
     * Holds the digits typed so far. It is emptied after a wrong PIN and has no length limit here.
     */
    StringBuilder entered = new StringBuilder();
    TextView titleView;
    TextView pinView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_password;
        super.onCreate(savedInstanceState);
        instance = this;
        titleView = (TextView) findViewById(R.id.txtPinTitle);
        pinView = (TextView) findViewById(R.id.txtPin);

        // Keys 0-8 are "1".."9", then cancel, "0" and done, three to a row.
        ArrayObjectAdapter keys = new ArrayObjectAdapter(new KeyAdapter(this));
        for (int i = 0; i < 9; i++)
            keys.add((i + 1) + "#div#" + i);
        keys.add(getString(R.string.pin_cancel) + "#div#9");
        keys.add("0#div#10");
        keys.add(getString(R.string.pin_done) + "#div#11");

        VerticalGridView keypad = (VerticalGridView) findViewById(R.id.keypad);
        // With three columns, the twelve keys form four rows.
        keypad.setNumColumns(3);
        keypad.setAdapter(new ItemBridgeAdapter(keys));
        keypad.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            // Remembering the last highlighted holder keeps exactly one key highlighted as the
            // selection moves.
            PasswordKeyHolder selected;

            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                // The old key is cleared before the new one is lit; child is null when the
                // selection is cleared.
                if (selected != null)
                    selected.setHighlighted(false);
                selected = child == null ? null : (PasswordKeyHolder) ((ItemBridgeAdapter.ViewHolder) child).getViewHolder();
                if (selected != null)
                    selected.setHighlighted(true);
            }
        });
    }

    public void pressKey(String key) {
        if (key.equals("cancel")) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (key.equals("done")) {
            if (entered.toString().equals(Utils.getPreference(this, "pin"))) {
                unlocked = true;
                setResult(RESULT_OK);
                finish();
            } else {
                // After a wrong PIN, the entry is cleared and the wrong-PIN title is shown, but
                // the activity stays open for another try.
                entered.setLength(0);
                titleView.setText(R.string.pin_wrong);
            }
        } else {
            entered.append(key);
        }
        // Runs after every key, including done and cancel, and masks each character; for example
        // "123" shows as "***".
        pinView.setText(entered.toString().replaceAll(".", "*"));
    }
}
