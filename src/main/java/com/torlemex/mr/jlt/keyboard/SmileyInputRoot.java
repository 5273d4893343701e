/*
 * Adds the input panels at the end of this vertical root and switches between them and the soft
 * keyboard. initSmiley builds the emoji grid and ties the text field's content to the send
 * button's enabled state; setMoreView adds a panel supplied by the caller. toggle and hidePanels
 * share the two panel fields, so at most one panel is visible at a time and the keyboard is hidden
 * when one opens.
 */
package com.torlemex.mr.jlt.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the chat screen (vertical). Under the input row it holds an emoji panel and a "more" panel; each button
 * shows its panel in place of the soft keyboard, or brings the keyboard back.
 */
public class SmileyInputRoot extends LinearLayout {
    /**
     * Unicode code points; those above 0xFFFF become a surrogate pair through Character.toChars,
     * so a face is one or two chars long.
     */
    private static final int[] EMOJI = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F609, 0x1F60A, 0x1F60B, 0x1F60D, 0x1F618, 0x1F61C,
            0x1F61D, 0x1F60E, 0x1F622, 0x1F62D, 0x1F620, 0x1F621, 0x1F631, 0x1F634, 0x1F914, 0x1F44D, 0x1F44E, 0x1F44F,
            0x1F64F, 0x1F4AA, 0x1F44C, 0x1F91D, 0x2764, 0x1F339, 0x1F389, 0x1F381, 0x2615, 0x1F37A, 0x1F4B0};

    private EditText input;
    private View smileyPanel;
    private View morePanel;

    public SmileyInputRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Must run before any emoji tap or panel toggle, since it sets the input field that insert and
     * toggle use.
     */
    public void initSmiley(EditText input, ImageView emotionButton, final ImageView sendButton) {
        this.input = input;
        final List<String> faces = new ArrayList<>();
        for (int codePoint : EMOJI) {
            faces.add(new String(Character.toChars(codePoint)));
        }
        GridView grid = new GridView(getContext());
        // The 35 faces fill exactly 5 rows of 7.
        grid.setNumColumns(7);
        grid.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, faces));
        grid.setOnItemClickListener((parent, view, position, id) -> insert(faces.get(position)));
        smileyPanel = grid;
        // 200 dp in pixels; at density 3.0 the grid is 600 px high.
        addPanel(grid, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));
        emotionButton.setOnClickListener(v -> toggle(smileyPanel));
        // typing hides the panels; the send button works only with something to send
        input.setOnClickListener(v -> hidePanels());
        // Matches the text already present, since the watcher only reacts to later changes.
        sendButton.setEnabled(input.length() > 0);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sendButton.setEnabled(s.length() > 0);
            }
        });
    }

    public void setMoreView(View moreView, ImageView moreButton) {
        morePanel = moreView;
        addPanel(moreView, LayoutParams.WRAP_CONTENT);
        moreButton.setOnClickListener(v -> toggle(morePanel));
    }

    private void addPanel(View panel, int height) {
        panel.setVisibility(GONE);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    private void insert(String face) {
        // The offsets are -1 when the field has no selection, so they are clamped to 0 and the
        // face then goes at the start.
        int start = Math.max(input.getSelectionStart(), 0);
        int end = Math.max(input.getSelectionEnd(), 0);
        // min and max put a backwards selection in order; with the cursor at 4 and nothing
        // selected, replace(4, 4) inserts at 4, and a selection from 6 back to 2 is replaced by
        // the face.
        input.getText().replace(Math.min(start, end), Math.max(start, end), face);
    }

    private void toggle(View panel) {
        // Read before hidePanels makes every panel GONE: tapping the button of the open panel
        // closes it and brings back the keyboard, while tapping the other button opens its own
        // panel.
        boolean show = panel.getVisibility() != VISIBLE;
        hidePanels();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            panel.setVisibility(VISIBLE);
        } else {
            input.requestFocus();
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hidePanels() {
        // Either panel may be absent until initSmiley or setMoreView adds it.
        if (smileyPanel != null) {
            smileyPanel.setVisibility(GONE);
        }
        if (morePanel != null) {
            morePanel.setVisibility(GONE);
        }
    }
}
