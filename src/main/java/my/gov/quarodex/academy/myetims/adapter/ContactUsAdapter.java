/*
 * Shows a contact-us list in which each ContactUsModel that is not a group header becomes a row
 * with a material icon and a title. Each getView call inflates a fresh contact_us_item row and
 * fills it from the model at that position.
 */
package my.gov.quarodex.academy.myetims.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import my.gov.quarodex.academy.myetims.R;
import my.gov.quarodex.academy.myetims.model.ContactUsModel;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class ContactUsAdapter extends ArrayAdapter<ContactUsModel> {
    private final Context context;
    /**
     * The same list passed to the superclass constructor. getView reads items from it by position.
     */
    private final ArrayList<ContactUsModel> contactUsModelArrayList;

    public ContactUsAdapter(Context context, ArrayList<ContactUsModel> contactUsModelArrayList) {

        super(context, R.layout.contact_us_item, contactUsModelArrayList);
        this.context = context;
        this.contactUsModelArrayList = contactUsModelArrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = null;

        // convertView is never reused: each non-header row is built anew from the layout.
        if (!contactUsModelArrayList.get(position).isGroupHeader()) {
            rowView = inflater.inflate(R.layout.contact_us_item, parent, false);

            // Get icon & title views from the rowView
            MaterialIconView imgView = (MaterialIconView) rowView.findViewById(R.id.cvIcon);
            TextView titleView = (TextView) rowView.findViewById(R.id.fragment_detail_course_title);

            // Set the icon and text
            imgView.setIcon(contactUsModelArrayList.get(position).getIcon());
            titleView.setText(contactUsModelArrayList.get(position).getTitle());
        }


        // Group headers get no view
        return rowView;
    }
}
