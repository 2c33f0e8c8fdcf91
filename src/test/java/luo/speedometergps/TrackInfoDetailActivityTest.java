package luo.speedometergps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import luo.speedviewgps.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrackTestSupport.GeocoderShadow.class)
public class TrackInfoDetailActivityTest {

    @Before
    public void saveTracks() {
        TrackTestSupport.freshDatabase();
        TrackTestSupport.insertTrack("2024-05-01 08:00:00", "Early", "car", 1.25);
        TrackTestSupport.insertTrack("2024-05-02 09:00:00", "Late", "bike", 2.5);
    }

    @Test
    public void opensTheTappedTrackWithItsRows() throws Exception {
        TrackInfoDetailActivity detail = TrackTestSupport.openDetail(4);
        assertEquals(1, detail.dayPager.getCurrentItem());
        assertEquals("Early", TrackTestSupport.detailText(detail, 2, R.id.tv_content));
        assertEquals("Early", TrackTestSupport.detailText(detail, 4, R.id.tv_content));
        assertEquals("00:10:00", TrackTestSupport.detailText(detail, 8, R.id.tv_content));
        assertEquals("1.250 km", TrackTestSupport.detailText(detail, 9, R.id.tv_content));
        assertEquals("18.00 km/h", TrackTestSupport.detailText(detail, 12, R.id.tv_content));
        assertEquals("9.00 km/h", TrackTestSupport.detailText(detail, 13, R.id.tv_content));
    }
}
