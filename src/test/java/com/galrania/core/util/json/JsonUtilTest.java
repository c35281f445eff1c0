/*
 * Checks JsonUtil on plain field classes. It reads strings, ints, nested objects and lists of
 * objects, and skips @JsonIgnore fields. It turns JSON numbers into Long, Double, Float, String
 * and List<Float> fields. It also writes list and Date fields in a form that reads back equal.
 */
package com.galrania.core.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.galrania.core.SimpleApplication;

/** JsonUtil maps JSON keys to field names, as every model of the app relies on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SimpleApplication.class)
public class JsonUtilTest {

	public static class Inner {
		String name;
	}

	public static class Bean {
		String title;
		int count;
		Inner owner;
		List<Inner> children;
		/**
		 * Present in the JSON input, but must stay null after reading.
		 */
		@JsonIgnore
		String secret;
	}

	public static class Typed {
		Long id;
		Double score;
		Float rate;
		String code;
		List<Float> marks;
		List<Inner> children;
		Date time;
	}

	@Test
	public void readsStringIntNestedListAndSkipsIgnoredFields() {
		Bean bean = JsonUtil.jsonToObject("{\"title\":\"新知\",\"count\":3,\"owner\":{\"name\":\"a\"},"
				+ "\"children\":[{\"name\":\"b\"},{\"name\":\"c\"}],\"secret\":\"x\"}", Bean.class);
		assertEquals("新知", bean.title);
		assertEquals(3, bean.count);
		assertEquals("a", bean.owner.name);
		assertEquals(2, bean.children.size());
		assertEquals("c", bean.children.get(1).name);
		assertNull(bean.secret);

		List<Inner> list = JsonUtil.jsonToList("[{\"name\":\"d\"}]", Inner.class);
		assertEquals("d", list.get(0).name);
	}

	@Test
	public void readsJsonNumbersIntoTheFieldsTypes() {
		// The integer literals 7 and 4 must become Long and Double, and the number 42 the String
		// "42"; the mixed 1.5 and 2 in marks both become Float.
		Typed typed = JsonUtil.jsonToObject("{\"id\":7,\"score\":4,\"rate\":0.5,\"code\":42,\"marks\":[1.5,2]}", Typed.class);
		assertEquals(Long.valueOf(7), typed.id);
		assertEquals(Double.valueOf(4), typed.score);
		assertEquals(Float.valueOf(0.5f), typed.rate);
		assertEquals("42", typed.code);
		assertEquals(Arrays.asList(1.5f, 2f), typed.marks);
	}

	@Test
	public void writesListAndDateFieldsThatReadBack() {
		Typed typed = new Typed();
		typed.children = Arrays.asList(new Inner());
		typed.children.get(0).name = "b";
		// Includes milliseconds, so the round trip must keep the Date's full precision, not just
		// whole seconds.
		typed.time = new Date(1700000000123L);
		Typed back = JsonUtil.jsonToObject(JsonUtil.objectToJsonStr(typed), Typed.class);
		assertEquals("b", back.children.get(0).name);
		assertEquals(typed.time, back.time);
	}
}
