// Stand-in for db4o's EmbeddedConfiguration (not served). The store always loads and writes whole
// objects and scans for queries, so depths and indexes change nothing here.
package com.db4o.config;

public class EmbeddedConfiguration {

	final CommonConfiguration common = new CommonConfiguration();

	public CommonConfiguration common() {
		return common;
	}

	public static class CommonConfiguration {
		public void activationDepth(int depth) {
		}

		public void updateDepth(int depth) {
		}

		public void maxStackDepth(int depth) {
		}

		public ObjectClass objectClass(Object clazz) {
			return new ObjectClass();
		}
	}

	public static class ObjectClass {
		public ObjectField objectField(String name) {
			return new ObjectField();
		}
	}

	public static class ObjectField {
		public void indexed(boolean flag) {
		}
	}
}
