/*
 * Looks up a book by ISBN, turns the JSON reply into result records plus a set of detail URLs, and
 * opens the screen that fits how many results came back. search drives the flow: it fetches the
 * reply, strips a fixed HTML comment, parses it, and gathers the bookinfo entries and then the
 * others entries. More than one result opens a list screen. Exactly one opens a detail screen.
 * None falls back to a web page from gcurl or errorurl. Calling setFinished before the check in
 * search makes it return null without opening anything.
 */
package com.gartetor.scholarship.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chaoxing.core.util.StringUtil;
import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.ScholarshipWebInterfaces;
import com.gartetor.util.NetUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ISBNSearcher {
	
	private Context context;
	
	/**
	 * Set on each search call and read later by setDetailInfo, which passes it on as the detailUrl
	 * extra.
	 */
	private String searchUrl;

	/**
	 * Never cleared once set, so every later search on this instance parses the reply and then
	 * returns null.
	 */
	private boolean isFinished;
	
	public ISBNSearcher(Context context){
		this.context = context;
	}
	
	public List<SearchResultInfo> search(String isbn, String domain) throws Exception{
		// The format string receives isbn first and domain second.
		searchUrl = String.format(ScholarshipWebInterfaces.ISBN_SEARCH_BASE_URL, isbn, domain);
		
		String jsonString = NetUtil.getString(searchUrl);
		
		// Stays null when the reply is empty, so an empty reply returns null and opens no screen.
		ArrayList<SearchResultInfo> searchResults = null;
		
		if(!TextUtils.isEmpty(jsonString)){
			// Removes a fixed HTML comment from the reply so the remaining text can be parsed as a
			// JSONObject.
			jsonString = jsonString.replace("<!-- 为IPhone提供的辨别图书详细信息页的一些功能，存在则显示相应的链接 -->", "");
			JSONObject jsonResult = new JSONObject(jsonString);
			searchResults = new ArrayList<SearchResultInfo>();
			getSearchResults(searchResults, jsonResult);
			
			// The detail URLs are read from the top level of the same JSON object that holds the
			// result arrays.
			BookDetailUrlInfo bookDetailUrlInfo = parseDetailUrlInfo(jsonResult);
			
			// Checked only after the fetch and parse, so a setFinished call made while that work
			// runs still stops any screen from opening.
			if(isFinished){
				return null;
			}
			// For example, one bookinfo entry plus one others entry gives a size of 2, so the list
			// screen opens.
			if(searchResults.size() > 1){
				gotoISBNSearchBookListActivity(searchResults, isbn);
			}else {
				if(searchResults.size() > 0){
					SearchResultInfo searchResultInfo = searchResults.get(0);
					if(bookDetailUrlInfo == null){
						throw new Exception("no result exception");
					}
					// The detail screen receives the cleaned JSON text, not the raw reply.
					setDetailInfo(searchResultInfo, bookDetailUrlInfo, jsonString);
				}else{
					if(bookDetailUrlInfo == null){
						throw new Exception("no result exception");
					}
					
					// gcurl is tried before errorurl. optString yields an empty string for a
					// missing key, so the check moves on to errorurl, and the method throws when
					// both are empty.
					String gcUrl = bookDetailUrlInfo.getGcurl();
					if(!StringUtil.isEmpty(gcUrl)){
						setWebView(gcUrl);
					}else if(!StringUtil.isEmpty(bookDetailUrlInfo.getErrorurl())){
						setWebView(bookDetailUrlInfo.getErrorurl());
					}else{
						throw new Exception("no result exception");
					}
				}
			}
		}
		return searchResults;
	}

	/**
	 * bookinfo 和 others
	 * @param searchResults
	 * @param jsonResult
	 */
	private void getSearchResults(List<SearchResultInfo> searchResults, JSONObject jsonResult) {
		// bookinfo entries are added before others entries, so index 0 is the first bookinfo entry
		// whenever one exists.
		JSONArray jsonBookInfos = jsonResult.optJSONArray("bookinfo");
		parseSearchResults(searchResults, jsonBookInfos);
		
		JSONArray jsonOtherBooks = jsonResult.optJSONArray("others");
		parseSearchResults(searchResults, jsonOtherBooks);
	}
	
	private BookDetailUrlInfo parseDetailUrlInfo(JSONObject jsonDetailUrlInfo){
		BookDetailUrlInfo bookDetailUrlInfo = new BookDetailUrlInfo();
		bookDetailUrlInfo.setGcurl(jsonDetailUrlInfo.optString("gcurl"));
		bookDetailUrlInfo.setReadurl(jsonDetailUrlInfo.optString("readurl"));
		bookDetailUrlInfo.setDownurl(jsonDetailUrlInfo.optString("downurl"));
		bookDetailUrlInfo.setEpuburl(jsonDetailUrlInfo.optString("epuburl"));
		bookDetailUrlInfo.setFirsturl(jsonDetailUrlInfo.optString("firsturl"));
		bookDetailUrlInfo.setOthergcurl(jsonDetailUrlInfo.optString("othergcurl"));
		bookDetailUrlInfo.setWenzhaiurl(jsonDetailUrlInfo.optString("wenzhaiurl"));
		bookDetailUrlInfo.setCommenturl(jsonDetailUrlInfo.optString("commenturl"));
		bookDetailUrlInfo.setRecommendBuyUrl(jsonDetailUrlInfo.optString("recommendbuy"));
		bookDetailUrlInfo.setErrorurl(jsonDetailUrlInfo.optString("errorurl"));
		return bookDetailUrlInfo;
	}
	
	/**
	 * A missing array adds nothing, and entries that are not objects are skipped, so the list can
	 * be shorter than the array.
	 */
	private void parseSearchResults(List<SearchResultInfo> searchResults, JSONArray jsonResults){
		if(jsonResults != null){
			for(int i = 0; i < jsonResults.length(); i++){
				JSONObject jsonBookInfo = jsonResults.optJSONObject(i);
				if(jsonBookInfo != null){
					SearchResultInfo result = parseSearchResult(jsonBookInfo);
					searchResults.add(result);
				}
			}
		}
	}
	
	private SearchResultInfo parseSearchResult(JSONObject jsonResultInfo){
		SearchResultInfo searchResultInfo = new SearchResultInfo();
		searchResultInfo.setAuthor(jsonResultInfo.optString("author"));
		searchResultInfo.setCoverUrl(jsonResultInfo.optString("coverurl"));
		searchResultInfo.setIntroduce(jsonResultInfo.optString("introduce"));
		searchResultInfo.setPdfUrl(jsonResultInfo.optString("pdfurl"));
		searchResultInfo.setReadUrl(jsonResultInfo.optString("readurl"));
		searchResultInfo.setTitle(jsonResultInfo.optString("title"));
		searchResultInfo.setUrl(jsonResultInfo.optString("url"));
		searchResultInfo.setYear(jsonResultInfo.optString("year"));
		searchResultInfo.setPublisher(jsonResultInfo.optString("publisher"));
		searchResultInfo.setIsbn(jsonResultInfo.optString("isbn"));
		searchResultInfo.setSsnum(jsonResultInfo.optString("ssnum"));
		searchResultInfo.setDxid(jsonResultInfo.optString("dxid"));
		searchResultInfo.setPages(jsonResultInfo.optString("pages"));
		searchResultInfo.setHasFirst(jsonResultInfo.optBoolean("hasfirst"));
		
		// publishdate fills the year only when year is missing or empty.
		if(StringUtil.isEmpty(searchResultInfo.getYear())){
			searchResultInfo.setYear(jsonResultInfo.optString("publishdate"));
		}
		searchResultInfo.setDetailUrl(jsonResultInfo.optString("interfdetailurl"));
		return searchResultInfo;
	}
	
	private void gotoISBNSearchBookListActivity(ArrayList<SearchResultInfo> searchResults, String isbn){
		Intent intent = new Intent(context, ISBNSearchBookListActivity.class);
        // putParcelableArrayListExtra requires SearchResultInfo to be Parcelable.
        intent.putParcelableArrayListExtra("searchResults", searchResults);
        intent.putExtra("ISBN", isbn);
        startActivity(intent);
	}
	
	private void setDetailInfo(SearchResultInfo searchResultInfo, BookDetailUrlInfo bookDetailUrlInfo, String jsonString){
		Intent intent = new Intent(context, BookDetailActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("bookDetailUrlInfo", bookDetailUrlInfo);
		intent.putExtra("searchResultInfo", searchResultInfo);
		intent.putExtra("detailUrl", searchUrl);
		intent.putExtra("jsonString", jsonString);
		intent.putExtra(BookDetailActivity.DX_NUMBER, searchResultInfo.getDxid());
		// d stays an empty string when there is no detail URL. Otherwise it is the "d" parameter
		// taken from the parsed detail URL.
		String d = "";
		if(!StringUtil.isEmpty(searchResultInfo.getDetailUrl())){
			d = NetUtil.getParam(NetUtil.parseUrl(searchResultInfo.getDetailUrl()), "d");
		}
		intent.putExtra("d", d);
		startActivity(intent);
	}
	
	private void setWebView(String gcUrl){
		try {
			@SuppressWarnings("rawtypes")
			Class viewerClass = Class.forName("com.gartetor.dongguan.ui.DGWebAppWebViewer");
			Intent intent = new Intent(context, viewerClass);
			
			@SuppressWarnings("rawtypes")
			Class paramsClass = Class.forName("com.gartetor.document.WebViewerParams");
			@SuppressWarnings("unchecked")
			Object params = paramsClass.newInstance(); 
			@SuppressWarnings("unchecked")
			Method setUrl = paramsClass.getMethod("setUrl", String.class);
			setUrl.invoke(params, gcUrl);
			@SuppressWarnings("unchecked")
			Method setUseClientTool = paramsClass.getMethod("setUseClientTool", int.class);
			setUseClientTool.invoke(params, 1);
			@SuppressWarnings("unchecked")
			Method setTitle = paramsClass.getMethod("setTitle", String.class);
			setTitle.invoke(params, "条码扫描结果");
			
			// The reflected params object is cast to Parcelable so it can travel as an intent
			// extra.
			intent.putExtra("webViewerParams", (Parcelable)params);
			
			startActivity(intent);
		} catch (Exception e) {
			// This fallback passes only the URL, not the title or the client-tool setting.
			Intent intent = new Intent(context, ISBNSearchWebResult.class);
			intent.putExtra("gcUrl", gcUrl);
			startActivity(intent);
		}
	}
	
	private void startActivity(Intent intent){
		// Every screen this class opens is started from the Context given to the constructor.
		context.startActivity(intent);
	}
	
	public void setFinished(){
		isFinished = true;
	}
}
