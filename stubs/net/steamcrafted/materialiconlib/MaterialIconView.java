/*
 * Stand-in for the Material icon library's view (net.steamcrafted.materialiconlib): an ImageView
 * that shows the builder's drawable for its icon.
 */
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Only setIcon sets the image; icon attributes given in XML are ignored here, unlike the library's
 * view.
 */
public class MaterialIconView extends ImageView {

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(MaterialDrawableBuilder.IconValue icon) {
        setImageDrawable(MaterialDrawableBuilder.with(getContext()).setIcon(icon).build());
    }
}
