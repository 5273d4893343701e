/*
 * Drives SmileyInputRoot inside a Robolectric activity. The test wires in an input, an emoji
 * toggle, a send button and a second panel with its own toggle. It then checks that the emoji grid
 * and the second panel never show together, that picking an emoji inserts it at the caret, and
 * that send is enabled only while the input holds text.
 */
package com.torlemex.mr.jlt.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmileyInputRootTest {

    @Test
    public void panelsToggleOneAtATimeEmojiGoesInAtTheCursorAndSendWaitsForText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmileyInputRoot root = new SmileyInputRoot(activity, null);
        EditText input = new EditText(activity);
        ImageView emotion = new ImageView(activity);
        ImageView send = new ImageView(activity);
        ImageView more = new ImageView(activity);
        root.addView(input);
        activity.setContentView(root);
        root.initSmiley(input, emotion, send);
        View moreView = new View(activity);
        root.setMoreView(moreView, more);
        // The input was added as child 0, so index 1 is the grid the root created itself; the cast
        // breaks if the root's child order changes.
        GridView smileys = (GridView) root.getChildAt(1);

        // Before any text is typed, send is disabled and both panels are hidden.
        assertFalse(send.isEnabled());
        assertEquals(View.GONE, smileys.getVisibility());
        assertEquals(View.GONE, moreView.getVisibility());

        emotion.performClick();
        assertEquals(View.VISIBLE, smileys.getVisibility());
        // Opening the second panel while the grid is up hides the grid, and a second click on the
        // same toggle closes the panel again.
        more.performClick();
        assertEquals(View.GONE, smileys.getVisibility());
        assertEquals(View.VISIBLE, moreView.getVisibility());
        more.performClick();
        assertEquals(View.GONE, moreView.getVisibility());

        input.setText("ab");
        assertTrue(send.isEnabled());
        // With the caret after "a", item 0 is inserted between the two letters rather than
        // appended at the end.
        input.setSelection(1);
        smileys.performItemClick(null, 0, 0);
        assertEquals("a\uD83D\uDE00b", input.getText().toString());
        // Clearing the text disables send again, so the enabled state follows every text change,
        // not only the first one.
        input.setText("");
        assertFalse(send.isEnabled());
    }
}
