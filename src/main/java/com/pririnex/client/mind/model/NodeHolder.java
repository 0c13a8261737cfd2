/*
 * Pairs a Node with its inflated views and three rectangles used for mind-map layout: itemBound
 * for the node's own view, bound for the whole subtree, and childBound for the padded area.
 * addChild inflates a node view and a handler view into a container, wires the manager's listeners
 * and appends the new holder; loadNode recurses to build the whole tree from the manager. onLayout
 * and requestLayout delegate measuring to the node's renderer and then move the view to
 * itemBound's top-left corner, and translate shifts a whole subtree. The static locked flag stops
 * view placement and line drawing for all holders at once.
 */
package com.pririnex.client.mind.model;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririnex.client.image.svg.Item;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.services.NodeManager;
import com.pririnex.client.mind.widgets.NodeLayout;

import java.util.ArrayList;
import java.util.List;

public class NodeHolder {
	Node node;
	private View view;

	/**
	 * False from addChild until onLayout first positions the view.
	 */
	boolean visible;
	/**
	 * Open/close toggle view; its tag is this holder, so the manager's click listener can find the
	 * node.
	 */
	private View handler;
	
	NodeHolder parent;
	
	public boolean root = false;
	NodeManager manager;

	/**
	 * Shared by every holder: while true, onLayout skips moving views and drawLines draws nothing.
	 */
	public static boolean locked = false;

	Paint paint = new Paint();
	/**
	 * Whole-subtree area, grown by union with each laid-out child.
	 */
	private RectF bound = new RectF(0, 0, 200, 120);
	/**
	 * The node's own view rectangle in container coordinates; the view's X/Y follow its top-left
	 * corner.
	 */
	private RectF itemBound = new RectF(0, 0, 200, 120);
	private RectF childBound = new RectF();
	
	/**
	 * Added to the item height in reset and used as the outward inset of childBound.
	 */
	float margin = 200;

	@Override
	public String toString() {
		return node.getIndex()+"";
	}

	public NodeHolder(NodeManager manager, Node node, View view) {
		super();
		this.node = node;
		this.view = view;
		this.manager = manager;
	}

	List<NodeHolder> items;
	/**
	 * Created lazily, so this accessor never returns null; hasChildren, updateNode and onLayout
	 * read the field directly, which avoids creating an empty list.
	 */
	public List<NodeHolder> items() {
		if(items == null){
			items = new ArrayList<NodeHolder>();
		}
		return items;
	}
	public void setItems(List<NodeHolder> items) {
		this.items = items;
	}
	
	/**
	 * Keeps itemBound's left and top, resizes it to the view, and copies it into bound.
	 */
	public void resetBound(){
		itemBound.right = view.getWidth();
		itemBound.bottom = view.getHeight();
		bound = new RectF(itemBound);
	}
	/**
	 * With a 150x40 view and margin 200, itemBound becomes (0,0,150,240), bound the same, and
	 * childBound (-200,-200,350,440).
	 */
	public void reset() {
		
		
		itemBound = new RectF();
		itemBound.right = view.getWidth();
		itemBound.bottom = view.getHeight()+getMargin();
		bound = new RectF(itemBound);

		childBound = new RectF(itemBound);
		childBound.inset(-getMargin(), -getMargin());
	}
	/**
	 * Refreshes each subtree view's NodeLayout display in depth-first order; every view must
	 * contain an R.id.node child.
	 */
	public void resetChildren() {
		NodeLayout nodeView = (NodeLayout) view().findViewById(R.id.node);
		nodeView.updateView();

		for (NodeHolder node : items()) {
			node.resetChildren();
		}
	}
	public void drawLines(Canvas canvas, NodeHolder node) {
		if(locked)return;
		paint.setStrokeWidth(node.getNode().style().getBorderWidth());

		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(node.getNode().style().getBorderColor());
		// The renderer draws the connecting lines with this stroke paint in the style's border
		// width and color.
		node.getNode().renderer().drawLines(canvas, node, paint);
		
		node.getNode().getMemo();
		Sheet sheet = manager.getCurrentSheet();
		// default fill when the sheet has no background color
		int color = 0xfffff3db;
		// A background color of 0 is treated as unset, so the fixed default fill is used instead.
		if(sheet.getBackgroundColor() != 0)color = sheet.getBackgroundColor();
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		RectF rect = new RectF(node.itemBound);
		// Fills the item area, shrunk by 8 px on each side, with 16 px rounded corners in the
		// sheet color; it runs after the lines, so it covers whatever they drew inside that
		// rectangle.
		rect.inset(8, 8);
		canvas.drawRoundRect(rect , 16, 16, paint);
	}
	/**
	 * Builds the subtree depth-first: each child is added and then its own children are loaded,
	 * and the parent's children count is set to the number loaded.
	 */
	public void loadNode(NodeManager manager, ViewGroup parent, NodeHolder parentHolder){
		List<Node> nodeList = manager.loadChild(parentHolder.node);
		int index = 0;
		for (Node node : nodeList) {
			node.setIndex(index++);
			NodeHolder child = addChild(manager, parent, parentHolder, node);
			loadNode(manager, parent, child);
		}
		parentHolder.getNode().setChildrenCount(nodeList.size());
	}

	/**
	 * Pushes node data into the NodeLayout and shows the tag only for a non-null label, then
	 * recurses through existing children.
	 */
	public void updateNode(NodeManager manager, NodeHolder node){
		NodeLayout nodeLayout = (NodeLayout) node.view().findViewById(R.id.node);
		nodeLayout.setData(node.getNode());
		TextView tagView = (TextView) node.view().findViewById(R.id.tag);
		if(node.getNode().getLabel() != null){
			tagView.setVisibility(View.VISIBLE);
			tagView.setText(node.getNode().getLabel());
		}
		else {
			tagView.setVisibility(View.GONE);
		}
		
		if(node.items != null)for (NodeHolder child : node.items) {
			updateNode(manager, child);
		}
	}
	/**
	 * Adds both views to the same container as siblings; the handler starts GONE and the node
	 * layout INVISIBLE, so nothing shows until onLayout places it.
	 */
	public NodeHolder addChild(NodeManager manager, ViewGroup parent, NodeHolder parentHolder, Node node) {
		LayoutInflater llf = LayoutInflater.from(Item.context);
		LinearLayout view = (LinearLayout) llf.inflate(R.layout.mind_node_item, null);
		View handler = llf.inflate(R.layout.mind_node_sign_item, null);
		
		parent.addView(view);
		parent.addView(handler);
		handler.setVisibility(View.GONE);
		
		NodeHolder newHolder = new NodeHolder(manager, node, view);
		newHolder.setVisible(false);
		newHolder.handler = handler;
		newHolder.setParent(parentHolder);

		handler.setClickable(true);
		handler.setTag(newHolder);
		handler.setOnClickListener(manager.getNodeControlClickListener());
		
		
		NodeLayout nodeLayout = (NodeLayout) view.findViewById(R.id.node);
		
		nodeLayout.setVisibility(View.INVISIBLE);
		
		updateNode(manager, newHolder);
		
		nodeLayout.setActionClickListener(manager.getActionClickListener());
		nodeLayout.setOnClickListener(manager.getNodeClickListener());
		nodeLayout.setOnLongClickListener(manager.getNodeLongClickListener());
		nodeLayout.setLongClickable(true);
		nodeLayout.setTag(newHolder);

		// Links the model child to the parent node as well as linking the holders.
		parentHolder.node.add(node);
		
		// The index is the child's position before it is appended, so the third child gets 2.
		node.setIndex(parentHolder.items().size());
		parentHolder.items().add(newHolder);
		
		return newHolder;
	}
	
	/**
	 * Only a holder whose items list exists is measured; unioning itemBound afterward keeps the
	 * node's own view inside bound.
	 */
	@SuppressLint("WrongCall")
	public void onLayout(){
		if(items != null) {
			getNode().renderer().onMeasure(this);
			
			bound.union(itemBound);
		}
		if(view() != null && !locked){
				view().setY(itemBound().top);
				view().setX(itemBound().left);

				NodeLayout nodeLayout = (NodeLayout) view().findViewById(R.id.node);
				nodeLayout.setVisibility(View.VISIBLE);
				view().setVisibility(View.VISIBLE);
				setVisible(true);
		}
	}
	public View view() {
		return view;
	}
	public void view(View view) {
		this.view = view;
	}
	public RectF bound() {
		return bound;
	}
	public RectF itemBound() {
		return itemBound;
	}

	public RectF childBound() {
		return childBound;
	}
	public RectF childBound(RectF bound){
		return this.childBound = bound;
	}
	public Node getNode() {
		return node;
	}
	public View handler() {
		return handler;
	}
	
	/**
	 * Shifts all three rectangles and the views of the whole subtree; unlike onLayout, it moves
	 * views even while locked.
	 */
	public void translate(float dx, float dy) {
		bound().offset(dx, dy);
		itemBound().offset(dx, dy);
		childBound().offset(dx, dy);
		view().setY(itemBound().top);
		view().setX(itemBound().left);

		for (NodeHolder holder : items()) {
			holder.translate(dx, dy);

		}
	}
	public void setNode(Node node) {
		this.node = node;
	}
	/**
	 * reset, then sets both rectangles to the plain view size at the origin, dropping the margin,
	 * and lays out again.
	 */
	@SuppressLint("WrongCall")
	public void requestLayout() {
		Log.i("requestLayout", String.valueOf(getNode().getText()));
		reset();
		itemBound.set(0, 0, view().getWidth(), view().getHeight());
		bound().set(0, 0, view().getWidth(), view().getHeight());

		onLayout();
	}
	public NodeHolder getParent() {
		return parent;
	}
	public void setParent(NodeHolder parent) {
		this.parent = parent;
	}
	/**
	 * True only when the items list has been created and holds at least one child.
	 */
	public boolean hasChildren() {
		return items != null && items.size() > 0;
	}
	public View getHandler() {
		return handler;
	}
	public void setHandler(View handler) {
		this.handler = handler;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public float getMargin() {
		return margin;
	}
	public void setMargin(float margin) {
		this.margin = margin;
	}
}
