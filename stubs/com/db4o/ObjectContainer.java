// Stand-in for db4o's ObjectContainer (not served): objects of one file, kept as Kryo records.
package com.db4o;

import com.db4o.query.Query;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.serializers.CompatibleFieldSerializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;

import org.objenesis.strategy.StdInstantiatorStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each stored object has an id. store() keeps a record of the object as it is at that moment,
 * commit() writes all records to the file, close() commits. The objects read or stored through
 * this container stay the same instances while it is open, so storing one again updates its
 * record.
 */
public class ObjectContainer {

	final File file;
	final Kryo kryo = new Kryo();
	final Map<Long, byte[]> records = new LinkedHashMap<Long, byte[]>();
	final Map<Long, Object> objects = new LinkedHashMap<Long, Object>();
	final Map<Object, Long> ids = new IdentityHashMap<Object, Long>();
	long nextId = 1;
	boolean changed;

	ObjectContainer(String path) {
		kryo.setRegistrationRequired(false);
		kryo.setReferences(true);
		// records keep their field names, so a file stays readable when a class gains a field
		kryo.setDefaultSerializer(CompatibleFieldSerializer.class);
		kryo.setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
		// java.io keeps File's fields closed to reflection: a File is written as its path
		kryo.addDefaultSerializer(File.class, new Serializer<File>() {
			public void write(Kryo kryo, Output out, File f) {
				out.writeString(f.getPath());
			}

			public File read(Kryo kryo, Input in, Class<? extends File> type) {
				return new File(in.readString());
			}
		});
		file = new File(path);
		if (file.length() == 0) return;
		try (Input in = new Input(new FileInputStream(file))) {
			for (int n = in.readInt(); n > 0; n--) {
				long id = in.readLong();
				byte[] record = in.readBytes(in.readInt());
				records.put(id, record);
				objects.put(id, kryo.readClassAndObject(new Input(record)));
				ids.put(objects.get(id), id);
				nextId = Math.max(nextId, id + 1);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void store(Object object) {
		Long id = ids.get(object);
		if (id == null) {
			id = nextId++;
			ids.put(object, id);
			objects.put(id, object);
		}
		Output out = new Output(1024, -1);
		kryo.writeClassAndObject(out, object);
		records.put(id, out.toBytes());
		changed = true;
	}

	public void delete(Object object) {
		Long id = ids.remove(object);
		if (id != null) {
			objects.remove(id);
			records.remove(id);
			changed = true;
		}
	}

	/**
	 * Writes the file only when something was stored or deleted since the last commit.
	 */
	public void commit() {
		if (!changed) return;
		changed = false;
		try (Output out = new Output(new FileOutputStream(file))) {
			out.writeInt(records.size());
			for (Map.Entry<Long, byte[]> e : records.entrySet()) {
				out.writeLong(e.getKey());
				out.writeInt(e.getValue().length);
				out.writeBytes(e.getValue());
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean close() {
		commit();
		return true;
	}

	public Query query() {
		return new Query(this);
	}

	/**
	 * The stored objects in the order they were first stored.
	 */
	public List<Object> objects() {
		return new ArrayList<Object>(objects.values());
	}
}
