/*
 * Stand-in for the Material icon library (net.steamcrafted.materialiconlib), which no registry
 * serves: only the members the app calls. An icon is drawn as a plain solid circle in its colour.
 */
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Collects an icon and a colour for build, which ignores the icon and draws one filled circle for
 * every IconValue, unlike the library, which draws that icon's glyph.
 */
public class MaterialDrawableBuilder {

    public enum IconValue {
        ACCOUNT_REMOVE, ALERT_CIRCLE, BOOKMARK_REMOVE, BRIEFCASE_CHECK, CHECKBOX_MARKED_CIRCLE,
        CLOSE_CIRCLE, EMAIL, LAPTOP_WINDOWS, MAP_MARKER, PHONE
    }

    private final Context context;
    private IconValue icon;
    private int color = 0xff757575;

    private MaterialDrawableBuilder(Context context) {
        this.context = context;
    }

    public static MaterialDrawableBuilder with(Context context) {
        return new MaterialDrawableBuilder(context);
    }

    public MaterialDrawableBuilder setIcon(IconValue icon) {
        this.icon = icon;
        return this;
    }

    public MaterialDrawableBuilder setColorResource(int colorResource) {
        this.color = context.getResources().getColor(colorResource);
        return this;
    }

    public Drawable build() {
        int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(color);
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        return drawable;
    }
}
