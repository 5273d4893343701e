// Stand-in for PictureSelector (com.luck.picture.lib 2.2.x), not served at a matching API: only the members this app calls.
package com.luck.picture.lib.tools;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class StringUtils {
    // Puts the drawable beside the text: index 0 left, 1 top, 2 right, 3 bottom.
    public static void modifyTextViewDrawable(TextView v, Drawable drawable, int index) {
        if (drawable != null) drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Drawable[] drawables = new Drawable[4];
        drawables[index] = drawable;
        v.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
