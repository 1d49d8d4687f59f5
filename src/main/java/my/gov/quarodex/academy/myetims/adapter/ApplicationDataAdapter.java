/*
 * Binds each Application in the ApplicationData list to a row showing course name, status, course
 * date, location, apply date and a banner image loaded by Picasso. RecyclerView recycles the rows.
 * Each ViewHolder listens for taps on its main holder view and passes the row view and its
 * position to the listener set through setOnItemClickListener, if there is one.
 */
package my.gov.quarodex.academy.myetims.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import my.gov.quarodex.academy.myetims.R;
import my.gov.quarodex.academy.myetims.model.Application;
import my.gov.quarodex.academy.myetims.model.ApplicationData;

public class ApplicationDataAdapter extends RecyclerView.Adapter<ApplicationDataAdapter.ViewHolder> {
    ApplicationData applicationData;
    Context mContext;
    OnItemClickListener mItemClickListener;

    public ApplicationDataAdapter(Context context, ApplicationData applicationData) {
        this.applicationData = applicationData;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {

        // The count follows the list inside applicationData, so changes to that list show up only
        // after the adapter is notified.
        return applicationData.list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_check, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Every displayed field is set on each bind, so a recycled row keeps nothing from its
        // earlier item.
        Application app = applicationData.list.get(i);
        viewHolder.courseName.setText(app.courseName);
        viewHolder.mStatus.setText(app.status);
        viewHolder.mCourseDate.setText(app.courseDate);
        viewHolder.mCourseLocation.setText(app.courseLocation);
        viewHolder.mApplyDate.setText(app.applyDate);
        // Picasso loads the banner asynchronously from imageUri into the recycled ImageView, using
        // the context given to the constructor.
        Picasso.with(mContext).load(app.imageUri).into(viewHolder.mBanner);
    }

    // allows clicks events to be caught
    public void setOnItemClickListener(ApplicationDataAdapter.OnItemClickListener mItemClickListener) {
        // Only one listener is kept: a new call replaces the old one, and with none set, taps are
        // ignored.
        this.mItemClickListener = mItemClickListener;
    }

    // callback for clicks on a row
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout placeHolder, placeNameHolder;
        public TextView courseName, mCourseLocation, mCourseDate, mApplyDate, mStatus;
        public ImageView mBanner;

        public ViewHolder(View item) {
            super(item);

            // Taps are caught on the mainHolder layout rather than on the whole row view.
            placeHolder = (LinearLayout) item.findViewById(R.id.mainHolder);

            courseName = (TextView) item.findViewById(R.id.courseName);
            mCourseLocation = (TextView) item.findViewById(R.id.location);
            mCourseDate = (TextView) item.findViewById(R.id.courseDate);
            mApplyDate = (TextView) item.findViewById(R.id.applyDate);
            placeNameHolder = (LinearLayout) item.findViewById(R.id.placeNameHolder);
            mBanner = (ImageView) item.findViewById(R.id.banner);
            mStatus = (TextView) item.findViewById(R.id.status);

            placeHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // Reports the row's root view, not the tapped holder, together with the row's
                // position at the time of the tap.
                mItemClickListener.onItemClick(itemView, getPosition());
            }
        }
    }
}
