/*
 * Tests the JSON mapping in SdkUtils both ways: public-field objects, arrays, generic lists and
 * maps, dates, and the order toJsonArray writes. fromJson returns Object, so each result is cast
 * to the requested class.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonMappingTest {

    /**
     * Covers a string, primitives, generic list and map, and a nested object. The missing field is
     * never set.
     */
    public static class Profile {
        public String name;
        public int age;
        public long id;
        public boolean active;
        public List<String> tags;
        public Map<String, String> attrs;
        public Note note;
        public String missing;
    }

    public static class Note {
        public String text;
    }

    public static class Counts {
        public List<Long> longs;
        public Map<String, Integer> byName;
    }

    @Test
    public void plainObjectRoundTrips() throws Exception {
        Profile profile = new Profile();
        profile.name = "n";
        profile.age = 30;
        profile.id = 12345678901L;
        profile.active = true;
        profile.tags = Arrays.asList("a", "b");
        profile.attrs = Collections.singletonMap("k", "v");
        profile.note = new Note();
        profile.note.text = "say \"hi\" \\ then\nstop";

        String json = SdkUtils.toJson(profile);
        // Keys come out in alphabetical order, and the null missing field is left out. Quotes, the
        // backslash and the newline in note.text are escaped.
        assertEquals("{\"active\":true,\"age\":30,\"attrs\":{\"k\":\"v\"},\"id\":12345678901,\"name\":\"n\","
                + "\"note\":{\"text\":\"say \\\"hi\\\" \\\\ then\\nstop\"},\"tags\":[\"a\",\"b\"]}", json);

        Profile back = (Profile) SdkUtils.fromJson(json, Profile.class);
        assertEquals(profile.name, back.name);
        assertEquals(profile.age, back.age);
        assertEquals(profile.id, back.id);
        assertEquals(profile.active, back.active);
        assertEquals(profile.tags, back.tags);
        assertEquals(profile.attrs, back.attrs);
        assertEquals(profile.note.text, back.note.text);
        // A field absent from the JSON stays null after reading.
        assertNull(back.missing);
    }

    @Test
    public void arraysCollectionsMapsAndDatesConvert() throws Exception {
        assertEquals("[\"a\",1,true]", SdkUtils.toJson(new Object[]{"a", 1, true}));
        // A JSON array can be read into a primitive int array.
        assertArrayEquals(new int[]{1, 2}, (int[]) SdkUtils.fromJson("[1,2]", int[].class));

        // Element and value types come from the fields' generic types. The string "2" in longs is
        // converted to the Long 2, and 3 becomes an Integer.
        Counts counts = (Counts) SdkUtils.fromJson("{\"longs\":[1,\"2\"],\"byName\":{\"a\":3}}", Counts.class);
        assertEquals(Arrays.asList(1L, 2L), counts.longs);
        assertEquals(Collections.singletonMap("a", 3), counts.byName);

        // A JSON number read as a Date is taken as epoch milliseconds.
        assertEquals(new Date(1500000000000L), SdkUtils.fromJson("1500000000000", Date.class));
    }

    @Test
    public void emptyAndNullGiveNull() throws Exception {
        // Empty text gives null rather than a parse error, and so does a null object on the way
        // out.
        assertNull(SdkUtils.fromJson("", String.class));
        assertNull(SdkUtils.toJson(null));
    }

    @Test
    public void toJsonArrayReversesTheMaps() throws Exception {
        // toJsonArray writes the maps in reverse: the last map in the list is at index 0.
        JSONArray array = SdkUtils.toJsonArray(Arrays.asList(
                Collections.singletonMap("n", "first"), Collections.singletonMap("n", "second")));
        assertEquals("second", array.getJSONObject(0).getString("n"));
        assertEquals("first", array.getJSONObject(1).getString("n"));
    }
}
