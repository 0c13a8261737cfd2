/*
 * Holds one map node's data and resolves what it draws with. The parent link is transient, so in
 * storage only parentId and index tie a node to its parent, and parent() stays null until
 * parent(Node) or add sets it again. style() and renderer() walk up the parent links to the first
 * node with its own value, and they fall back to shared defaults when the chain ends. store hands
 * the node to MindManager's service to save.
 */
package com.pririnex.client.mind.model;

import com.pririnex.client.mind.services.MindManager;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * A node of the map. It is stored on its own and finds its parent by parentId; the parent link
 * itself is not stored and is set again when the tree is loaded. Without a style or renderer of
 * its own it uses its parent's, up to the sheet.
 */
public class BasicNode implements Node {
	String id;
	String parentId;
	transient Node parent;
	int index;
	String text;
	String memo;
	String label;
	String imageId;
	String imageURL;
	String group;
	long createTime;
	long modifyTime;
	int modifyCount;
	int level;
	int childrenCount;
	int viewId;
	int status = STATUS_OPEN;
	boolean styleTemplate;
	Style style;
	Renderer renderer;
	Action action;
	List<Icon> icons;
	List<Resource> files;

	/**
	 * One instance is shared by every node whose chain has no style, so changing the object
	 * style() returns can change it for all such nodes.
	 */
	static final Style DEFAULT_STYLE = new BasicStyle();
	static final Renderer DEFAULT_RENDERER = new BasicRenderer();

	public BasicNode() {
	}

	public BasicNode(String text) {
		// The id is random, and modifyTime equals createTime until setModifyTime changes it.
		this.id = UUID.randomUUID().toString();
		this.text = text;
		this.createTime = new Date().getTime();
		this.modifyTime = createTime;
	}

	/**
	 * The new node comes last among the parent's children.
	 */
	public BasicNode(Node parent, String text) {
		this(text);
		this.parent = parent;
		this.parentId = parent.getId();
		// Example: a parent with childrenCount 3 gives the new node index 3 and is raised to 4.
		// Neither node is stored here, so the caller must store both for the new count to last.
		this.index = parent.getChildrenCount();
		parent.setChildrenCount(index + 1);
	}

	@Override
	public Node parent() {
		return parent;
	}
	@Override
	public void parent(Node parent) {
		this.parent = parent;
	}
	@Override
	public Node add(Node node) {
		// Only sets the node's in-memory parent link; parentId, index and childrenCount are left
		// as they are.
		node.parent(this);
		return node;
	}
	@Override
	public Style style() {
		if (style != null) return style;
		// Example: if a node and its parent have no style and the sheet above them has one, the
		// sheet's style is returned; a chain with none gives DEFAULT_STYLE.
		return parent != null ? parent.style() : DEFAULT_STYLE;
	}
	@Override
	public Renderer renderer() {
		if (renderer != null) return renderer;
		return parent != null ? parent.renderer() : DEFAULT_RENDERER;
	}
	@Override
	public void store() {
		MindManager.getService().save(this);
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getImageId() {
		return imageId;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public String getImageURL() {
		return imageURL;
	}
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	/**
	 * group has only a getter, so it keeps the value the node was loaded with.
	 */
	public String getGroup() {
		return group;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public long getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}
	public int getModifyCount() {
		return modifyCount;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getChildrenCount() {
		return childrenCount;
	}
	public void setChildrenCount(int childrenCount) {
		this.childrenCount = childrenCount;
	}
	public int getViewId() {
		return viewId;
	}
	public void setViewId(int viewId) {
		this.viewId = viewId;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public boolean isStyleTemplate() {
		return styleTemplate;
	}
	public void setStyleTemplate(boolean styleTemplate) {
		this.styleTemplate = styleTemplate;
	}
	public Style getStyle() {
		return style;
	}
	public void setStyle(Style style) {
		this.style = style;
	}
	public Renderer getRenderer() {
		return renderer;
	}
	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
	}
	public Action getAction() {
		return action;
	}
	public void setAction(Action action) {
		this.action = action;
	}
	public List<Icon> getIcons() {
		return icons;
	}
	public void setIcons(List<Icon> icons) {
		this.icons = icons;
	}
	public List<Resource> getFiles() {
		return files;
	}
}
