/*
 * Holds one course's list data, set once in the constructor, and maps its status string to a
 * coloured Material icon for display. The status constants are the status words the course data
 * uses. getIcon compares the stored status against them to pick the icon and colour.
 */
package my.gov.quarodex.academy.myetims.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import my.gov.quarodex.academy.myetims.R;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

public class CourseModel {
    /**
     * getIcon matches status against these values by exact, case-sensitive string equality, so
     * "buka" in lower case would fall through to the default icon.
     */
    public static final String OPEN = "BUKA";
    public static final String CLOSE = "TUTUP";
    public static final String CANCEL = "BATAL";
    public static final String POSTPONE = "TANGGUH";
    public static final String FULL = "PENUH";
    public static final String DONE = "SELESAI";

    private String icon;
    private String title, date, location, status, bidang;
    private int id;

    public CourseModel(int id, String title, String date, String location, String status, String bidang) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.location = location;
        this.status = status;
        this.bidang = bidang;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }

    public String getStatus() {
        return status;
    }

    public String getBidang() {
        return bidang;
    }

    /**
     * Builds a new drawable on every call. A Java switch on a null String throws
     * NullPointerException, so status must not be null here.
     */
    public Drawable getIcon(Context context) {
        Drawable icDrawable=null ;
        switch (status)
        {
            case CLOSE:
                icDrawable = MaterialDrawableBuilder.with(context) // provide a context
                        .setIcon(MaterialDrawableBuilder.IconValue.BOOKMARK_REMOVE) // provide an icon
                        .setColorResource(R.color.status_close)//provide color
                        .build(); // build drawable
                break;
            case OPEN:
                icDrawable = MaterialDrawableBuilder.with(context) // provide a context
                        .setIcon(MaterialDrawableBuilder.IconValue.CHECKBOX_MARKED_CIRCLE) // provide an icon
                        .setColorResource(R.color.status_open)//provide color
                        .build(); // build drawable
                break;
            case CANCEL:
                icDrawable = MaterialDrawableBuilder.with(context)
                        .setIcon(MaterialDrawableBuilder.IconValue.CLOSE_CIRCLE)
                        .setColorResource(R.color.status_cancel).build();
                break;
            case POSTPONE:
                icDrawable = MaterialDrawableBuilder.with(context)
                        .setIcon(MaterialDrawableBuilder.IconValue.ALERT_CIRCLE)
                        .setColorResource(R.color.status_postpone).build();
                break;
            // FULL shares the status_done colour with the default case and differs only by its
            // BRIEFCASE_CHECK icon.
            case FULL:
                icDrawable = MaterialDrawableBuilder.with(context)
                        .setIcon(MaterialDrawableBuilder.IconValue.BRIEFCASE_CHECK)
                        .setColorResource(R.color.status_done).build();
                break;
            // Covers DONE ("SELESAI") and any status not listed above. For example, "SELESAI" or
            // an unknown word both draw ACCOUNT_REMOVE in status_done colour.
            default:
                icDrawable = MaterialDrawableBuilder.with(context)
                        .setIcon(MaterialDrawableBuilder.IconValue.ACCOUNT_REMOVE)
                        .setColorResource(R.color.status_done).build();
                break;
        }
        return icDrawable;
    }

    public int getId() {
        return id;
    }
}
