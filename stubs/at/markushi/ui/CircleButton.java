/*
 * Stand-in for CircleButton (at.markushi.ui), which no reachable registry serves: a plain Button,
 * so that the layout gives it its word.
 */
package at.markushi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CircleButton extends Button {

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
