/*
 * Reflection helpers for entity objects. add copies a keyword's leading characters into setZ0,
 * setZ1 and onward. set and get call a named public method and silently ignore any reflection
 * failure. toString lists the value of every public method whose name starts with "get".
 */
package pririnex.index;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IndexService {

	public static void add(IndexEntry index, String keyword) {
		// Keywords longer than six characters are cut to seven: "abcdefgh" fills setZ0 through
		// setZ6. Shorter keywords use their full length.
		int len = keyword.length() > 6 ? 7 : keyword.length();
		for (int i = 0; i < len; i++) {
			System.out.println(i);
			char v = keyword.charAt(i);
			set(index, "setZ" + i, v + "");
		}
	}

	public static void set(Object entity, String name, Object value) {
		try {
			// The setter is found by the value's exact runtime class, so a String value only
			// matches a method declared with a String parameter.
			entity.getClass().getMethod(name, value.getClass())
					.invoke(entity, value);
		} catch (SecurityException | NoSuchMethodException
				| IllegalArgumentException | IllegalAccessException
				| InvocationTargetException e) {
		}
	}

	public static Object get(Object entity, String name) {
		try {
			return entity.getClass().getMethod(name).invoke(entity);
		} catch (SecurityException | NoSuchMethodException
				| IllegalArgumentException | IllegalAccessException
				| InvocationTargetException e) {
		}
		return null;
	}

	public static String toString(Object entity) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("{/n");
		// getMethods includes inherited public methods, so getClass also appears in the output, as
		// "Class:".
		for (Method method : entity.getClass().getMethods()) {
			if (method.getName().startsWith("get")) {
				try {
					Object o = method.invoke(entity);
					stringBuffer.append(method.getName().substring(3));
					stringBuffer.append(":");
					stringBuffer.append(o);
					stringBuffer.append(" ");
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		stringBuffer.append("}\n\n=====");
		return stringBuffer.toString();
	}

}
