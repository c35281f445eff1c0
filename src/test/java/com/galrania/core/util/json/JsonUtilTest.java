package com.galrania.core.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
		@JsonIgnore
		String secret;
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
}
