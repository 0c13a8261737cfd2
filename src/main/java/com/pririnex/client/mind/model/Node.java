/*
 * Model contract for one mind-map node: tree links (parent, index, level, children count), content
 * (text, memo, label, image, icons, files), presentation (style, renderer, action, view id) and an
 * open or closed status. NodeHolder and BasicRenderer read style(), renderer(), getStatus() and
 * getLabel() while laying out and drawing, and NodeHolder.loadNode writes the index and children
 * count as it builds the tree.
 */
package com.pririnex.client.mind.model;

import com.pririnex.client.models.Timeable;

import java.util.List;

public interface Node extends Timeable {

    /**
     * BasicRenderer.reset collapses a node only when its status equals STATUS_CLOSE; any other
     * value, STATUS_OPEN included, lays its children out.
     */
    int STATUS_CLOSE = -1;
    int STATUS_OPEN = 1;

    Node parent();
    void parent(Node parent);
	Node add (Node node);

    void setIndex(int index);
    int getIndex();

    String getText();
    void setText(String text);

	String getImageId();
    void setImageId(String imageId);

    String getParentId();
    void setParentId(String parent);

    List<Icon> getIcons();
    void setIcons(List<Icon> icons);

	boolean isStyleTemplate();

	Style style();
	Style getStyle();
	void setStyle(Style style);
	void setStyleTemplate(boolean styleTemplate);

	/**
	 * renderer() and style() are the accessors NodeHolder and BasicRenderer call during layout and
	 * drawing.
	 */
	Renderer renderer();
	Renderer getRenderer();
	void setRenderer(Renderer renderer);

	Action getAction();
	void setAction(Action action);

	String getImageURL();
	void setImageURL(String imageURL);
	
    String getId();
    void setId(String id);
    long getCreateTime();
    void setCreateTime(long createTime);
    long getModifyTime();
    void setModifyTime(long modifyTime);
    String getMemo();
    void setMemo (String memo);

	int getLevel();
	void setLevel(int level);
	void setChildrenCount(int childrenCount);
    int getChildrenCount();
	void store();
	int getViewId();
	void setViewId(int viewId);
	String getGroup();
	List<Resource> getFiles();

    String getLabel();
    void setLabel(String label);

    void setStatus(int status);
    int getStatus();
}
