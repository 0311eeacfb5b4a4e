package com.gartetor.document;

/**
 * What a web viewer shows: a url or html, its title, and whether the client tool bar is used.
 */
public class WebViewerParams extends ParcelableDocument {

	private String url;
	private String html;
	private String title;
	private int useClientTool;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUseClientTool(int useClientTool) {
		this.useClientTool = useClientTool;
	}

	public static final Creator<WebViewerParams> CREATOR = new Creator<WebViewerParams>(WebViewerParams.class);
}
