/*
 * Checks that a converted conversation tag maps its top flag under "top" and nests the tag as a
 * map under "tagInfo", with id, name, count and timestamp under their own keys.
 */
package cn.rongcloud.im.wrapper.conversation;

import static org.junit.Assert.assertEquals;

import io.rong.imlib.model.ConversationTagInfo;
import io.rong.imlib.model.TagInfo;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RCIMIWConversationTagInfoTest {

    @Test
    public void tagInfoMapNestsTheConvertedTag() {
        Map<String, Object> map =
                new RCIMIWConversationTagInfo(new ConversationTagInfo(new TagInfo("t1", "Work", 4, 99L), true)).toMap();
        assertEquals(true, map.get("top"));
        Map<String, Object> tag = (Map<String, Object>) map.get("tagInfo");
        assertEquals("t1", tag.get("tagId"));
        assertEquals("Work", tag.get("tagName"));
        // Count 4 must stay an Integer and timestamp 99 a Long, because assertEquals compares the
        // boxed types as well as the values.
        assertEquals(4, tag.get("count"));
        assertEquals(99L, tag.get("timestamp"));
    }
}
