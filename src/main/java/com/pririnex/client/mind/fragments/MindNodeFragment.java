/*
 * An Android fragment that shows one sheet of a mind map as a tree of node views inside a two-way
 * scroll view. It lets the user select, add, edit, fold, delete, copy, paste and sort nodes,
 * switch layouts, change the background, zoom, and export or share a JPEG. onCreateView picks the
 * saved sheet index, and loadSheet stores the sheet and looks up its root node. applyNode then
 * builds the holder tree into the PaintView, with the anonymous MindManager supplying the click,
 * long-click and delete behaviour. Most edits end in updateLayout, which relayouts on a posted
 * runnable and then scrolls to nodeView.focusNode or runs a callback; selectedItem, selectView and
 * rootHolder are shared by all of these paths.
 */
package com.pririnex.client.mind.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.db4o.query.Query;
import com.pririnex.client.db.DBHelper;
import com.pririnex.client.image.svg.Item;
import com.pririnex.client.mind.activitys.DisplayActivity;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.BasicFile;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.NodeHolder;
import com.pririnex.client.mind.model.Sheet;
import com.pririnex.client.mind.renderer.LeftBasicRenderer;
import com.pririnex.client.mind.renderer.RightBasicRenderer;
import com.pririnex.client.mind.renderer.RootBasicRenderer;
import com.pririnex.client.mind.services.MindManager;
import com.pririnex.client.mind.services.ZoomListenter;
import com.pririnex.client.mind.widgets.NodeLayout;
import com.pririnex.client.mind.widgets.PaintView;
import com.pririnex.client.widgets.HVScrollView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MindNodeFragment extends Fragment {
	/**
	 * Export folder on external storage; saveImage creates it with mkdirs when it does not exist
	 * yet.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/思维导图/导出");

	View canvasView;
	PaintView nodeView;
	HVScrollView scrollView;
	LinearLayout rootView;
	NodeHolder rootHolder;
	Node rootNode;
	View view;
	int menuParentId;
	/**
	 * Layout of the node drawn as selected; onNodeClick resets the previous one to unselected
	 * before replacing it, so at most one node is highlighted.
	 */
	NodeLayout selectView;
	MenuItem editorMenuItem, layoutMenuItem, scaleMenuItem;
	MenuItem flagMenuItem;
	boolean changed;

	/**
	 * A long press makes the tapped node's holder (the view tag) the selection and opens the edit
	 * dialog. Returning false reports the long press as not consumed.
	 */
	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			selectedItem = (NodeHolder) v.getTag();
			openInputDialog();
			return false;
		}
	};

	/**
	 * Hook called by applyNode after the whole holder tree is built and before the first layout
	 * pass; it does nothing here.
	 */
	public void onInitLayout(NodeHolder root) {

	}

	/**
	 * Switches the menu to edit mode: the add button and the editor and flag items show, and the
	 * scale and layout items hide. It returns quietly while the add button or the options menu
	 * does not exist yet.
	 */
	protected void onNodeSelected(Node data) {
		if (nodeAdd == null || editorMenuItem == null)
			return;
		nodeAdd.setVisibility(View.VISIBLE);
		editorMenuItem.setVisible(true);
		flagMenuItem.setVisible(true);
		scaleMenuItem.setVisible(false);
		layoutMenuItem.setVisible(false);
	}

	/**
	 * Clears the scroll target and the highlight on the given layout, then switches the menu back
	 * to browse mode. The two early returns let it run before the views or the menu exist.
	 */
	protected void onNodeUnselected(NodeLayout selectView) {
		if (nodeView == null)
			return;
		focusNode(null);
		if (selectView != null) {
			nodeView.selectNode = null;
			selectView.setStatus(NodeLayout.unselected);
			selectView.invalidate();
			nodeView.invalidate();
		}
		if (nodeAdd == null || editorMenuItem == null)
			return;
		nodeAdd.setVisibility(View.GONE);
		editorMenuItem.setVisible(false);
		flagMenuItem.setVisible(false);
		scaleMenuItem.setVisible(true);
		layoutMenuItem.setVisible(true);
	}

	/**
	 * Caches the four items that onNodeSelected and onNodeUnselected toggle. When the editor item
	 * exists, the menu starts in browse mode so it matches the state where no node is selected.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		editorMenuItem = menu.findItem(R.id.editor_holder);
		flagMenuItem = menu.findItem(R.id.icon);
		scaleMenuItem = menu.findItem(R.id.scale_holder);
		layoutMenuItem = menu.findItem(R.id.menu_layout);
		if (editorMenuItem != null) {
			onFreeNodeModel();
		}

	}

	/**
	 * Node-tree callbacks: NodeHolder gets its listeners and view lookups here, and delete
	 * requests from both the menu and onDeleteChildren run through deleteNode.
	 */
	MindManager mindManager = new MindManager() {

		// The fold control of a node: a closed node is opened and any other status is closed, and
		// the new state is saved before the relayout.
		View.OnClickListener onControlListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NodeHolder data = (NodeHolder) v.getTag();
				Log.i("onControlListener", String.valueOf(data.getNode().getText()));
				if (data.getNode().getStatus() == Node.STATUS_CLOSE) {
					onOpenNode(data);
				} else {
					onCloseNode(data);
				}

			}

			// Shows the closed handler icon, saves the status, and sets the node as focus. Because
			// updateLayout gets no runner, afterUpdateLayout then scrolls back to this node once
			// the subtree has collapsed.
			private void onCloseNode(NodeHolder holder) {
				holder.getNode().setStatus(Node.STATUS_CLOSE);
				View dom = holder.handler().findViewById(R.id.icon);
				dom.setBackgroundResource(R.drawable.node_handler_close_bg);
				getMindManager().save(holder.getNode());
				focusNode(holder);
				holder.getNode().setStatus(Node.STATUS_CLOSE);
				updateLayout();
			}

			private void onOpenNode(NodeHolder holder) {
				holder.getNode().setStatus(Node.STATUS_OPEN);
				View dom = holder.handler().findViewById(R.id.icon);
				dom.setBackgroundResource(R.drawable.node_handler_open_bg);
				getMindManager().save(holder.getNode());
				focusNode(holder);
				holder.getNode().setStatus(Node.STATUS_OPEN);
				updateLayout();
			}
		};

		@Override
		public View.OnLongClickListener getNodeLongClickListener() {
			return longClickListener;
		}

		@Override
		public View findViewByNode(Node node) {
			return root.findViewById(node.getViewId());
		}

		@Override
		public View.OnClickListener getNodeControlClickListener() {
			return onControlListener;
		}

		// Example: deleting a node that has 2 children, each with 1 child, shows a toast count of
		// 5. A non-silent request on the root only shows the refusal toast.
		@Override
		public void deleteNode(NodeHolder data, boolean silent) {
			// The root holder is deleted only silently, with its sheet. deleteCount is reset here
			// so the toast reports this node plus all of its descendants.
			if (data != rootHolder || silent) {
				deleteCount = 0;
				deleteNode(data);
				nodeView.selectNode = null;
				Toast.makeText(getActivity(), "已移除了个 " + deleteCount + " 条目",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "根节点不能删除",
						Toast.LENGTH_SHORT).show();
			}

		}

		// Counter that the recursive deleteNode increments once per removed node.
		int deleteCount = 0;

		// Depth-first removal of a node and its subtree. Children are visited from the last index
		// down because each call removes that child from its parent's items list; with 3 children
		// it deletes index 2, then 1, then 0, so no index shifts under the loop. Each node is then
		// deleted from the file database, its handler and view are taken out of the PaintView, its
		// image file is deleted, and it is detached from its parent.
		public void deleteNode(NodeHolder data) {
			deleteCount++;
			for (int i = data.items().size() - 1; i >= 0; i--) {
				NodeHolder item = data.items().get(i);
				deleteNode(item);
			}
			getMindManager().getFileDB().delete(data.getNode());

			if (data.getHandler() != null)
				nodeView.removeView(data.handler());
			nodeView.removeView(data.view());
			if (data.getNode().getImageId() != null) {
				getMindManager().deleteFile(data.getNode().getImageId());
			}
			if (data.getParent() != null)
				data.getParent().items().remove(data);
		}

		// Moves the highlight from the previous layout to the clicked one and tells the PaintView
		// which node to paint as selected. The focus is cleared so the next relayout does not
		// scroll, and the menu switches to edit mode.
		@Override
		public void onNodeClick(NodeLayout view, NodeHolder data) {
			if (selectView != null) {
				selectView.setStatus(NodeLayout.unselected);
				selectView.invalidate();
			}
			selectView = view;
			selectView.setStatus(NodeLayout.selected);
			nodeView.selectNode = data;
			focusNode(null);
			selectedItem = data;
			selectView.invalidate();
			nodeView.invalidate();
			onEditNodeModel();
		}

	};

	PointF beforePoint = new PointF();

	/**
	 * Rebuilds the whole view tree from the given root node. It empties the PaintView, gives the
	 * root a RootBasicRenderer when it has no renderer, and inflates and wires the root item.
	 * updateNode fills the root's own view and loadNode adds its descendants. The root becomes
	 * both the selection and the focus, but the runner passed to updateLayout centers on the root
	 * instead of the focus scroll. loadSheet and a successful paste call it.
	 */
	@SuppressLint("WrongCall")
	public void applyNode(Node data) {
		nodeView.removeAllViews();
		if (data.getRenderer() == null)
			data.setRenderer(new RootBasicRenderer());

		LinearLayout vnp = (LinearLayout) LayoutInflater.from(Item.context)
				.inflate(R.layout.mind_node_item, null);
		nodeView.addView(vnp);
		NodeLayout vn = (NodeLayout) vnp.findViewById(R.id.node);
		vn.setData(data);
		vn.setOnClickListener(getMindManager().getNodeClickListener());
		vn.setActionClickListener(getMindManager().getActionClickListener());
		vn.setOnLongClickListener(getMindManager().getNodeLongClickListener());
		vn.setLongClickable(true);
		rootHolder = new NodeHolder(getMindManager(), data, vnp);
		rootHolder.root = true;// 表示根
		vn.setTag(rootHolder);
		rootHolder.updateNode(mindManager, rootHolder);
		rootHolder.loadNode(mindManager, nodeView, rootHolder);
		nodeView.node = rootHolder;
		selectedItem = rootHolder;
		focusNode(rootHolder);
		onInitLayout(rootHolder);
		updateLayout(new Runnable() {

			@Override
			public void run() {
				goCenterAction();
			}
		});

	}

	/**
	 * @return the scrollView
	 */
	public HVScrollView getScrollView() {
		return scrollView;
	}

	/**
	 * @param scrollView
	 *            the scrollView to set
	 */
	public void setScrollView(HVScrollView scrollView) {
		this.scrollView = scrollView;
	}

	/**
	 * @return the rootView
	 */
	public LinearLayout getRootView() {
		return rootView;
	}

	/**
	 * @param rootView
	 *            the rootView to set
	 */
	public void setRootView(LinearLayout rootView) {
		this.rootView = rootView;
	}

	/**
	 * @return the selectedItem
	 */
	public NodeHolder getSelectedItem() {
		return selectedItem;
	}

	/**
	 * @param selectedItem
	 *            the selectedItem to set
	 */
	public void setSelectedItem(NodeHolder selectedItem) {
		this.selectedItem = selectedItem;
	}

	NodeHolder selectedItem;

	/**
	 * Drops every reference to the shown tree and the selection. The current scroll offset is
	 * saved in the sheet, so the position is kept with the sheet in the file database.
	 */
	public void stopSheet() {
		focusNode(null);
		nodeView.node = null;
		nodeView.selectNode = null;
		selectedItem = null;
		// saveScrollInfo
		if (mindManager.getCurrentSheet() != null) {
			Point current = new Point();
			current.set(scrollView.getScrollX(), scrollView.getScrollY());
			mindManager.getCurrentSheet().setCurrentPoint(current);
			mindManager.getFileDB().store(mindManager.getCurrentSheet());
		}
	}

	/**
	 * Renders a thumbnail of the current tree and stores it as JPEG at quality 80 in the single
	 * project-type BasicFile, creating that record when the query finds none. The bitmap is as
	 * wide as the scroll view and as tall as the item_image_height resource. Connection lines are
	 * drawn first so node views cover them.
	 */
	public void saveProjectImage() {
		Log.i("save", "saveProject");
		int h = getResources().getDimensionPixelSize(R.dimen.item_image_height);
		int SY = scrollView.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap); // 建立画布
		int backColor = getMindManager().getCurrentSheet()
				.getBackgroundColor();
		// A background color of 0 means none was chosen; the same fallback color is used by
		// applySheet and saveImage.
		if (backColor == 0)
			backColor = 0xfffff3db;
		canvas.drawColor(backColor);
		// A tree larger than the viewport is drawn at half size and shifted. Example: nodeView
		// 2000 wide in an 800-wide scroll view gives DX = (1000 - 400) * 0.15 = 90.
		if (nodeView.getWidth() > scrollView.getWidth()
				|| nodeView.getHeight() > scrollView.getHeight()) {
			float S = 0.5f;
			float DX = (nodeView.getWidth() / 2f - scrollView.getWidth() / 2f) * 0.15f;
			float DY = (nodeView.getHeight() / 2f - h / 2f) * 0.35f;
			canvas.scale(S, S);
			canvas.translate(-DX, -DY);
		}
		rootHolder.drawLines(canvas, rootHolder);
		nodeView.draw(canvas);// 绘制当前生成的图像
		try {
			DBHelper<BasicFile> helper = new DBHelper<BasicFile>(
					mindManager.getFileDB()) {

				@Override
				public void query(Query query) {
					query.descend("type").constrain(BasicFile.TYPE_PROJECT);
				}

			};
			BasicFile f = helper.findOne();
			if (f == null) {
				f = new BasicFile();
				f.setCreateTime(new Date().getTime());
				f.setType(BasicFile.TYPE_PROJECT);
			}
			ByteArrayOutputStream stream = new ByteArrayOutputStream();// 初始化输出流
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
			f.setData(stream.toByteArray());
			mindManager.getFileDB().store(f);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		bitmap.recycle();// 释放位图
	}

	/**
	 * Makes the sheet current: the index and both modify times are stored before the tree is
	 * built. The root node is the node whose parentId equals the sheet id, and findOne takes one
	 * such node. The manager's selected node is set from selectedItem before applyNode replaces
	 * that field with the new root holder.
	 */
	public void loadSheet(final Sheet sheet, int index) {
		getMindManager().getProjectInfo().setSheetIndex(index);
		getMindManager().setCurrentSheet(sheet);
		getMindManager().getProjectInfo().setModifyTime(
				System.currentTimeMillis());
		sheet.setModifyTime(System.currentTimeMillis());
		getMindManager().getFileDB().store(sheet);
		getMindManager().getFileDB().store(getMindManager().getProjectInfo());
		DBHelper<Node> helper = new DBHelper<Node>(getMindManager()
				.getFileDB()) {
			@Override
			public void query(Query query) {
				query.descend("parentId").constrain(sheet.getId());
			}
		};
		rootNode = helper.findOne();
		getMindManager().setSelectedNode(selectedItem);
		rootNode.parent(sheet);
		getActivity().setTitle(
				getMindManager().getProjectInfo().getName() + "-"
						+ sheet.getText());
		applySheet(sheet);
		applyNode(rootNode);

	}

	/**
	 * Paints the sheet's own background color on the scrolled root layout, or the default color
	 * when the sheet's value is 0.
	 */
	public void applySheet(Sheet sheet) {
		if (sheet.getBackgroundColor() != 0)
			rootView.setBackgroundColor(sheet.getBackgroundColor());
		else
			rootView.setBackgroundColor(0xfffff3db);
	}

	/**
	 * Opens a color picker; the chosen color is applied to the view and stored in the sheet before
	 * the picker's own handling runs.
	 */
	public void onModifySheetBackground() {
		ColorFragment nsf = new ColorFragment() {
			@Override
			protected void onSelectColor(int color) {
				Sheet sheet = mindManager.getCurrentSheet();
				sheet.setBackgroundColor(color);
				rootView.setBackgroundColor(color);
				applySheet(sheet);
				mindManager.getFileDB().store(sheet);
				super.onSelectColor(color);
			}
		};
		nsf.show(getFragmentManager(), "abc");
	}

	/**
	 * Edits the text, memo and label of selectedItem, which must not be null when this is called.
	 * The fields start with the node's current values.
	 */
	public void openInputDialog() {

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.node_edit_input, null);
		final TextView inputTitle = (TextView) view
				.findViewById(R.id.titleInput);
		final TextView inputMemo = (TextView) view.findViewById(R.id.memoInput);
		final TextView inputTag = (TextView) view.findViewById(R.id.tagInput);
		final ImageButton more = (ImageButton) view.findViewById(R.id.more);
		inputTitle.setText(selectedItem.getNode().getText());
		inputMemo.setText(selectedItem.getNode().getMemo());
		inputTag.setText(selectedItem.getNode().getLabel());
		inputTitle.setSelectAllOnFocus(true);
		final Dialog d = new AlertDialog.Builder(getActivity())
				.setTitle("修改节点").setIcon(android.R.drawable.ic_dialog_info)
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					// An empty field is stored as null rather than an empty string. The node is
					// saved and its view refreshed before the relayout, so the new size is
					// measured.
					public void onClick(DialogInterface dialog, int whichButton) {
						if (inputTitle.getText() == null
								|| inputTitle.getText().length() <= 0) {
							selectedItem.getNode().setText(null);
						} else {
							selectedItem.getNode().setText(
									inputTitle.getText().toString());
						}

						if (inputMemo.getText() == null
								|| inputMemo.getText().length() <= 0) {
							selectedItem.getNode().setMemo(null);
						} else {
							selectedItem.getNode().setMemo(
									inputMemo.getText().toString());
						}

						if (inputTag.getText() == null
								|| inputTag.getText().length() <= 0) {
							selectedItem.getNode().setLabel(null);
						} else {
							selectedItem.getNode().setLabel(
									inputTag.getText().toString());
						}
						selectedItem.getNode().setModifyTime(
								System.currentTimeMillis());
						mindManager.save(selectedItem.getNode());
						selectedItem.updateNode(mindManager, selectedItem);
						updateLayout();
					}
				}).setNegativeButton("取消", null).show();
		// The more button closes this dialog first, then opens the secondary menu of the host
		// activity, which is cast to DisplayActivity.
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
				((DisplayActivity) getActivity()).showSecondaryMenu();
			}
		});

	}

	public void onEditNodeModel() {
		onNodeSelected(getSelectedItem().getNode());
	}

	public void onFreeNodeModel() {
		onNodeUnselected(selectView);
	}

	/**
	 * Dispatches menu actions by item id. The scale item takes its factor from the item's order as
	 * a percentage: order 80 gives 0.8 on canvasView. Any exception is printed and true is
	 * returned without calling the superclass.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		try {
			if (item.getItemId() == R.id.copy_action) {
				onCopyNode();
			} else if (item.getItemId() == R.id.pase_action) {
				onPasteNode();
			} else if (item.getItemId() == R.id.delete_children_action) {
				onDeleteChildren(getSelectedItem());
			} else if (item.getItemId() == R.id.layout_center) {
				onLayoutCenter(rootHolder);
			} else if (item.getItemId() == R.id.layout_left) {
				onLayoutLeft(rootHolder);
			} else if (item.getItemId() == R.id.layout_right) {
				onLayoutRight(rootHolder);
			} else if (item.getItemId() == R.id.scale) {
				float ss = item.getOrder() / 100f;
				canvasView.setScaleX(ss);
				canvasView.setScaleY(ss);
			}

			else if (item.getItemId() == R.id.menu_shared_action) {
				sharedAction();
			}

			else if (item.getItemId() == R.id.menu_goto_center_action) {
				goCenterAction();
			} else if (item.getItemId() == R.id.menu_goto_select_action) {
				goSelectNodeAction();
			}

			else if (item.getItemId() == R.id.menu_save_picture_100_action) {
				saveToFile(100);
			} else if (item.getItemId() == R.id.menu_save_picture_80_action) {
				saveToFile(80);
			}

			else if (item.getItemId() == R.id.menu_save_picture_50_action) {
				saveToFile(50);
			} else if (item.getItemId() == R.id.add_action) {
				if (selectedItem != null) {
					nodeAdd();
				}
			} else if (item.getItemId() == R.id.edit_action) {
				if (selectedItem != null)
					openInputDialog();
			} else if (item.getItemId() == R.id.sheet_bg_action) {
				onModifySheetBackground();
			} else if (item.getItemId() == R.id.delete_action) {
				// The delete request is non-silent, so a request on the root only shows the
				// refusal toast. The parent then becomes the focus and is selected through
				// onNodeClick, as if it had been tapped.
				if (selectedItem != null) {
					mindManager.deleteNode(selectedItem, false);
					focusNode(selectedItem.getParent());
					mindManager.onNodeClick(
							(NodeLayout) selectedItem.getParent().view()
									.findViewById(R.id.node), selectedItem
									.getParent());
					updateLayout();
				}
			}

			return super.onOptionsItemSelected(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private void onPasteNode() {
		try {
			// A count of 0 means nothing was pasted. The sheet is built again from the file only
			// after a successful paste, so the children already shown are not added twice. Any
			// exception is reported with the toast for pasting a node into itself.
			int count = getMindManager().past(getSelectedItem());
			if (count > 0) {
				applyNode(rootNode);
				updateLayout();
				Toast.makeText(getActivity(), "已粘贴 " + count + " 项",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "剪贴板已经为空",
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "不能粘贴自身", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * The toast is only shown when the manager reports at least one copied item.
	 */
	private void onCopyNode() {
		int count = getMindManager().copyNode(getSelectedItem());
		if (count > 0) {
			Toast.makeText(getActivity(), "已复制 " + count + " 项",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Scrolls to the selection, or to the root when nothing is selected.
	 */
	private void goSelectNodeAction() {
		if (selectedItem != null) {
			gotoItem(selectedItem);
		} else {
			gotoItem(rootHolder);
		}
	}

	private void goCenterAction() {
		gotoItem(rootHolder);
	}

	/**
	 * Deletes each direct child in turn, from the last index down, through the silent delete path.
	 * Each call shows its own toast with the size of that subtree, then this toast counts only
	 * direct children. Example: 3 children with 2 children each give three toasts of 3 and a final
	 * toast of 3. No relayout is requested here.
	 */
	private void onDeleteChildren(NodeHolder data) {
		int deleteCount = 0;
		for (int i = data.items().size() - 1; i >= 0; i--) {
			NodeHolder item = data.items().get(i);
			getMindManager().deleteNode(item, true);
			deleteCount++;
		}

		Toast.makeText(getActivity(), "已移除了个 " + deleteCount + " 条目",
				Toast.LENGTH_SHORT).show();
	}

	private void onColorSelected(NodeHolder data) {
		ColorFragment nsf = new ColorFragment();
		nsf.show(getFragmentManager(), "abc");
	}

	/**
	 * The sort dialog works on the parent of the given node, so it reorders that node together
	 * with its siblings; the relayout runs after the sort is applied.
	 */
	private void onSortNode(NodeHolder data) {
		NodeSortFragment nsf = new NodeSortFragment() {
			@Override
			public void applySort(NodeHolder data) {
				super.applySort(data);
				updateLayout();
			}
		};
		nsf.data = data.getParent();
		nsf.show(getFragmentManager(), "abc");
	}

	private void onLayoutBottom(NodeHolder data) {

	}

	/**
	 * Stores a right-side renderer on the given node, normally the root, and clears the renderer
	 * of each direct child in memory; only the given node is saved. The layout callback then
	 * centers on the root.
	 */
	private void onLayoutRight(NodeHolder data) {
		data.getNode().setRenderer(new RightBasicRenderer());
		getMindManager().save(data.getNode());
		for (NodeHolder item : data.items()) {
			item.getNode().setRenderer(null);
		}
		focusNode(rootHolder);
		updateLayout(new Runnable() {

			@Override
			public void run() {
				goCenterAction();
			}
		});
	}

	/**
	 * Same steps as onLayoutRight, with a left-side renderer.
	 */
	private void onLayoutLeft(NodeHolder data) {
		data.getNode().setRenderer(new LeftBasicRenderer());
		getMindManager().save(data.getNode());
		for (NodeHolder item : data.items()) {
			item.getNode().setRenderer(null);
		}
		focusNode(rootHolder);
		updateLayout(new Runnable() {

			@Override
			public void run() {
				goCenterAction();
			}
		});
	}

	/**
	 * Same steps with the centered root renderer; here the node is saved after its children's
	 * renderers are cleared.
	 */
	private void onLayoutCenter(NodeHolder data) {
		data.getNode().setRenderer(new RootBasicRenderer());
		for (NodeHolder item : data.items()) {
			item.getNode().setRenderer(null);
		}
		getMindManager().save(data.getNode());
		focusNode(rootHolder);
		updateLayout(new Runnable() {

			@Override
			public void run() {
				goCenterAction();
			}
		});
	}

	private void quikInputAction() {
		QuikInputFragment input = new QuikInputFragment();
		input.show(getFragmentManager(), input.getClass().getName());
	}

	/**
	 * Draws the view into a JPEG scaled to pv percent. Example: a 1200x900 view at pv 50 gives a
	 * 600x450 bitmap, and the canvas is scaled by 0.5 so the view can draw in its own coordinates.
	 * The file name joins the sheet text, pv and the time to the minute, so a second export with
	 * the same pv within one minute writes to the same file. It returns null when writing fails.
	 */
	private File saveImage(View view, int pv) {
		File file = null;
		try {
			if (!PHOTO_DIR.exists()) {
				PHOTO_DIR.mkdirs();
			}
			float S = pv / 100f;
			Bitmap photo = Bitmap.createBitmap((int) (view.getWidth() * S),
					(int) (view.getHeight() * S), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(photo); // 建立画布
			canvas.scale(S, S);
			int backColor = getMindManager().getCurrentSheet()
					.getBackgroundColor();
			if (backColor == 0)
				backColor = 0xfffff3db;
			canvas.drawColor(backColor);
			view.draw(canvas);// 绘制当前生成的图像
			if (!PHOTO_DIR.exists()) {
				PHOTO_DIR.mkdirs();
			}
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
			file = new File(PHOTO_DIR.getAbsolutePath() + "/"
					+ mindManager.getCurrentSheet().getText() + "_" + pv + "_"
					+ sdf.format(date) + ".jpg");
			FileOutputStream fos = new FileOutputStream(file);
			if (fos != null && photo != null) {
				photo.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
				fos.close();
			}
			photo.recycle();
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}

	/**
	 * Fills the header (author and sheet modify date) and the footer (project name, and the memo
	 * only when it is set) and makes both visible. The capture runs 10 ms later on the canvas
	 * view, so the added views are laid out before they are drawn. The picture is opened in an
	 * image viewer when it was saved, and the header and footer contents are removed afterwards.
	 */
	public void saveToFile(final int pv) {
		final View view = this.view.findViewById(R.id.canvas);
		final ViewGroup head = (ViewGroup) this.view
				.findViewById(R.id.node_head);
		final ViewGroup footer = (ViewGroup) this.view
				.findViewById(R.id.node_footer);
		View headView = (LayoutInflater.from(getActivity()).inflate(
				R.layout.node_picture_head, null));
		View footerView = (LayoutInflater.from(getActivity()).inflate(
				R.layout.node_picture_footer, null));
		TextView titleView = (TextView) headView.findViewById(R.id.titleView);
		TextView projectView = (TextView) footerView
				.findViewById(R.id.projectName);
		TextView memoView = (TextView) footerView.findViewById(R.id.projectMemo);
		TextView dateView = (TextView) headView.findViewById(R.id.dateView);
		head.setVisibility(View.VISIBLE);
		footer.setVisibility(View.VISIBLE);
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		date.setTime(getMindManager().getCurrentSheet().getModifyTime());
		dateView.setText(getMindManager().getProjectInfo().getAuthor());
		dateView.append(" ");
		dateView.append(sdf.format(date));
		titleView.setText(getMindManager().getCurrentSheet().getText());
		projectView.setText(getMindManager().getProjectInfo().getName());
		if (getMindManager().getProjectInfo().getMemo()!=null){
			memoView.setText(getMindManager().getProjectInfo()
					.getMemo());
			memoView.setVisibility(View.VISIBLE);
		}else{
			memoView.setVisibility(View.GONE);
		}
		head.addView(headView);
		footer.addView(footerView);
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				File file = saveImage(view, pv);
				if (file != null) {
					Toast.makeText(getActivity(),
							"已保存存储卡“" + file.getAbsolutePath() + "”",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()), "image/*");
					startActivity(intent);
				}
				head.removeAllViews();
				footer.removeAllViews();
			}

		}, 10);

	}

	/**
	 * Shares a 50 percent export of the canvas together with text made from the sheet text and
	 * memo. Nothing happens when the image could not be written.
	 */
	public void sharedAction() {
		File file = saveImage(canvasView, 50);
		if (file == null)
			return;
		Intent share_intent = new Intent();
		share_intent.setAction(Intent.ACTION_SEND);
		share_intent.setType("image/*");

		share_intent.putExtra(Intent.EXTRA_TEXT, mindManager.getCurrentSheet()
				.getText()
				+ " "
				+ mindManager.getCurrentSheet().getMemo()
				+ "-制作于#极品思维导图#");

		share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		share_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getActivity().startActivity(
				Intent.createChooser(share_intent, "思维导图分享到"));
	}

	private void onMenuIcon(MenuItem item, int parentId) {
	}

	public void updateSelectItem() {
		if (selectedItem != null) {
			selectedItem.updateNode(mindManager, selectedItem);
			focusNode(selectedItem);
		}
	}

	/**
	 * Sets the node that afterUpdateLayout scrolls to after the next relayout without a runner;
	 * null cancels that scroll.
	 */
	public void focusNode(NodeHolder data) {
		if (data != null)
			Log.i("focusNode", String.valueOf(data.getNode().getText()));
		nodeView.focusNode = data;
	}

	/**
	 * Creates a child of the selection named from the manager's next index id and adds its holder
	 * under the selection. Scale is reset to 1 before the relayout.
	 */
	@SuppressLint("WrongCall")
	public void nodeAdd() {

		nodeView.lock();
		Node node = mindManager.createNode(selectedItem.getNode(), "Item_"
				+ mindManager.getIndexId());
		selectedItem.addChild(mindManager, nodeView, selectedItem, node);
		nodeView.setScaleX(1f);
		nodeView.setScaleY(1f);
		updateLayout();
	}

	/**
	 * Scrolls so the node's center sits in the middle of the viewport. Example: nodeView at x 0,
	 * node centerX 1000 and a viewport 800 wide give dx = 600, before the item padding is added.
	 */
	public void gotoItem(NodeHolder data) {
		nodeView.focusNode = data;
		Log.i("gotoItem", String.valueOf(data.getNode().getText()));

		int dx = (int) (nodeView.getX() + data.itemBound().centerX() - scrollView
				.getWidth() / 2f);

		int dy = (int) (nodeView.getY() + data.itemBound().centerY() - scrollView
				.getHeight() / 2f);
		int padding = (int) getResources().getDimension(
				R.dimen.canvas_node_item_padding);
		scrollView.scrollToOnly(dx + padding, dy + padding);
	}

	public void resetLayout() {
	}

	/**
	 * Uses the focus target once and clears it, so later relayouts do not scroll again.
	 */
	public void afterUpdateLayout() {
		if (nodeView.focusNode != null) {
			gotoItem(nodeView.focusNode);
			nodeView.focusNode = null;
		}
	}

	/**
	 * Locks the PaintView and resets its scale to 1 so bounds are measured unscaled. The layout
	 * request is posted so it runs after the views added by the caller are attached. A given
	 * runner replaces the focus scroll, so callers that pass one, such as applyNode and the layout
	 * changes, do not scroll to nodeView.focusNode.
	 */
	public void updateLayout(final Runnable runner) {
		Log.i("updateLayout", "1");
		nodeView.lock();
		nodeView.setScaleX(1f);
		nodeView.setScaleY(1f);
		nodeView.post(new Runnable() {
			@Override
			public void run() {
				// 重置一下
				nodeView.node.requestLayout();
				nodeView.requestLayout();
				nodeView.unlock();
				nodeView.invalidate();
				resetLayout();
				if (runner != null) {
					runner.run();
				} else
					afterUpdateLayout();
			}
		});

	}

	public void updateLayout() {
		updateLayout(null);
	}

	/**
	 * @return the mindManager
	 */
	public MindManager getMindManager() {
		return mindManager;
	}

	/**
	 * @param mindManager
	 *            the mindManager to set
	 */
	public void setMindManager(MindManager mindManager) {
		this.mindManager = mindManager;
	}

	/**
	 * Adds a child that shows the bitmap. The image file and the node are stored and committed
	 * together. When storing fails, the node is still added, without an image id. The new node
	 * becomes the focus so the relayout scrolls to it.
	 */
	public void insertImageNode(Bitmap photo) {
		Node node = mindManager.createNode(selectedItem.getNode(), "图片_"
				+ mindManager.getIndexId());
		com.pririnex.client.mind.model.File file;
		try {
			file = BasicFile.fromBitmap(photo);
			node.setImageId(file.getId());
			getMindManager().getFileDB().store(node);
			getMindManager().getFileDB().store(file);
			getMindManager().getFileDB().commit();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		NodeHolder nh = selectedItem.addChild(mindManager, nodeView,
				selectedItem, node);
		focusNode(nh);
		updateLayout();

	}

	/**
	 * Stores a new sheet background and applies it to both the canvas and the scrolled root
	 * layout.
	 */
	public void setBackgroundColor(int color) {
		Sheet sheet = mindManager.getCurrentSheet();
		sheet.setBackgroundColor(color);
		canvasView.setBackgroundColor(color);
		applySheet(sheet);
		mindManager.getFileDB().store(sheet);
	}

	View root;

	/**
	 * Builds the frame and puts the node template inside the scroll view. A touch on the scroll
	 * view leaves edit mode, and pinch zoom scales canvasView. The saved sheet index is loaded; if
	 * that fails, for example when the index is past the end of the list, the first sheet is
	 * loaded. The options menu is enabled last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.node_frame, null);
		scrollView = (HVScrollView) view.findViewById(R.id.scrollView);
		rootView = (LinearLayout) inflater
				.inflate(R.layout.node_template, null);
		scrollView.addView(rootView);
		nodeView = (PaintView) rootView.findViewById(R.id.node);
		canvasView = rootView.findViewById(R.id.canvas);
		scrollView.setOnTouchListener(new ZoomListenter() {

			@Override
			public void down() {
				onFreeNodeModel();
			}

			// Converts the gesture factor to a step and clamps the result to 0.3 through 1.
			// Example: scale 1.0 and factor 0.9 give a step of 0.1, so the scale becomes 0.9.
			@Override
			public void zoom(float point) {
				Log.i("zoom", point + " ");
				point = 1 - point;
				float s = canvasView.getScaleX() - point;
				if (s > 1)
					s = 1;
				if (s < 0.3f)
					s = 0.3f;
				canvasView.setScaleX(s);
				canvasView.setScaleY(s);
				canvasView.requestLayout();
				super.zoom(point);
			}
		});
		nodeAdd = (ImageButton) view.findViewById(R.id.node_add);
		nodeAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedItem != null)
					nodeAdd();
			}
		});
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		int index = getMindManager().getProjectInfo().getSheetIndex();
		List<Sheet> list = getMindManager().findSheetList();
		try {
			loadSheet(list.get(index), index);
		} catch (Exception e) {
			e.printStackTrace();
			loadSheet(list.get(0), 0);
		}
		setHasOptionsMenu(true);
		return view;
	}

	public Node getRootNode() {
		return rootNode;
	}

	ImageButton nodeAdd;

	/**
	 * Steps nodeView's scale by 0.02 per call, up when x is above 1 and down otherwise.
	 */
	protected void onScale(float x) {
		Log.i("aaa", "setScaleX " + x);
		float ss;
		if (x > 1) {
			ss = 0.02f;
		} else {
			ss = -0.02f;
		}

		// The bounds are checked before the step, so the scale can pass a bound by one step (4.99
		// becomes 5.01) and is set back to that bound on the next call.
		if (nodeView.getScaleX() > 5) {
			nodeView.setScaleX(5f);
			nodeView.setScaleY(5f);
		} else if (nodeView.getScaleX() < 0.3f) {
			nodeView.setScaleX(0.3f);
			nodeView.setScaleY(0.3f);
		} else {
			nodeView.setScaleX(nodeView.getScaleX() + ss);
			nodeView.setScaleY(nodeView.getScaleY() + ss);
		}
	}

}
