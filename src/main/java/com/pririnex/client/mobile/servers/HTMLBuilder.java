/*
 * Builds an HTML page as a string by appending to one buffer. The constructor opens the html
 * element and toString closes it, and the chained methods in between add markup and return the
 * same builder. attr edits the opening tag that was just written. The no-argument endTag closes
 * whichever name the latest startTag recorded.
 */
package com.pririnex.client.mobile.servers;

public class HTMLBuilder {
   /**
    * Name given to the latest startTag; after nested startTag calls it holds the innermost one.
    */
   String tagName;

StringBuffer html = new StringBuffer();

public HTMLBuilder() {
	html.append("<html>");
}

public HTMLBuilder startBody() {
	return startTag("body");
}

public HTMLBuilder endBody() {
	return endTag("body");
}

public HTMLBuilder style(String style) {
	this.startTag("style").html(style).endTag();
	return this;
}

public HTMLBuilder script(String script) {
	this.startTag("script").html(script).endTag();
	return this;
}

public HTMLBuilder addScript(String script) {
	this.startTag("script").attr("src", script).endTag();
	return this;
}

public HTMLBuilder addStyle(String src) {
	this.startTag("link").attr("type", "text/css").attr("rel", "stylesheet").attr("href", src).endTag();
	return this;
}

public HTMLBuilder startTag(String tagName) {
	this.tagName = tagName;
	html.append("<").append(tagName).append(">");
	return this;
}

public HTMLBuilder attr(String attr, String value) {
	// Drops the buffer's last character, expected to be the '>' of a tag just opened, and puts the
	// attribute before a new '>': "<div>" then attr("class","abc") gives "<div class="abc">". Call
	// only right after startTag or another attr.
	html.deleteCharAt(html.length() - 1).append(" ").append(attr).append("=\"").append(value).append("\">");
	return this;
}

public HTMLBuilder html(String content) {
	html.append(content);
	return this;
}

public HTMLBuilder endTag() {
	return endTag(tagName);
}

public HTMLBuilder endTag(String tagName) {
	html.append("</").append(tagName).append(">");
	return this;
}

public HTMLBuilder html() {
	return this;
}

@Override
public String toString() {
	// Each call appends another closing tag, so call it once when the page is complete.
	html.append("</html>");
	return html.toString();
}

}
