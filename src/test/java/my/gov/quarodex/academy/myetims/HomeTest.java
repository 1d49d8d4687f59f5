package my.gov.quarodex.academy.myetims;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startShowsHomeButtons() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(activity.findViewById(R.id.btnTakwim));
        assertNotNull(activity.findViewById(R.id.btnCheck));
        assertNotNull(activity.findViewById(R.id.btnSearch));
    }
}
