/*
 * A lazy list that maps a source list of index entries to entities fetched from a db4o container.
 * The constructor constrains a query to the entity class, which is the second type argument of the
 * concrete subclass. It then lets the subclass add constraints through query(Query) and executes
 * the query once. get fills the backing list in order by taking, for each index entry, the result
 * row at that entry's id. size reports the source length, not how many items are filled.
 */
package pririnex.index;

import com.db4o.ObjectContainer;
import com.db4o.query.Query;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public abstract class IndexList<S extends Index,T> extends ArrayList<T> {

	private static final long serialVersionUID = -1314890755555979208L;
	ObjectContainer db;
	int top;
	Class entityClass ;
	List<S>source;

	List<T>list;
	protected Query query;
	public abstract void query(Query query); 
	
    public void doLocalQuery(){
    	query(query);
    	list = query.execute(); 
    }

	public IndexList(ObjectContainer db,List<S> source) {
		this.db = db;
		this.source = source;
		query = db.query();
		entityClass = (Class)((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
		query.constrain(entityClass);
		doLocalQuery();
	}

	/**
	 * Picks a result row by the entry's id, so each id must be a valid position in the executed
	 * query result.
	 */
	public T doData(int offset,S index){
		return list.get(index.getId());
	}
	S current;
	@Override
	public T get(int index) {
		
		// Items are appended strictly in sequence, source.get(top) after source.get(top - 1), up
		// to the requested index.
		while (index >= top) {
			S e = source.get(top);
			top++; 
			current = e;
			add(doData(top - 1,e));
		}
		// An index at or past the source length makes source.get throw before this point is
		// reached.
		if (index < super.size()) {
			return super.get(index);
		}
		return null;
	}

	@Override
	public int size() {
		return source.size();
	}

	@Override
	public String toString() {
		StringBuffer tb = new StringBuffer();
		for (int i = 0; i < source.size(); i++) {
			tb.append("\n");
			tb.append(get(i));
		}
		return tb.toString();
	}

	public ObjectContainer getDb() {
		return db;
	}

	public void setDb(ObjectContainer db) {
		this.db = db;
	}

	
	public Class getEntityClass() {
		return entityClass;
	}

	public void setEntityClass(Class entityClass) {
		this.entityClass = entityClass;
	}
}
