package com.galrania.core.util.json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps JSON to and from objects by reflection over the runtime class's declared fields only, so
 * inherited fields are never read or written; static fields are always skipped.
 */
public class JsonUtil {
	
	/**
	 * 把列表序列化成jsonarray
	 * @param out
	 * @return
	 */
	public static <T> String listToJson(List<T> out){

		// A null list gives null; an empty list gives "[]". Each element is written field by field
		// through objectToJson.
		if(out == null || out.size() < 0){
			return null;
		}
		JSONArray json = new JSONArray();
		for (T obj : out) {
			json.put(objectToJson(obj));
		}
		
		return json.toString();
	}
	/**
	 * 序列化对象
	 * 忽略static对象
	 * 只序列化非空字段
	 * @param out
	 * @return
	 */
	public static String objectToJsonStr(Object out){
		if(out != null){
			JSONObject json = new JSONObject();
			Field [] fields = out.getClass().getDeclaredFields();
			for (Field field : fields) {
				JsonIgnore jsignore = field.getAnnotation(JsonIgnore.class);
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				if(null == jsignore){
					json = objectToJson(out);
				}
				}
			return json.toString();
		}
		// Null input gives "{}", unlike listToJson, which returns null.
		return "{}";
		
	}
	
	static private JSONObject objectToJson(Object out) {
		JSONObject json = new JSONObject();
		Field[] fields = out.getClass().getDeclaredFields();
		for (Field field : fields) {
			
			boolean isstatic = Modifier.isStatic(field.getModifiers());
			if(!isstatic){
				JsonIgnore jsignore = field.getAnnotation(JsonIgnore.class);
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				try {
					//跳过被忽略或为空的字段
					if(null == jsignore && field.get(out) != null){
						//系统类型
						if(isValue(field) || isDate(field)){
							// A Date is written as epoch milliseconds; parseObj reads that number
							// back into a Date.
							json.put(field.getName(), isDate(field) ? ((Date) field.get(out)).getTime() : field.get(out));
						}else if(isStringArrary(field)){
							String [] arrary = (String[])field.get(out);
							JSONArray arr = new JSONArray();
							for (int i = 0; i < arrary.length; i++) {
								arr.put(i, arrary[i]);
							}
							json.put(field.getName(), arr);
							continue;
						}else if(field.get(out) instanceof List){
							JSONArray arr = new JSONArray();
							for (Object item : (List<?>) field.get(out)) {
								// List items whose class is in java.lang go in as they are; any
								// other item becomes a nested object.
								arr.put(item.getClass().getName().startsWith("java.lang") ? item : objectToJson(item));
							}
							json.put(field.getName(), arr);
						}else {
							json.put(field.getName(), objectToJson(field.get(out)));
						}
					}
					
				} catch (IllegalArgumentException e) {
					throw new RuntimeException(e);
				} catch (JSONException e) {
					throw new RuntimeException(e);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				
			}
			
		}
		return json;
	}
	
	
	/**
	 * 把json格式的数组字符串转成pojo列表
	 * 
	 * @param jstr
	 * @return
	 */
	public static <T> List<T> jsonToList(String jstr, Class<T> bean) {
		// Null or empty input returns null, not an empty list. Every array element must be a JSON
		// object, and bean needs a public no-arg constructor.
		if (jstr != null && !"".equals(jstr)) {
			List<T> list = new ArrayList<T>();
			try {
				JSONArray jsonArr = new JSONArray(jstr);
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					T out = bean.newInstance();
					parseObj(out, jsonObj);
					list.add(out);
				}
			} catch (JSONException e) {
				throw new RuntimeException(e);
			} catch (InstantiationException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			return list;
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T jsonToObject(String jstr,Class<T> bean) throws RuntimeException{
		// Null or empty input returns null; otherwise bean needs a public no-arg constructor.
		if (jstr != null && !"".equals(jstr)) {
 			T out;
			try {
				out = bean.newInstance();
				JSONObject jsonObj = new JSONObject(jstr);
				parseObj(out, jsonObj);
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			return out;
		}
		return null;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static <T> void parseArray(List obj, Class template,
			JSONArray ja) throws InstantiationException, IllegalAccessException, IllegalArgumentException, JSONException {
		int length = ja.length();
		String name = template.getSimpleName();
		for (int i = 0; i < length; i++) {
			
			// The element type is chosen by simple class name; for any other template, each
			// element must be a JSON object.
			if(isValue(template)){
				if (name.equalsIgnoreCase("String")) {
					obj.add(ja.getString(i));
				}else if(name.equalsIgnoreCase("Integer")){
					obj.add(ja.getInt(i));
				}else if(name.equalsIgnoreCase("Boolean")){
					obj.add(ja.getBoolean(i));
				}else if(name.equalsIgnoreCase("Long")){
					obj.add(ja.getLong(i));
				}else if(name.equalsIgnoreCase("Double")){
					obj.add(ja.getDouble(i));
				}else if(name.equalsIgnoreCase("Float")){
					// Float is read as a double and then narrowed.
					obj.add((float) ja.getDouble(i));
				}
			}else{
				Object object = template.newInstance();
				obj.add(object);
				parseObj(object, ja.getJSONObject(i));
			}
		}
	}
	
	/**
	 * A key that is missing or JSON null is skipped, so the field keeps the value set by the
	 * constructor.
	 */
	@SuppressWarnings("unchecked")
	private static <T> void parseObj(final T obj, final JSONObject jo)
			throws IllegalArgumentException, IllegalAccessException,
			JSONException, InstantiationException {
		Field[] fields = obj.getClass().getDeclaredFields();
		for (Field field : fields) {

			JsonIgnore jsignore = field.getAnnotation(JsonIgnore.class);
			if(Modifier.isStatic(field.getModifiers()) || jo.isNull(field.getName())) continue;
			
			if (!field.isAccessible()) {
				field.setAccessible(true);
			}
			
			if(null == jsignore){

				if (isValue(field)) {
					Class<?> type = field.getType();
					// Types without a branch below, such as boolean, get the raw value from
					// jo.get, and field.set must accept it unchanged.
					Object value = jo.get(field.getName());
					if (type == String.class) value = jo.getString(field.getName());
					else if (type == Integer.class || type == int.class) value = jo.getInt(field.getName());
					else if (type == Long.class || type == long.class) value = jo.getLong(field.getName());
					else if (type == Double.class || type == double.class) value = jo.getDouble(field.getName());
					else if (type == Float.class || type == float.class) value = (float) jo.getDouble(field.getName());
					field.set(obj, value);
				}else if(isStringArrary(field)){

					JSONArray arr = jo.getJSONArray(field.getName());

					String [] s = new String[arr.length()];

					for (int i = 0; i < arr.length(); i++) {

						s[i] = arr.getString(i);

					}

					field.set(obj, s);

					continue;
				} else if(isDate(field)){
					try {
						Object ostr = jo.get(field.getName());
						if(ostr instanceof String ){
							// A string is parsed with the default-locale date format. If parsing
							// fails, the field is left unset and the error is only printed.
							Date date = SimpleDateFormat.getDateInstance().parse((String)ostr);//解析日期
							field.set(obj, date);
						}else{
							// Any other value goes through its string form, so 86400000 becomes
							// one day after the epoch.
							Long timestmp = Long.valueOf(String.valueOf(ostr));
							Date date = new Date(timestmp);
							field.set(obj, date);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				}else if (List.class.isAssignableFrom(field.getType())) {// 对象数组
					Type fc = field.getGenericType();
					if (fc != null) {
						if (fc instanceof ParameterizedType) {
							ParameterizedType pt = (ParameterizedType) fc;
							// The type argument must be a concrete class. A raw List field is
							// skipped entirely.
							Class<?> genericClazz = (Class<?>) pt
									.getActualTypeArguments()[0];
							List<?> list = ArrayList.class.newInstance();
							field.set(obj, list);
							parseArray(list, genericClazz,
									jo.getJSONArray(field.getName()));
						}
					}
				} else { // 其它对象
					// A nested object field needs a public no-arg constructor, and its JSON value
					// must be an object.
					Object newObj = field.getType().newInstance();
					field.set(obj, newObj);
					parseObj(newObj, jo.getJSONObject(field.getName()));
				}
			}

		}
	}

	@SuppressWarnings("rawtypes")
	private static boolean isValue(Class c) {
		String name = c.getSimpleName();
		if (name.equals("String") || name.equalsIgnoreCase("Integer")
				|| name.equalsIgnoreCase("Boolean") || name.equalsIgnoreCase("Long")
				|| name.equalsIgnoreCase("Double") || name.equalsIgnoreCase("Float")) {
			return true;
		}
		return false;
	}

	/**
	 * Primitives and any java.lang type count as plain values.
	 */
	private static boolean isValue(Field c) {
		if (c.getType().isPrimitive()) {
			return true;
		} else if (c.getType().getName().startsWith("java.lang")) {
			return true;
		}
		return false;
	}
	
	private static boolean isStringArrary(Field c){
		// "[Ljava.lang.String" is the JVM class name for String[].
		return c.getType().getName().startsWith("[Ljava.lang.String");
	}
	private static boolean isDate(Field c){
		return c.getType().getName().equals("java.util.Date");
	}
}
