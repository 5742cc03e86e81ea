package com.garvabex.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.leanback.widget.VerticalGridView;

import com.garvabex.tv.Host;
import com.primeone.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class PasswordActivityTest {
    DefaultActivity home;
    PasswordActivity pin;

    void openFromHome() throws Exception {
        Host.configured();
        home = Host.launch(DefaultActivity.class, null);
        PasswordActivity.unlocked = true;
        Host.click(DefaultActivityTest.menu(), 7);
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(2, asked.requestCode);
        assertFalse(PasswordActivity.unlocked);
        pin = Host.launch(PasswordActivity.class, asked.intent);
    }

    void press(int... keys) {
        VerticalGridView pad = pin.findViewById(R.id.keypad);
        for (int key : keys) Host.click(pad, key);
    }

    void returnHome() {
        shadowOf(home).receiveResult(pin.getIntent(), shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        Host.settle();
    }

    @Test
    public void rightPinOpensAdultsSection() throws Exception {
        openFromHome();
        press(0, 1, 2, 3);
        assertEquals("****", pin.pinView.getText().toString());
        press(11);
        assertTrue(pin.isFinishing());
        assertTrue(PasswordActivity.unlocked);
        returnHome();
        assertEquals("Adults", home.titleText.getText().toString());
        assertEquals(List.of("Adult"), DefaultActivityTest.titles());
    }

    @Test
    public void emptyAndWrongPinStayLockedAndCancelLeavesMenu() throws Exception {
        openFromHome();
        String wrong = pin.getString(R.string.pin_wrong);
        press(11);
        assertEquals(wrong, pin.titleView.getText().toString());
        assertFalse(pin.isFinishing());

        pin.titleView.setText("");
        press(4, 11);
        assertEquals(wrong, pin.titleView.getText().toString());
        assertEquals("", pin.pinView.getText().toString());
        assertFalse(pin.isFinishing() || PasswordActivity.unlocked);

        press(9);
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pin).getResultCode());
        returnHome();
        assertFalse(PasswordActivity.unlocked);
        assertEquals("Demo User", home.titleText.getText().toString());
        assertEquals(DefaultActivityTest.MAIN, DefaultActivityTest.titles());
    }
}
