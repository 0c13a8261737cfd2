/*
 * Runs db4o queries over entity class T, matched against per-position fields: "z<i>" for
 * characters, "m<i>" for letters and "p<i>" for space-separated tokens. The character and letter
 * searches record the result count and a type label through setSize and setInputType. query(word)
 * picks the search. Words passing isWord get a letter match, which falls back to a token match
 * when it finds nothing. All other input gets a character match. Any query returns db4o's result
 * set directly.
 */
package pririnex.index;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.query.Constraint;
import com.db4o.query.Query;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import pririnex.zidian.ZDQuery;

public class IndexQuery<T> extends ZDQuery<T>{
	ObjectContainer db;
	Class entityClass;

	public IndexQuery(ObjectContainer db){
		this.db = db;
		// Works only when the runtime class directly extends IndexQuery with a concrete type, as
		// in new IndexQuery<Entry>(db){}. Otherwise the type argument is a type variable and the
		// cast to Class throws.
		entityClass = (Class)((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}
	
	/**
	 * ORs equality tests on fields z0 through z(indexCount-1): with the default 3, an entity
	 * matches when z0, z1 or z2 equals the whole word.
	 */
	public List<T> queryZi(String word){
		Query query = db.query();
		query.constrain(entityClass);
		Constraint root = null;
		
		for (int i = 0; i < indexCount; i++) {
			if(root!=null){
				root = query.descend("z"+i).constrain(word).or(root);
			}
			else{
				root = query.descend("z"+i).constrain(word);
			}
		}
		ObjectSet<T> result = query.execute();
		setSize(result.size());
		setInputType("单字");
		return result;
	}
	
	public List<T> queryZM(String word){
		Query query = db.query();
		query.constrain(entityClass);
		Constraint root = null;
		
		// Spaces, '?' and '_' act as wildcards. The position counter still advances, so "a?c"
		// constrains m0 to 'a' and m2 to 'c'.
		for (int i = 0; i < word.length(); i++) {
			if(word.charAt(i) == ' '||word.charAt(i) == '?'||word.charAt(i) == '_'){
				continue;
			}
			if(root!=null){
				root = query.descend("m"+i).constrain(word.charAt(i)).and(root);
			}
			else{
				root = query.descend("m"+i).constrain(word.charAt(i));
			}
		}
		ObjectSet<T> result = query.execute();
		setSize(result.size());
		setInputType("字母");
		return result;
	}

	public List<T> queryString(String word){
		System.out.println("query "+word+" "+entityClass.getName());
		Query query = db.query();
		query.constrain(entityClass);
		Constraint root = null;
		
		// The same positional wildcard rule as queryZM, applied to the z fields with Character
		// values.
		for (int i = 0; i < word.length(); i++) {
			if(word.charAt(i) == ' '||word.charAt(i) == '?'||word.charAt(i) == '_'){
				continue;
			}
			System.out.println("query "+word.charAt(i));
			if(root!=null){
				root = query.descend("z"+i).constrain(word.charAt(i)).and(root);
			}
			else{
				root = query.descend("z"+i).constrain(word.charAt(i));
			}
		}
		ObjectSet<T> result = query.execute();
		setSize(result.size());
		setInputType("关键字");
		return result;
	}

	public Class getEntityClass() {
		return entityClass;
	}


	public void setEntityClass(Class entityClass) {
		this.entityClass = entityClass;
	}

	public ObjectContainer getDb() {
		return db;
	}

	public void setDb(ObjectContainer db) {
		this.db = db;
	}

	/**
	 * Only queryZi reads this count.
	 */
	int indexCount = 3;
	
	public int getIndexCount() {
		return indexCount;
	}

	public void setIndexCount(int indexCount) {
		this.indexCount = indexCount;
	}

	@Override
	public List query(String word) {
		// The word is normalized before dispatch, so the letter and token searches only see
		// lowercase, trimmed input.
		word = word.toLowerCase().trim();
		List<T> result = null;
		if(isWord(word)){
			result = queryZM(word);
		if(result.size() == 0){
			// This fallback does not call setSize or setInputType, so those keep the values
			// queryZM just set.
			result = queryPinyin(word);
		}
		}
		else{
			result = queryString(word);
		}
		return result;
	}

	public List queryPinyin(String word) {
		// Splitting on single spaces maps "ni hao" to p0="ni" AND p1="hao". Doubled spaces produce
		// empty tokens, which are constrained as "" too.
		String[] pinyins = word.split(" ");
		Query query = db.query();
		query.constrain(entityClass);
		Constraint root = null;
		for (int i = 0; i < pinyins.length; i++) {
			if(root!=null){
				root = query.descend("p"+i).constrain(pinyins[i]).and(root);
			}
			else{
				root = query.descend("p"+i).constrain(pinyins[i]);
			}
		}
		return query.execute();
	}
	
	public List queryStart(char z) {
		Query query = db.query();
		query.constrain(entityClass);
		query.descend("z0").constrain(z);
		return query.execute();
	}
	
	public List queryRandom(int max) {
		Query query = db.query();
		query.constrain(entityClass);
		List result = new ArrayList();
		List<T> rows = query.execute();
		// Returns a contiguous run of up to max rows. With 10 rows and max 3, start is 0..6 and
		// rows start..start+2 are returned. When there are no more than max rows, start is 0 and
		// every row is returned.
		int start = (int)(Math.random()*Math.max(0, rows.size()-max));
		for (int i = start;i<start+max && i<rows.size(); i++) {
			result.add(rows.get(i));
		}
		return result;
	}
	
	public List queryRandom(Query query,int max) {
		List result = new ArrayList();
		List<T> rows = query.execute();
		int start = (int)(Math.random()*Math.max(0, rows.size()-max));
		for (int i = start;i<start+max && i<rows.size(); i++) {
			result.add(rows.get(i));
		}
		return result;
	}
	
	public  T findRandom() {
		Query query = db.query();
		query.constrain(entityClass);
		List<T> rows = query.execute();
		int count = rows.size();
		int i = (int)(Math.random()*count);
		// Returns null when no entity of the class exists.
		return  count == 0 ? null : rows.get(i);
	}
	
	public T findRandom(Query query) {
		List<T> rows = query.execute();
		return  rows.isEmpty() ? null : rows.get((int)(Math.random()*rows.size()));
	}
	
	public List queryEnd(char z) {
		Query query = db.query();
		query.constrain(entityClass);
		// Constrains the single field named by this literal to the given character.
		query.descend("尾").constrain(z);;
		return query.execute();
	}

	@Override
	public List queryAll() {
		Query query =db.query();
		query.constrain(entityClass);
		return query.execute();
	}
	
	@Override
	public List queryBy(String field,Object value) {
		Query query =db.query();
		query.constrain(entityClass);
		query.descend(field).constrain(value);
		return query.execute();
	}
}
