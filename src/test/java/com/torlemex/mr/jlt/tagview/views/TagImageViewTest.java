/*
 * Lays out a TagImageView at 400 by 300 and checks where its labels land. Each label's point is
 * the tag's percent x and y times the view size. Direction 0 places the label to the right of its
 * point and 1 to the left, and a label at the edge is kept inside the bounds. Child 0 is not a
 * label, so labels start at index 1, and setTagList replaces earlier labels.
 */
package com.torlemex.mr.jlt.tagview.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.torlemex.mr.jlt.tagview.module.TagGroupModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TagImageViewTest {

    /**
     * Fills model.getTag() in place, so a new TagGroupModel already holds its inner tag.
     */
    private static TagGroupModel tag(String name, float x, float y, int direction) {
        TagGroupModel model = new TagGroupModel();
        model.setPercentX(x);
        model.setPercentY(y);
        model.getTag().setDirection(direction);
        model.getTag().setName(name);
        return model;
    }

    private static void layout(View view) {
        // Exact 400x300 specs make percent positions map to known pixels: x 0.25 gives 100 and y
        // 0.5 gives 150.
        view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
    }

    @Test
    public void labelsSitAtTheirPointOnTheSideOfTheirDirectionInsideTheImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagImageView view = new TagImageView(activity);
        ArrayList<TagGroupModel> tags = new ArrayList<>();
        tags.add(tag("sofa", 0.25f, 0.5f, 0));
        tags.add(tag("lamp", 0.75f, 0.5f, 1));
        tags.add(tag("edge", 1f, 0f, 0));
        view.setTagList(tags);
        layout(view);

        // One child per tag, plus the child at index 0.
        assertEquals(4, view.getChildCount());
        TextView sofa = (TextView) view.getChildAt(1);
        assertEquals("sofa", sofa.getText().toString());
        // For direction 0, the left edge is at 0.25*400 = 100 and the vertical centre at 0.5*300 =
        // 150, within one pixel of rounding.
        assertEquals(100, sofa.getLeft());
        assertEquals(150, (sofa.getTop() + sofa.getBottom() + 1) / 2, 1);
        // For direction 1, the lamp label ends at 0.75*400 = 300, so it sits to the left of its
        // point.
        assertEquals(300, view.getChildAt(2).getRight());
        View edge = view.getChildAt(3);
        // The point at (1, 0) is x 400, y 0; the label is pulled back to end at 400, and its top
        // stays at 0 instead of going above the view.
        assertEquals(400, edge.getRight());
        assertEquals(0, edge.getTop());

        // a new list replaces the old labels
        ArrayList<TagGroupModel> one = new ArrayList<>();
        one.add(tag("chair", 0.5f, 0.5f, 0));
        view.setTagList(one);
        layout(view);
        // After the list is replaced, only index 0 and the new label remain; the three old labels
        // are gone.
        assertEquals(2, view.getChildCount());
        assertEquals("chair", ((TextView) view.getChildAt(1)).getText().toString());
    }
}
