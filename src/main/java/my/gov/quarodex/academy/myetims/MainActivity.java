package my.gov.quarodex.academy.myetims;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher. Every screen is a fragment placed in frame_container, starting with Home.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On a re-creation the fragment manager restores the screen that was showing.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, new HomeFragment())
                    .commit();
        }
    }
}
