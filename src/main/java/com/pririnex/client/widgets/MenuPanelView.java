/*
 * A vertical panel: an inflated title bar (title text, tab area, open/close icon button) always
 * sits at child index 0, and every later child is content that is shown or hidden as one group.
 * Clicking the icon flips the status between open and closed, applies it through updateStatus and
 * stores it in SharedPreferences. loadConfig restores the stored status during init, and the first
 * updateStatus runs in a posted runnable so that it also reaches children attached after
 * construction. Tags become clickable items inside a tagHolder looked up in those children, and
 * the optional OnTagItemClickListener decides whether a clicked tag is removed.
 */
package com.pririnex.client.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririnex.ui.drawable.CloseDrawable;
import com.pririnex.ui.drawable.OpenDrawable;
import com.pririnex.ui.drawable.TagItemDrawable;

/**
 * 面板组件
 * @see getTitleHolder
 * @see getTabHolder
 * @see setTags
 * @see clearTags
 * @see getTitleView
 */
public class MenuPanelView extends LinearLayout {
	
	/**
	 * Only STATE_OPEN and STATE_CLOSE change anything in updateStatus; any other value leaves the
	 * current visibility as it is.
	 */
	final public static int STATE_CLOSE = -1;
	final public static int STATE_OPEN = 0;
	final public static int STATE_GONE = -2;
	final public static int STATE_MINI = 1;
	final public static int STATE_MAX= 2;
	/**
	 * Return true to let the clicked tag item be removed from the tag holder.
	 */
	public interface OnTagItemClickListener{
		boolean onItemClick(View v,Object tag);
	} 

	/**
	 * Cached by getContentHolder as child index 1, the first view after the title bar.
	 */
	View contentHolder;

	@SuppressLint("NewApi")
	public void init(){
		// In the layout editor nothing is inflated, so the title views, drawables and click
		// handler stay unset.
		if(!this.isInEditMode()){
			this.borderColor = this.getContext().getResources().getColor(R.color.widget_menu_panel_border_color);
			titleHolder = (LinearLayout)LayoutInflater.from(
					getContext()).inflate(R.layout.widget_menu_panel_title_layout, null);
			tabHolder = (LinearLayout) titleHolder.findViewById(R.id.tabHolder);
			iconButton = (ImageButton) titleHolder.findViewById(R.id.icon);
			titleView = (TextView) titleHolder.findViewById(R.id.title);
			titleView.setText(title);
			setOrientation(LinearLayout.VERTICAL);
			closeDrawable.setBorder(getContext().getResources().getDimensionPixelSize(R.dimen.widget_menu_panel_title_border));
			openDrawable.setBorder(getContext().getResources().getDimensionPixelSize(R.dimen.widget_menu_panel_title_border));
			closeDrawable.setColor(borderColor);
			openDrawable.setColor(borderColor);
			this.tagBackground.setBorder(getContext().getResources().getDimensionPixelSize(R.dimen.widget_menu_panel_title_border));
			this.tagBackground.setColor(borderColor);
			openAnimation.setDuration(1000);
			openAnimation.setFillAfter(true);
			closeAnimation.setDuration(1000);
			closeAnimation.setFillAfter(true);
			// super.addView skips this class's one-argument override, so the title bar is never
			// treated as MenuPanelable and stays at index 0, which onContentShow and onContentHide
			// skip.
			super.addView(titleHolder);
			if(closeable){
				iconButton.setVisibility(VISIBLE);
			}else{
				iconButton.setVisibility(GONE);
			}
			iconButton.setBackground(closeDrawable);
			iconButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Any status other than open, including STATE_MINI or STATE_MAX, becomes open
					// on the first click.
					if(status == STATE_OPEN){
						status = STATE_CLOSE;
					}else{
						status = STATE_OPEN;
					}
					updateStatus();
					saveConfig();
				}
			});
			// The status is read now but only applied by the posted updateStatus. The key uses
			// getId(), so panels without an id all share the key "panel_state_-1".
			loadConfig();
			// the tag holder belongs to the content children, which are only attached after construction
			post(new Runnable() {
				@Override
				public void run() {
					// setTags and clearTags need this to be non-null, which holds only if some
					// descendant has the id tagHolder.
					tagHolder = (ViewGroup) findViewById(R.id.tagHolder);
					updateStatus();
				}
			});
		}
	}
	@SuppressLint({ "NewApi", "NewApi", "NewApi" })
	public void updateStatus(){
		titleView.setText(title);
		if(closeable){
			iconButton.setVisibility(VISIBLE);
		}else{
			iconButton.setVisibility(GONE);
		}
		// Content is shown or hidden before the tab area and icon drawable change, so both follow
		// the same status.
		if(status == STATE_OPEN){
			onContentShow();
			tabHolder.setVisibility(VISIBLE);
			iconButton.setBackground(closeDrawable);
		}else if(status == STATE_CLOSE){
			onContentHide();
			tabHolder.setVisibility(INVISIBLE);
			iconButton.setBackground(openDrawable);
		}
	}
	public void saveConfig(){
		// The preferences file is named after the runtime class, so each subclass keeps its own
		// file.
		SharedPreferences pf = getContext().getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
		pf.edit().putInt("panel_state_"+getId(),status).commit();
	}
	public void loadConfig(){
		SharedPreferences pf = getContext().getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
		// With nothing saved for this id, the panel starts open.
		status = pf.getInt("panel_state_"+getId(),STATE_OPEN);
	}

	int status = STATE_OPEN;
	boolean closeable = true;
	TagItemDrawable tagBackground = new TagItemDrawable();

	public MenuPanelView(Context context) {
		super(context);
		init();
	}
	public MenuPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.MenuPanelView);
		title = typedArray.getString(R.styleable.MenuPanelView_android_title);
		init();
	}
	@SuppressLint("NewApi")
	public MenuPanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.MenuPanelView);
		title = typedArray.getString(R.styleable.MenuPanelView_android_title);
		init();
	}
	
	int borderColor;
	int textColor;
	
	LinearLayout titleHolder;
	LinearLayout tabHolder;
	ViewGroup tagHolder;
	TextView titleView;
	ImageButton iconButton;

	/**
	 * Only this one-argument overload is overridden. A MenuPanelable child sets the status, but
	 * that status is not shown until the next updateStatus. The title text it sets is not stored
	 * in the title field, so a later updateStatus puts the title field back into the title view.
	 */
	public void addView(View v){
		if(v instanceof MenuPanelable){
			MenuPanelable mp = (MenuPanelable)v;
			mp.setMenuPanel(this);
			titleView.setText(mp.getTitle());
			status = mp.getState();
		}
		super.addView(v);
	}

	OpenDrawable openDrawable  = new OpenDrawable();
	CloseDrawable closeDrawable  = new CloseDrawable();
	
	protected void onContentShow(){
		// Index 0 is the title bar, so the loop starts at 1.
		for(int i=1;i<getChildCount();i++){
			View v = getChildAt(i);
			v.setVisibility(VISIBLE);
		}
	}
	protected void onContentHide(){
		for(int i=1;i<getChildCount();i++){
			View v = getChildAt(i);
			v.setVisibility(GONE);
		}
	}
	public LinearLayout getTitleHolder() {
		return titleHolder;
	}
	public LinearLayout getTabHolder() {
		return tabHolder;
	}

	public void setTabHolder(LinearLayout tabHolder) {
		this.tabHolder = tabHolder;
	}
	
	public void clearTags(){
		tagHolder.removeAllViews();
	}
	protected void onRemoveTag(Object t){
	}
	
	/**
	 * With no listener, every click removes the tag. With a listener, the tag is removed only when
	 * it returns true. onRemoveTag then gets the tag object that was removed.
	 */
	public OnClickListener tagClickListener = new OnClickListener() {
		public void onClick(View v) {
			if(onTagItemClickListener!=null){
				boolean handled = onTagItemClickListener.onItemClick(v, v.getTag());
				if(handled){
					tagHolder.removeView(v);
					onRemoveTag(v.getTag());
				}
			}else{
				tagHolder.removeView(v);
				onRemoveTag(v.getTag());
			} 
		}
	}; 

	@SuppressLint("NewApi")
	public void setTags(Object[]tags ){
		tagHolder.removeAllViews();
		for(int i=0;i<tags.length;i++){
			TextView tagItem = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.widget_menu_panel_tag_item, null);
			tagItem.setText(tags[i].toString());
			tagItem.setBackground(tagBackground);
			tagItem.setOnClickListener(tagClickListener);
			tagItem.setTag(tags[i]);
			tagHolder.addView(tagItem);
		}
	}
	
	/**
	 * Both animations scale only the height (1 to 0 for close, 0 to 1 for open). init sets each to
	 * 1000 ms, holding the end state.
	 */
	ScaleAnimation closeAnimation = new ScaleAnimation(1.0f,1.0f,1.0f,0.0f);
	ScaleAnimation openAnimation = new ScaleAnimation(1.0f,1.0f,0.0f,1.0f);


	OnTagItemClickListener onTagItemClickListener;
	String title;
	public ImageButton getIconButton() {
		return iconButton;
	}
	public View getContentHolder() {
		// Cached on the first call, so call it only after the content is attached. If there is no
		// second child it returns null, and each later call looks again.
		if(contentHolder==null){
			contentHolder = getChildAt(1);
		}
		return contentHolder;
	}
	public TextView getTitleView() {
		return titleView;
	}
	public int getStatus() {
		return status;
	}
	/**
	 * Stores the status only. Call updateStatus to show it and saveConfig to keep it.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
		// titleView is null in edit mode because init inflates nothing there.
		if(titleView!=null){
			titleView.setText(title);
		}
	}
	public OnTagItemClickListener getOnTagItemClickListener() {
		return onTagItemClickListener;
	}
	public void setOnTagItemClickListener(
			OnTagItemClickListener onTagItemClickListener) {
		this.onTagItemClickListener = onTagItemClickListener;
	}
	public int getBorderColor() {
		return borderColor;
	}
	/**
	 * Stores the value only. The drawables took their color from resources in init.
	 */
	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}
	public int getTextColor() {
		return textColor;
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	public boolean isCloseable() {
		return closeable;
	}
	/**
	 * The icon's visibility changes on the next updateStatus.
	 */
	public void setCloseable(boolean closeable) {
		this.closeable = closeable;
	}

	
}
