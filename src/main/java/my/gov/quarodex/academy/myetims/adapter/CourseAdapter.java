/*
 * Turns each CourseModel into a list row showing an icon, title, date, location, status and field
 * text, plus a corner label that repeats the status. getView inflates a new course_item row on
 * every call and fills its views from the model at that position. It then attaches a LabelView to
 * the row's item holder.
 */
package my.gov.quarodex.academy.myetims.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lid.lib.LabelView;

import java.util.ArrayList;

import my.gov.quarodex.academy.myetims.R;
import my.gov.quarodex.academy.myetims.model.CourseModel;

public class CourseAdapter extends ArrayAdapter<CourseModel> {
    private final Context context;
    /**
     * The same list given to the superclass. getView reads the model for each position from it.
     */
    private final ArrayList<CourseModel> courseModelArrayList;

    public CourseAdapter(Context context, ArrayList<CourseModel> courseModelArrayList) {

        super(context, R.layout.course_item, courseModelArrayList);
        this.context = context;
        this.courseModelArrayList = courseModelArrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call, so convertView is never reused and nothing carries
        // over from an earlier row.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Get rowView from inflater
        View rowView = inflater.inflate(R.layout.course_item, parent, false);

        // Get icon, text & label holder views from the rowView
        TextView title = (TextView) rowView.findViewById(R.id.fragment_detail_course_title);
        TextView date = (TextView) rowView.findViewById(R.id.txtTarget);
        TextView	place = (TextView) rowView.findViewById(R.id.location);
        TextView status = (TextView) rowView.findViewById(R.id.status);
        TextView txtBidang = (TextView) rowView.findViewById(R.id.txtBidang);

        LinearLayout itemHolder = (LinearLayout) rowView.findViewById(R.id.itemHolder);

        // The label is created in code for each row, not taken from the layout. setTargetView
        // below attaches it to itemHolder.
        LabelView label = new LabelView(rowView.getContext());
        ImageView imgView = (ImageView) rowView.findViewById(R.id.icon);

        // Set the icon and texts
        imgView.setImageDrawable(courseModelArrayList.get(position).getIcon(context));
        title.setText(courseModelArrayList.get(position).getTitle());
        date.setText(courseModelArrayList.get(position).getDate());
        place.setText(courseModelArrayList.get(position).getLocation());
        status.setText(courseModelArrayList.get(position).getStatus());
        txtBidang.setText(courseModelArrayList.get(position).getBidang());

        label.setText(courseModelArrayList.get(position).getStatus());
        // A fixed, fully opaque ARGB colour, the same for every status.
        label.setBackgroundColor(0xFF03A9F4);
        // Places the label at the top-right corner of itemHolder.
        label.setTargetView(itemHolder, 10, LabelView.Gravity.RIGHT_TOP);


        return rowView;
    }
}
