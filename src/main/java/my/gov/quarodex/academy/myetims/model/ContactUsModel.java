/*
 * Holds one contact-list row: an icon, a title and a counter text, all set once in the
 * constructor. isGroupHeader is never set here, so it always reports false.
 */
package my.gov.quarodex.academy.myetims.model;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

public class ContactUsModel {

    private MaterialDrawableBuilder.IconValue icon;
    private String title;
    private String counter;
    private boolean isGroupHeader = false;

    public ContactUsModel(MaterialDrawableBuilder.IconValue icon, String title, String counter) {
        this.icon = icon;
        this.title = title;
        this.counter = counter;
    }

    public String getTitle() {
        return title;
    }

    public MaterialDrawableBuilder.IconValue getIcon() {
        return icon;
    }

    public String getCounter() {
        return counter;
    }

    public boolean isGroupHeader() {
        return isGroupHeader;
    }

}
