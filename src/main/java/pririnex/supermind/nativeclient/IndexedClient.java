package pririnex.supermind.nativeclient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexDeletionPolicy;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.InvalidTokenOffsetsException;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.lucene.search.highlight.SimpleSpanFragmenter;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.SimpleFSDirectory;
import org.apache.lucene.util.Version;
import org.wltea.analyzer.lucene.IKAnalyzer;

import pririnex.supermind.activitys.MainActivity;

@SuppressLint("NewApi") 
public class IndexedClient implements IIndexedClient{
	/**
	 * The same analyzer tokenizes indexed text, parsed queries and highlighted fragments, so query
	 * terms line up with indexed terms.
	 */
	public Analyzer analyzer = new IKAnalyzer(true);
	protected IndexWriter indexWriter = null;
	protected Directory directory = null;
	protected File indexFile;
	private IndexDeletionPolicy deletionPolicy;
	Context c;
	public IndexedClient(Context c) {
		this.c = c;
	}

	public void testAll() {

		System.out.println("test start");

		openWriter("test");
		appendIndex("a","AAAA","AA BB CC 测试A 测试b ","{}",false);
		appendIndex("b","BBBB","AA BB CC BBB 测试A 测试a ","{}",true);
		appendIndex("c","CCCC","AA BB CC CCC 测试A 测试b ","{}",true);
		appendIndex("d","DDDD","AA BB CC DDD 测试A 测试c ","{}",false);
		appendIndex("e","EEEE","AA BB CC EEE 测试A 测试d ","{}",false);
		closeWriter();
		
		openSearch("test");
		String result1 = search("keyword", "BBB");
		Toast.makeText(MainActivity.context, result1, Toast.LENGTH_LONG).show();
		System.out.println("search result " + result1);
		String result2 = search("keyword", "测试A");
		System.out.println("search result " + result2);
		String result3 = search("keyword", "BBB");
		System.out.println("search result " + result3);
		System.out.println("==========\n==========\n========\n==========\n\n\n\n\n\n");
	}
	/**
	 * Statistics for rebuildIndex, which zeroes them; doFileItem, doSheetLine and parseKeyword
	 * increment them during a walk.
	 */
	int fileTotal;
	int sheetTotal;
	int topicTotal;
	int charTotal;
	/**
	 * Depth-first recursion; listFiles returns null for a non-directory or an unreadable folder,
	 * which ends that branch.
	 */
	public void walk(File root) {
	    File[] files = root.listFiles();
	    if (files == null) return;
	    for (File f : files){
		    if(f.isDirectory())
		        this.walk(f); 
		    else{
		    	if(f.getName().toLowerCase().endsWith(".mind.html"))doFileItem(f);
		    }
	    }
	}
	private void doFileItem(File f) {

		fileTotal ++;
		// The id prefix is the modification time followed by the path relative to defaultPath,
		// e.g. a file at defaultPath + "/a/b.mind.html" modified at 1700 gives
		// "1700/a/b.mind.html".
		String url = f.lastModified()+f.getAbsolutePath().substring( FilesNativeClient.defaultPath.length());
		BufferedReader br = null;
        String line = null;
        int sheetIndex = 0;
        boolean isSheet = false;
        try {
            br = new BufferedReader(new FileReader(f));
            // the line following a "/*-sheet" marker holds the sheet data
            while ((line = br.readLine()) != null) {
            	// The flag is checked before the marker test, so the marker line itself is skipped
            	// and only the line right after it is parsed as sheet data.
            	if(isSheet){
	            	doSheetLine(sheetIndex,url, line);
	            	sheetIndex++;
	            	isSheet = false;
            	}
            	if(line.startsWith("/*-sheet")){
            		isSheet = true;
            	}
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
        	if (br != null) try {
				br.close();
			} catch (IOException e) {}
        }
	}
	/**
	 * With url "1700/a/b.mind.html" and name "S1", the keyword starts ";1700;a;b.mind.html ; S1; "
	 * and the document id becomes "1700/a/b.mind.html#S1"; without a name the id is the bare url.
	 */
	private void doSheetLine(int index,String url,String line) {
		sheetTotal ++;
		StringBuffer sb = new StringBuffer();
		String nameTag = "\"name\":\"";
		int p1 = line.indexOf(nameTag);
		int p2 = line.indexOf("\"",p1  + nameTag.length() + 2);
		String sid;
		if(p1 > -1 && p2 > -1){
			sid = line.substring(p1 + nameTag.length(),p2);
			
			sb.append(url.replace('/', ';'));
			sb.append(" ; ");
			sb.append(sid);
			sb.append("; ");

			
			sid = url + "#" + sid;
		}else{
			sid = url;
		}
		
		// Topics are always appended with a separator, even when none were found; label and memo
		// are added only when more than two characters were collected.
		sb.append(parseKeyword("\"topic\":\"",line).toString());
		sb.append("; ");
		StringBuffer label = parseKeyword("\"label\":\"",line);
		if(label.length() > 2){
			sb.append(label.toString());
			sb.append("; ");
		}
		StringBuffer memo = parseKeyword("\"memo\":\"",line);
		if(memo.length() > 2){
			sb.append(memo.toString());
			sb.append("; ");
		}
		appendIndex(sid,url,sb.toString(),"{}",false);
	}
	private StringBuffer parseKeyword(String ktag,String line) {
		String[] datas = line.split(ktag);
		StringBuffer result = new StringBuffer();
		String tmp = null;
        for(int i = 0;i < datas.length;i++){
        	tmp = datas[i];
        	int p1 = tmp.indexOf("\"");
        	if(p1 > 1){
        		String val = tmp.substring(0,p1);
        		if(!val.startsWith("主题") && val.length() > 1){
        			topicTotal ++;
        			charTotal += val.length();
        			result.append(val);
        			// The separator depends on the value's length p1: "abcdefghi" (9) gets "; ",
        			// "abcde" (5) gets ", ", and "abc" (3) gets "、".
        			if(p1 > 8){
        				result.append("; ");
        			}else if(p1 > 4){
        				result.append(", ");
        			}else {
        				result.append("、");
        			}
        		}
        	}
        }
		return result;
	}
	
	/**
	 * Static, so one searcher is shared by every instance and survives openSearch calls until
	 * closeSearch sets it back to null.
	 */
	private static IndexSearcher indexSearcher;
	/**
	 * Created once on indexFile and reused until close sets it back to null; appends between
	 * openWriter and closeWriter all go through it.
	 */
	public IndexWriter getIndexWriter() throws IOException { //init IndexWriter
		if(indexWriter == null){
			if(!indexFile.exists()) indexFile.mkdirs();
			directory = new SimpleFSDirectory(indexFile);
			// LIMITED caps how many terms are indexed per field.
			indexWriter = new IndexWriter(FSDirectory.open(indexFile), analyzer,deletionPolicy , IndexWriter.MaxFieldLength.LIMITED);
		}
		return indexWriter;
	}
	/**
	 * If opening fails, the exception is printed and null is returned.
	 */
	public IndexSearcher getIndexSearcher() { //init IndexSearcher
		if(indexSearcher == null && indexSearcher == null){
			try {
				if(!indexFile.exists()) indexFile.mkdirs();
				directory = new SimpleFSDirectory(indexFile);
				indexSearcher = new IndexSearcher(directory);
			} catch (Exception e) { e.printStackTrace(); }
		}
		return indexSearcher;
	}
	public void close() throws CorruptIndexException, IOException {
		// Calling getIndexWriter here creates a writer when none exists, so close commits pending
		// adds and deletes before releasing the files.
		getIndexWriter().commit();
		if (indexWriter != null){
			try {
				indexWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		indexWriter = null;

		if (directory != null)
			try {
				directory.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	@JavascriptInterface
	public String rebuildIndex() {
		// Releases the searcher before openWriter deletes the index files it reads.
		closeSearch();
		fileTotal = 0;
		sheetTotal = 0;
		topicTotal = 0;
		charTotal = 0;
		openWriter("test");
		this.walk(new File(FilesNativeClient.defaultPath));

		closeWriter();
		openSearch("test");
			
		// The counts are concatenated with no separator between them, e.g. "file : 3sheet : 7topic
		// : 20char : 150".
		return new StringBuffer().append("file : ").append(fileTotal).append("sheet : ").append(sheetTotal).append("topic : ").append(topicTotal).append("char : ").append(charTotal).toString();
	}

	@Override
	@JavascriptInterface
	public String appendIndex(String url,String title,String keyword,String data,boolean isCover) {
		// Deleting every document with the same id first replaces the entry instead of adding a
		// duplicate.
		if(isCover){
			try {
				getIndexWriter().deleteDocuments(new Term("id", url));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Document document = new Document();
		document.add(new Field("keyword", keyword, Field.Store.YES, Field.Index.ANALYZED));
		document.add(new Field("title", title, Field.Store.YES, Field.Index.ANALYZED));
		document.add(new Field("data", data, Field.Store.YES, Field.Index.NOT_ANALYZED));//存储原生数据字段
		document.add(new Field("id", url, Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field("time", String.valueOf(System.currentTimeMillis()),
				Field.Store.YES, Field.Index.NOT_ANALYZED));
		try {
			getIndexWriter().addDocument(document);
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The result is "{code:1}" whether or not the add succeeded, since failures are only
		// printed.
		return "{code:1}";
	}

	@Override
	@JavascriptInterface
	public String removeIndex(String url) {
		try {
			// Removes every document whose id equals url exactly; searches see the change only
			// after closeWriter commits.
			getIndexWriter().deleteDocuments(new Term("id", url));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "{code:1}";
	}

	@Override
	@JavascriptInterface
	public String openWriter(String dir) {
		File target = resolveIndexDir(dir);
		if(target == null) return "{code:0}";
		this.indexFile = target;
		if(!this.indexFile.exists())indexFile.mkdirs();
		else for (File file : indexFile.listFiles()) {
			file.delete();
		}
		return "{code:1}";
	}

	@Override
	@JavascriptInterface
	public String closeWriter() {
		try {
			close();
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "{code:1}";
	}

	@Override
	@JavascriptInterface
	public String openSearch(String dir) {
		File target = resolveIndexDir(dir);
		if(target == null) return "{code:0}";
		this.indexFile = target;
		// No searcher is opened here; if one is still cached from before, search keeps using it
		// until closeSearch is called.
		if(!this.indexFile.exists())indexFile.mkdirs();
		return "{code:1}";
	}

	private File resolveIndexDir(String dir) {
		String basePath = MainActivity.context.getDataDir().getAbsolutePath()+"/indexeds/";
		File target = new File(basePath + dir);
		try {
			String base = new File(basePath).getCanonicalPath();
			String path = target.getCanonicalPath();
			// Canonical paths stop dir from leaving the base, e.g. "test" resolves inside it while
			// "../x" resolves outside and yields null.
			if (path.equals(base) || path.startsWith(base + File.separator)) {
				return target;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	@JavascriptInterface
	public String search(String key, String q) {
		// The query string is parsed against field key, so search("keyword", "BBB") matches sheet
		// keyword text.
		QueryParser queryParser = new QueryParser(Version.LUCENE_30, key,
				analyzer);

		Query query;
		try {
			query = queryParser.parse(q);
			StringBuffer sb = new StringBuffer();
			// Only the 20 best-scoring documents are returned.
			TopDocs topDocs = getIndexSearcher().search(query, null, 20);
			ScoreDoc[] scoreDocs = topDocs.scoreDocs;
			QueryScorer scorer = new QueryScorer(query);
			SimpleHTMLFormatter simpleHTMLFormatter = new SimpleHTMLFormatter(
					"<span>", "</span>");
			SimpleSpanFragmenter fragmenter = new SimpleSpanFragmenter(scorer);
			Highlighter highlighter = new Highlighter(simpleHTMLFormatter,
					scorer);
			highlighter.setTextFragmenter(fragmenter);
			for (ScoreDoc scoreDoc : scoreDocs) {
				Document doc = indexSearcher.doc(scoreDoc.doc);
				// Each hit becomes one line, ">id : fragment".
				sb.append(">");
				sb.append(doc.get("id"));
				sb.append(" : ");
				String keyword = doc.get("keyword");
				TokenStream tokenStream = analyzer.tokenStream("keyword",
						new StringReader(keyword));
				try {
					// Re-tokenizes the stored keyword text and wraps matched terms in <span> tags;
					// null when no fragment scores, leaving just ">id : ".
					String highLightText = highlighter.getBestFragment(
							tokenStream, keyword);
					System.out.println(highLightText);
					if (highLightText != null)
						sb.append(highLightText.replace('{', ' ').replace('\t', ' ').replace('\n',' '));
					sb.append("\n");
				} catch (InvalidTokenOffsetsException e) {
					e.printStackTrace();
				}

			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Parse or I/O errors give an empty string, the same as no hits.
		return "";
	}

	@Override
	@JavascriptInterface
	public String closeSearch() {
		try {
			// Closes both the searcher and its directory, so the next search reopens the index and
			// sees newly committed changes.
			if (indexSearcher != null) {
				indexSearcher.close();
				indexSearcher = null;
				directory.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "{code:1}";
	}
}
