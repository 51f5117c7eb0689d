/*
 * Verifies that the public static int fields of DrawableResources and LayoutResources match real
 * entries in the resource table that Robolectric loads for the application. Each field's name must
 * equal its entry name, its type must fit the holder, and the resource must load. A final scan
 * checks that each holder's ids leave no unlisted entries below its highest id.
 */
package app.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Checks every id constant against the packaged resource table, loaded as the app's own. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    @Test
    public void everyDrawableIdLoadsTheDrawableOfItsName() throws Exception {
        for (Field field : DrawableResources.class.getFields()) {
            int id = field.getInt(null);
            assertEquals(field.getName(), resources.getResourceEntryName(id));
            assertEquals("drawable", resources.getResourceTypeName(id));
            // getDrawable throws if the id has no drawable, so this also guards against a null
            // result from a loader that resolves.
            assertNotNull(field.getName(), context.getDrawable(id));
        }
    }

    @Test
    public void everyLayoutIdLoadsTheLayoutOfItsName() throws Exception {
        for (Field field : LayoutResources.class.getFields()) {
            int id = field.getInt(null);
            assertEquals(field.getName(), resources.getResourceEntryName(id));
            assertEquals("layout", resources.getResourceTypeName(id));
            try (XmlResourceParser parser = resources.getLayout(id)) {
                // Skips the prolog events until the first element; reaching END_DOCUMENT first
                // means the layout has no root tag.
                int event = parser.next();
                while (event != XmlResourceParser.START_TAG && event != XmlResourceParser.END_DOCUMENT) {
                    event = parser.next();
                }
                assertEquals(field.getName(), XmlResourceParser.START_TAG, event);
            }
        }
        // Inflating with a null parent returns the layout's own root view, so its class can be
        // checked directly.
        View dialog = LayoutInflater.from(context).inflate(LayoutResources.custom_dialog, null);
        assertTrue(dialog instanceof RelativeLayout);
        // The button id is looked up by name at runtime rather than through a field.
        View button = dialog.findViewById(resources.getIdentifier("dialog_button", "id", "app.resources"));
        assertTrue(button instanceof Button);
    }

    @Test
    public void idsBetweenTheFieldsHoldNoEntry() throws Exception {
        for (Class<?> holder : List.of(DrawableResources.class, LayoutResources.class)) {
            Set<Integer> held = new HashSet<>();
            for (Field field : holder.getFields()) {
                held.add(field.getInt(null));
            }
            int last = Collections.max(held);
            // Masking keeps the package and type bytes and zeroes the entry index, e.g. last
            // 0x7F020005 scans 0x7F020000 to 0x7F020004.
            for (int id = last & 0xFFFF0000; id < last; id++) {
                if (!held.contains(id)) {
                    try {
                        // The AssertionError from fail is not caught here; only a missing entry,
                        // which throws NotFoundException, passes.
                        fail(resources.getResourceName(id) + " fills a gap in " + holder.getSimpleName());
                    } catch (Resources.NotFoundException expected) {
                    }
                }
            }
        }
    }
}
