/*
 * Shows one Node. setData binds its text, image, icons and action into child views found by id,
 * and the view paints the node's border shape beneath them. onMeasure enlarges the size for
 * diamond, triangle and circle borders, and onLayout derives bounds from the final size, inset by
 * half the border width. draw then picks the shape from the style's border type before super.draw
 * paints the children on top. All shapes share one Paint whose style and colour each shape method
 * sets anew. Clicks on the image reach an OnActionClickListener.
 */
package com.pririnex.client.mind.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririnex.client.adapters.ViewGroupAdapter;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.File;
import com.pririnex.client.mind.model.Icon;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.Style;
import com.pririnex.client.mind.services.MindManager;
import com.pririnex.client.mind.services.OnActionClickListener;

public class NodeLayout extends LinearLayout implements View.OnClickListener {

	int status; // 0未选中，1选中，delete删除
	RectF bounds = new RectF(); // 容器实际大小;
	RectF selectBounds; // 环绕内边距;
	/**
	 * Set to 36 by 36 in every constructor and otherwise only read or replaced through getRect and
	 * setRect.
	 */
	RectF rect; // 圆角矩形;
	Paint paint;
	Paint selectedPaint; // 选择背景绘制器
	RectF item = new RectF();
	Node data; // 节点数据;

	OnActionClickListener actionClickListener;// 事件监听器
	/**
	 * When false, draw skips the border shape but still draws the children; setData turns it back
	 * on.
	 */
	boolean drawStyle = true; // 绘制样式？

	/**
	 * All three constructors set up the same stroke paint, the 36 px rect and the anchor point.
	 */
	@SuppressLint("NewApi")
	public NodeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0x990085B2);
		paint.setStrokeWidth(5);
		paint.setAntiAlias(true); // 取消锯齿;
		paint.setStyle(Paint.Style.STROKE);// 空心;
		paint.setTextSize(28);
		rect = new RectF();
		rect.bottom = 36;
		rect.right = 36;
		point = new PointF();
		
	}

	public NodeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0x990085B2);
		paint.setStrokeWidth(5);
		paint.setAntiAlias(true); // 取消锯齿;
		paint.setStyle(Paint.Style.STROKE);// 空心;
		paint.setTextSize(28);
		rect = new RectF();
		rect.bottom = 36;
		rect.right = 36;
		point = new PointF();
	}

	public NodeLayout(Context context) {
		super(context);
		paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0x990085B2);
		paint.setStrokeWidth(5);
		paint.setAntiAlias(true); // 取消锯齿;
		paint.setStyle(Paint.Style.STROKE);// 空心;
		paint.setTextSize(28);
		rect = new RectF();
		rect.bottom = 36;
		rect.right = 36;
		point = new PointF();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// bounds is in this view's own coordinates, from (0,0) to its width and height.
		bounds.bottom = bottom - top;
		bounds.right = right - left;
		bounds.left = 0;
		bounds.top = 0;
		// the triangle and diamond paths are built again from the new bounds at the next draw
		san = null;
		ling = null;
		// selectBounds copies bounds before the border inset, so once data is set it is the full
		// view shrunk by 3 px per side.
		selectBounds = new RectF(bounds);
		if (data != null) {
			selectBounds.inset(3, 3); // 选中状态背景尺寸;
			// Insetting by half the stroke keeps an edge-centred stroke inside the view: width
			// 200, height 80 and border 4 give bounds (2,2,198,78), and the left stroke spans 0 to
			// 4.
			float w = getData().style().getBorderWidth()/2.0f;
			bounds.inset(w, w);  // 边框边距区域;
			paint.setStrokeWidth(getData().style().getBorderWidth());
		}
	}

	/**
	 * 重置图形尺寸;
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The base measurement sizes the children; setMeasuredDimension then scales only this
		// view, beyond the measure spec. 100 by 40 becomes 150 by 60 for a diamond or triangle and
		// 120 by 48 for a circle, with the casts dropping any fraction.
		if (!isInEditMode() && getData() != null) {
			int borderType = getData().style().getBorderType(); // 边框类型;
			if (borderType == Style.边框_菱形 || borderType == Style.边框_三角型) {
				setMeasuredDimension((int) (getMeasuredWidth() * 1.5), (int) (getMeasuredHeight() * 1.5));
			}
			if (borderType == Style.边框_圆型) {
				setMeasuredDimension((int) (getMeasuredWidth() * 1.2), (int) (getMeasuredHeight() * 1.2));
			}
		}
	}

	/** 绘制边框样式 */
	@Override
	public void draw(Canvas canvas) {
		// Overrides draw rather than onDraw so the shape is painted first and super.draw paints
		// background and children over it. In edit mode or without data nothing at all is drawn.
		if (!isInEditMode() && data != null) {
			if (drawStyle) {
				// Any border type not matched below gets no shape.
				int borderType = getData().style().getBorderType(); // 边框类型;
				if (borderType == Style.边框_圆角矩形) {
					draw圆角矩形(canvas);
				} else if (borderType == Style.边框_矩形) {
					draw矩形(canvas);
				} else if (borderType == Style.边框_鱼头型) {
					draw鱼头型(canvas);
				} else if (borderType == Style.边框_三角型) {
					draw三角形(canvas);
				} else if (borderType == Style.边框_色块) {
					draw边框色块(canvas);
				} else if (borderType == Style.边框_菱形) {
					draw菱形(canvas);
				} else if (borderType == Style.边框_圆型) {
					draw圆形(canvas);
				}
			}
			super.draw(canvas);
		}
	}

	/** 边框色块 */
	private void draw边框色块(Canvas canvas) {
		// Fill only, with corner radius 10 and no outline.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getData().style().getBackgroundColor());
		canvas.drawRoundRect(bounds, 10, 10, paint);
	}

	Path san; // 三角形

	/** 三角形 */
	private void draw三角形(Canvas canvas) {
		// The path is built from bounds at the first draw after a layout and then reused until the
		// next layout.
		if (san == null) {
			san = new Path();
			// The base sits at 70% of bounds.bottom, not of the height: bounds (2,2,148,58) put it
			// at y 40.6 under an apex at (75,2).
			san.moveTo(bounds.left, bounds.bottom * 0.7f);
			san.lineTo(bounds.centerX(), bounds.top);
			san.lineTo(bounds.right, bounds.bottom * 0.7f);
			san.lineTo(bounds.left, bounds.bottom * 0.7f);
			san.close();
		}
		// Fill and outline reuse one Paint, so each shape method sets style and colour itself
		// rather than relying on the previous draw.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getData().style().getBackgroundColor());
		canvas.drawPath(san, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getData().style().getBorderColor());
		canvas.drawPath(san, paint);
	}

	/** 鱼头型 */
	private void draw鱼头型(Canvas canvas) {
	}

	public void draw圆角矩形(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getData().style().getBackgroundColor());
		canvas.drawRoundRect(bounds, 20, 20, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getData().style().getBorderColor());
		canvas.drawRoundRect(bounds, 20, 20, paint);
	}

	public void draw矩形(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getData().style().getBackgroundColor());
		canvas.drawRect(bounds, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getData().style().getBorderColor());
		canvas.drawRect(bounds, paint);
	}

	public void draw圆形(Canvas canvas) {

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getData().style().getBackgroundColor());
		// The oval fills the whole inset bounds, so it is a circle only when the view is square.
		canvas.drawOval(bounds, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getData().style().getBorderColor());
		canvas.drawOval(bounds, paint);
	}

	Path ling;

	public void draw菱形(Canvas canvas) {
		// As with the triangle, this path is built from the bounds of the last layout and reused
		// until the next one.
		if (ling == null) {
			ling = new Path();
			ling.moveTo(bounds.left, bounds.centerY());
			ling.lineTo(bounds.centerX(), bounds.top);
			ling.lineTo(bounds.right, bounds.centerY());
			ling.lineTo(bounds.centerX(), bounds.bottom);
			ling.lineTo(bounds.left, bounds.centerY());
			ling.close();
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getData().style().getBackgroundColor());
		canvas.drawPath(ling, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getData().style().getBorderColor());
		canvas.drawPath(ling, paint);
	}

	PointF point;

	/** 获取节点连线锚点 */
	public PointF pointAnchor(int ora) {
		// Requires a parent and a grandparent; x adds the grandparent's x and this view's x, but
		// not the direct parent's own offset.
		View current = (View) getParent().getParent();
		point.x = current.getX() + getX() + bounds.left;
		// y is half the height of bounds, not its centre: bounds (2,2,198,78) give 38 rather than
		// 40. For the underline border it is bounds.bottom, 78.
		point.y = bounds.height() / 2;
		if (getData().style().getBorderType() == Style.边框_下划线) {
			point.y = bounds.bottom;
		}
		// The same PointF is returned on every call, so a caller must copy it before calling
		// again.
		return point;
	}

	/**
	 * Draws only a line along the bottom of bounds in the border colour; draw does not call it.
	 */
	public void draw弧线(Canvas canvas) {

		paint.setColor(getData().style().getBackgroundColor());
		RectF rect = new RectF(bounds);
		rect.right = rect.bottom;
		rect.offset(-getData().style().getBorderWidth(), 0);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getData().style().getBorderColor());
		canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, paint);
	}

	public RectF getBounds() {
		return bounds;
	}

	public void setBounds(RectF bounds) {
		this.bounds = bounds;
	}

	public RectF getItem() {
		return item;
	}

	public void setItem(RectF item) {
		this.item = item;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	/** 刷新视图 */
	public void updateView() {
		// Requires data; refreshes only text, text colour, text size and stroke width, while
		// setData also rebinds image, icons and action. bounds keeps its old border inset until
		// the next layout.
		Style style = data.style();
		// TextView
		TextView textView = (TextView) findViewById(R.id.text);
		if (textView != null) {
			textView.setText(data.getText());
			textView.setTextColor(style.getTextColor());
			textView.setTextSize(style.getTextSize());
		}
		getPaint().setStrokeWidth(getData().style().getBorderWidth());
		invalidate();
	}

	public Node getData() {
		return data;
	}

	public void setData(Node data) {
		// data must be non-null, since its style is read right away.
		this.data = data;
		drawStyle = true; // 恢复样式绘制;
		getPaint().setStrokeWidth(getData().style().getBorderWidth());

		TextView textView = (TextView) findViewById(R.id.text);
		if (textView != null) {
			textView.setTextColor(data.style().getTextColor());
			textView.setTextSize(data.style().getTextSize());
			// A null text shows as an empty string instead of leaving the previous node's text.
			if (data.getText() != null) {
				textView.setText(data.getText());
			} else {
				textView.setText("");
			}
		}

		ViewGroup icons = (ViewGroup) findViewById(R.id.icons); // 图标区域;
		ImageView imageView = (ImageView) findViewById(R.id.imageView); // 缩略图;
		// The icons container must exist; it is emptied before the adapter refills it.
		icons.removeAllViews();
		// A decoded image becomes clickable and routes clicks to onClick; without an image id the
		// image view is hidden.
		if (data.getImageId() != null) {
			File file = MindManager.getService().loadFile(data.getImageId());
			if (file != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(file.getData(), 0, file.getData().length);
				imageView.setImageBitmap(bitmap);
				imageView.setVisibility(View.VISIBLE);
				imageView.setOnClickListener(this);
				imageView.setClickable(true);
			}
		} else if (imageView != null) {
			imageView.setVisibility(View.GONE);
		}

		// ICONS
		if (data.getIcons() != null) {
			ViewGroupAdapter<Icon> iconAdapter = new ViewGroupAdapter<Icon>(icons, data.getIcons()) {

				@Override
				public ViewGroup.LayoutParams getItemLayoutParams() {
					// Each icon is a square view whose side comes from the widget_icon_height
					// dimension.
					int h = NodeLayout.this.getContext().getResources().getDimensionPixelSize(R.dimen.widget_icon_height);
					return new LinearLayout.LayoutParams(h, h);
				}

				@Override
				public void updateView(Icon data, View view, int pos) {
					ImageView imageView = (ImageView) view;
					// Each Icon is loaded through MindManager and decoded from its bytes.
					File file = MindManager.getService().loadFile(data);
					if (file != null) {
						Bitmap 	bitmap = BitmapFactory.decodeByteArray(file.getData(), 0, file.getData().length);
						imageView.setImageBitmap(bitmap);
					}
				}

				@Override
				public int inflateView(int pos, View convertView) {
					return R.layout.image_view;
				}
			};
			iconAdapter.apply();
		}
		// A node with an action renders it into this layout; otherwise the action view, if
		// present, is hidden.
		if (data.getAction() != null) {
			data.getAction().renderLayout(this);
		} else if (findViewById(R.id.action) != null) {
			findViewById(R.id.action).setVisibility(View.GONE);
		}
		invalidate();
	}

	public RectF getRect() {
		return rect;
	}

	public void setRect(RectF rect) {
		this.rect = rect;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public void onClick(View v) {
		onActionEvent(this, getData());
	}

	/**
	 * Forwards this view and the current data, not its arguments, and does nothing without a
	 * listener.
	 */
	public void onActionEvent(NodeLayout nodeLayout, Node data) {
		if (actionClickListener != null) {
			actionClickListener.onActionClick(this, getData()); // 事件转发;
		}
	}

	public OnActionClickListener getActionClickListener() {
		return actionClickListener;
	}

	public void setActionClickListener(OnActionClickListener actionClickListener) {
		this.actionClickListener = actionClickListener;
	}

	public boolean isDrawStyle() {
		return drawStyle;
	}

	public void setDrawStyle(boolean drawStyle) {
		this.drawStyle = drawStyle;
	}

	public static final int selected = 1; // 选中状态
	public static final int unselected = 0; // 未选中状态
	public static final int delete = 1; // 删除状态

}
