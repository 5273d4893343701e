/*
 * Shows both refund pickers in a plain activity, picks one entry in each, and checks the server
 * ids handed to their listeners and that each dialog closes after a pick.
 */
package com.torlemex.mr.jlt.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import com.torlemex.mr.jlt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RefundDialogsTest {

    @Test
    public void picksGiveTheServersTypeAndReasonIdsAndClose() {
        // A bare activity is enough, because the dialogs only need a window to show in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> picked = new ArrayList<>();

        RefundTypeDialog typeDialog = new RefundTypeDialog(activity);
        typeDialog.setRefundTypeListener(type -> picked.add("type " + type));
        typeDialog.show();
        ListView types = typeDialog.findViewById(R.id.lv_dlg_pick_list);
        // The adapter item at position 1 is the label the refund screen shows after this pick.
        assertEquals("我要退款(无需退货)", types.getAdapter().getItem(1));
        types.performItemClick(null, 1, 1);        // refund only = return_type_id 2
        assertFalse(typeDialog.isShowing());

        RefundCaseDialog caseDialog = new RefundCaseDialog(activity);
        caseDialog.setRefundCaseListener(bean -> picked.add("case " + bean.getId() + " " + bean.getContent()));
        caseDialog.show();
        ListView cases = caseDialog.findViewById(R.id.lv_dlg_pick_list);
        // Position 1 gives reason id 2 together with its text, as the final list shows.
        cases.performItemClick(null, 1, 1);
        assertFalse(caseDialog.isShowing());

        // The type listener gets only the id; the reason listener gets a bean with an id and its
        // text.
        assertEquals(Arrays.asList("type 2", "case 2 收到的商品与订单不符"), picked);
    }
}
