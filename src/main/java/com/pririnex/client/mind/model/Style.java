/*
 * Visual style contract for a node: orientation, border type, color and width, background color,
 * line type and font. It also defines the int codes for the orientation, connector line and border
 * shape choices.
 */
package com.pririnex.client.mind.model;

public interface Style {

    /**
     * Four orientation codes, numbered 0 to 3.
     */
    int 方向_上 = 0;
    int 方向_下 = 1;
    int 方向_左 = 2;
    int 方向_右 = 3;
	int getOrientation();
	
    //边框
	int getBorderType();
	void setBorderType(int value);
	int getBorderColor();
	void setBorderColor(int value);
	
	int getBorderWidth();
	void setBorderWidth(int value);
    //背景
	int getBackgroundColor();
	void setBackgroundColor(int value);
    //线条样式
    int 连线_圆角折线 = 0;
    int 连线_直线 = 1;
    int 连线_弧线 = 2;
    int 连线_折线 = 3;
	int getLineType();
	
    //边框样式
    int 边框_圆角矩形 = 0;
    int 边框_矩形 = 1;
    int 边框_圆型 = 2;
    int 边框_下划线 = 3;
    int 边框_菱形 = 4;
    int 边框_色块 = 5;
    /**
     * 边框_无 is -1, outside the 0 to 7 range used by every other border code.
     */
    int 边框_无 = -1;
    //节点头
	int 边框_三角型 = 6;
    int 边框_鱼头型 = 7;

    //字体
	String getFontName();
	void setFontName (String font);
	int getTextSize();
	void setTextSize (int size);
	int getTextColor();
	void setTextColor(int value);
}
