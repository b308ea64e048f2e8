//Stand-in for the v7 support library's CardView (not served by any registry): a FrameLayout inflated from XML; its card
//look comes from the layout's android:background and android:elevation.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
