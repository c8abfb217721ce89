/*
 * Feeds hand-written JSON through the app's shared Gson and checks the parsed models. A notice
 * must come through with its epoch-millisecond date, a typed widget element and its action counts.
 * A raw Map must come through with its number, boolean and string values as plain Java values.
 */
package tech.seltabex.nbcommon.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import tech.seltabex.nbcommon.model.NbNotice;
import tech.seltabex.nbcommon.model.widget.NbTextWidget;

/**
 * The shared Gson reads server-shaped JSON: epoch dates, nested widgets with typed elements, and
 * action counts.
 */
@RunWith(RobolectricTestRunner.class)
public class NbGsonProviderTest {

    @Test
    public void readsNoticeWithDatesWidgetsAndActionCounts() {
        // The widget and its element are both of type text, which is what lets the first widget be
        // cast to NbTextWidget below. The action counts give 3 likes the user already made and 2
        // comments.
        String json = "{\"id\":42,\"title\":\"Shift change\",\"createdOn\":1700000000000,"
                + "\"widgets\":[{\"id\":1,\"type\":\"text\",\"seqNo\":0,\"elements\":["
                + "{\"id\":5,\"type\":\"text\",\"dataType\":\"string\",\"seqNo\":0,\"data\":\"Night shift starts at 10\"}]}],"
                + "\"actionCounts\":[{\"actionType\":\"like\",\"total\":3,\"userActed\":true},"
                + "{\"actionType\":\"comment\",\"total\":2,\"userActed\":false}]}";

        NbNotice notice = NbGsonProvider.getGson().fromJson(json, NbNotice.class);

        assertEquals(42L, (long) notice.getId());
        assertEquals(1700000000000L, notice.getCreatedOn().getTime());
        NbTextWidget widget = (NbTextWidget) notice.getWidgets().get(0);
        assertEquals("Night shift starts at 10", widget.getText());
        // getLikeCount and isLiked come from the like entry of actionCounts; getCommentCount comes
        // from the comment entry.
        assertEquals(3, notice.getLikeCount());
        assertTrue(notice.isLiked());
        // like() moves the count from the parsed 3 to 4 on the model itself.
        notice.like();
        assertEquals(4, notice.getLikeCount());
        assertEquals(2, notice.getCommentCount());
    }

    @Test
    public void readsMapsWithPrimitiveValuesUnwrapped() {
        // Parsed as a raw Map, so Gson chooses each value's Java type. The number is read through
        // Number, so the check holds whatever numeric type comes back.
        Map<?, ?> map = NbGsonProvider.getGson().fromJson("{\"lowest_app_version\":250,\"flag\":true,\"name\":\"x\"}", Map.class);
        assertEquals(250, ((Number) map.get("lowest_app_version")).intValue());
        assertEquals(Boolean.TRUE, map.get("flag"));
        assertEquals("x", map.get("name"));
    }
}
