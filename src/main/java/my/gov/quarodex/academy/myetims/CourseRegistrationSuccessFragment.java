/*
 * Shows a static confirmation screen after a registration succeeds. It inflates the success layout
 * and reports a screen view to the application's analytics tracker each time it resumes.
 */
package my.gov.quarodex.academy.myetims;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class CourseRegistrationSuccessFragment extends Fragment {
    private Tracker mTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_registration_success, container, false);

        MyetimsApplication application = (MyetimsApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // The tracker is kept in a field because onResume, which runs after onCreateView, sends
        // the screen view through it.
        mTracker.enableAdvertisingIdCollection(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("Registration Success Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
