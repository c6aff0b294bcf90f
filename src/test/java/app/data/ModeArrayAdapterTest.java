package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Filter;
import org.robolectric.RuntimeEnvironment;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModeArrayAdapterTest {

    @Test
    public void listModeZeroKeepsEveryItemWhenFiltered() {
        ModeArrayAdapter adapter = new ModeArrayAdapter(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, android.R.id.text1,
                Arrays.asList("Saving", "Current"), 0);
        Filter filter = adapter.getFilter();
        assertTrue(filter instanceof NullResultFilter);
        filter.filter("Sav");
        ShadowLooper.idleMainLooper();
        assertEquals(2, adapter.getCount());
        assertEquals("Current", adapter.getItem(1));
    }

    @Test
    public void arrayAdapterIdsArePositions() {
        ModeArrayAdapter adapter = new ModeArrayAdapter(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, android.R.id.text1, new Object[] {"A", "B", "C"});
        assertEquals(2L, adapter.getItemId(2));
        assertTrue(adapter.hasStableIds());
    }
}
