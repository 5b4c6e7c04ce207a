/*
 * Draws a half-width chart: gray axes labeled with a temperature unit and minutes, dashed
 * horizontal grid lines, and the recorded samples as red points. Callers set the geometry first
 * (setSreenHalfWidth, setChartHeight, setSpaceCount, setSpace, setStartPositon), then feed values
 * through prepareLine, which turns each value into a Point at the left margin and shifts the older
 * points right; onDraw only reads that state. Once a list built by prepareLine reaches 540 points,
 * each new point drops the oldest.
 */
package com.galdarix.baby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.galdarix.baby.bean.Point;

import java.util.ArrayList;
import java.util.List;

public class DrawChart extends View {

	private int sreenWidth;
	private int sreenHeigth;
	private int sreenHalfWidth;
	private int chartHeight;

	/**
	 * Margins in pixels: OFFSET_LEFT leaves room for the Y labels and is mirrored on the right;
	 * OFFSET_TOP is where the Y axis starts and is subtracted from the height given to
	 * setChartHeight.
	 */
	private int OFFSET_LEFT = 70;
	private int OFFSET_TOP = 80;

	/**
	 * 默认多少个像素点为一格
	 */
	private int X_INTERVAL = 20;

	/**
	 * startPositon is the value at the bottom of the Y axis, space the value step between labels
	 * and spaceCount the number of label rows; the label loops divide by spaceCount and
	 * prepareLine by both spaceCount and space, so neither may be zero when they run.
	 */
	private int startPositon = 0;
	private int spaceCount;
	private int space;

	private float textHeigth;

	// 用于记录所有的点
	private List<Point> plist = new ArrayList<Point>();

	public DrawChart(Context context) {
		super(context);
	}

	public DrawChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setChartHeight(int chartHeight) {
		// The stored value is the Y coordinate of the X axis, not a height: for a 600-pixel chart
		// with OFFSET_TOP 80 the axis sits at y = 520.
		this.chartHeight = chartHeight - OFFSET_TOP;
	}

	public int getSpaceCount() {
		return spaceCount;
	}

	public void setSpaceCount(int spaceCount) {
		this.spaceCount = spaceCount;
	}

	public int getSpace() {
		return space;
	}

	public void setSpace(int space) {
		this.space = space;
	}

	public int getStartPositon() {
		return startPositon;
	}

	public void setStartPositon(int startPositon) {
		this.startPositon = startPositon;
	}

	public int getSreenWidth() {
		return sreenWidth;
	}

	public void setSreenWidth(int sreenWidth) {
		this.sreenWidth = sreenWidth;
	}

	public int getSreenHeigth() {
		return sreenHeigth;
	}

	public void setSreenHeigth(int sreenHeigth) {
		this.sreenHeigth = sreenHeigth;
	}

	public int getSreenHalfWidth() {
		return sreenHalfWidth;
	}

	public void setSreenHalfWidth(int sreenHalfWidth) {
		this.sreenHalfWidth = sreenHalfWidth;
		System.out.println(" sreenHalfWidth = " + sreenHalfWidth + "70");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawHalfTable(canvas);
		drawCurve(canvas);
	}

	/**
	 * 绘制半张表
	 * 
	 * @param canvas
	 */
	private void drawHalfTable(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(1f);
		paint.setStyle(Paint.Style.STROKE);

		/**
		 * 画Y轴
		 */
		canvas.drawLine(OFFSET_LEFT, OFFSET_TOP, OFFSET_LEFT, chartHeight,
				paint);

		/**
		 * 画X轴
		 */
		canvas.drawLine(OFFSET_LEFT, chartHeight, sreenHalfWidth - OFFSET_LEFT,
				chartHeight, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(22);
		paint.setAntiAlias(true);
		canvas.drawText("℉", OFFSET_LEFT + 10, OFFSET_TOP + 20, paint);
		canvas.drawText("min", sreenHalfWidth - OFFSET_LEFT - 40, chartHeight
				- 10, paint);
		/**
		 * 画Y轴的文字
		 */
		for (int i = 0; i < this.spaceCount; i++) {
			// Label i goes at chartHeight / spaceCount * (spaceCount - i); with chartHeight 520
			// and spaceCount 4 the labels fall at y = 520, 390, 260, 130 and read startPositon,
			// startPositon + space and so on upward.
			String text = space * i + startPositon + "";
			float textWidth = paint.measureText(text) + 3;
			canvas.drawText(text, OFFSET_LEFT - textWidth, (float) chartHeight
					/ spaceCount * (spaceCount - i), paint);
		}

		/**
		 * 画X轴的文字
		 */
		for (int i = 0; i < 10; i++) {
			// Ten labels, 0 to 45 in steps of 5, spread over nine equal gaps between the margins;
			// each label after the first ends at its tick because its width is subtracted. The gap
			// uses integer division, so a half width of 1240 gives (1240 - 140) / 9 = 122 pixels.
			String text = i * 5 + "";
			float textWidth = paint.measureText(text);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// The full font height puts each label one text line below the X axis.
			textHeigth = (float) Math.ceil(fm.descent - fm.ascent);

			if (i == 0) {
				canvas.drawText(text, OFFSET_LEFT, chartHeight + textHeigth,
						paint);
			} else {
				canvas.drawText(text, (sreenHalfWidth - OFFSET_LEFT * 2) / 9
						* i + OFFSET_LEFT - textWidth, chartHeight+ textHeigth, paint);
			}
		}

		/**
		 * 画Y轴的虚线
		 */
		Path path = new Path();
		PathEffect effects = new DashPathEffect(new float[] { 2, 2, 2, 2 }, 1);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(false);
		paint.setPathEffect(effects);
		// Starting at 1 skips the bottom row, which is the X axis itself. The path collects
		// segments and is drawn whole on each pass, so earlier lines are drawn again.
		for (int i = 1; i < this.spaceCount; i++) {
			path.moveTo(OFFSET_LEFT, (float) chartHeight / spaceCount
					* (spaceCount - i));
			path.lineTo(sreenHalfWidth - OFFSET_LEFT, (float) chartHeight
					/ spaceCount * (spaceCount - i));
			canvas.drawPath(path, paint);
		}
	}

	/**
	 * 绘制曲线
	 * 
	 * @param canvas
	 */
	private void drawCurve(Canvas canvas) {
		Paint paint = new Paint();

		paint.setColor(Color.RED);
		paint.setStrokeWidth(3f);
		paint.setAntiAlias(true);

		// 画曲线
		if (plist.size() >= 1) {

			// Only points are drawn, every one of them.
			for (int i = 0, len = plist.size(); i < len; i++) {
				// Index 0 is the oldest point and, after the shifts in prepareLine, the one
				// furthest right; only it gets a half-pixel downward offset.
				if(i == 0){
					canvas.drawPoint(plist.get(0).x, plist.get(0).y + 0.5f, paint);
				}else{
					canvas.drawPoint(plist.get(i).x, plist.get(i).y, paint);
				}
			}

		}
	}

	/**
	 * 增加一个点到list中
	 * 
	 * @param data
	 */
	public void prepareLine(int data) {
		// Maps the value to a pixel height above the axis in whole-pixel units plus a fixed
		// 20-pixel lift: chartHeight 520, spaceCount 4 and space 10 give 520 / 4 / 10 = 13 pixels
		// per unit, so data 25 with startPositon 20 yields py = 13 * 5 + 20 = 85 and y = 435.
		int py = (chartHeight / spaceCount / space * (data - startPositon)) + 20;
		Point p = new Point(OFFSET_LEFT, chartHeight - py);
		// This local shadows the field X_INTERVAL and is the rightward step per added point. For
		// example, a half width of 1240 gives (1240 - 140) / 540 = 2.04.
		float X_INTERVAL = (sreenHalfWidth - OFFSET_LEFT * 2) / 540f;
		// At 540 points the oldest at index 0 is removed, the remaining 539 shift right and the
		// new point is appended, so the count stays at 540 and the oldest point sits 539 steps
		// right of OFFSET_LEFT, just inside the right margin.
		if (plist.size() > 539) {
			plist.remove(0);
			for (int i = 0, j = 539; i < j; i++) {
				plist.get(i).x += X_INTERVAL;
			}
			plist.add(p);
			return;
		}

		// Every existing point, the most recently added one too, moves one step right.
		for (int i = 0, j = plist.size(); i < j; i++) {
			plist.get(i).x += X_INTERVAL;
		}
		plist.add(p);
	}

	public int getOFFSET_LEFT() {
		return OFFSET_LEFT;
	}

	public void setOFFSET_LEFT(int oFFSET_LEFT) {
		OFFSET_LEFT = oFFSET_LEFT;
	}

	public int getOFFSET_TOP() {
		return OFFSET_TOP;
	}

	public void setOFFSET_TOP(int oFFSET_TOP) {
		OFFSET_TOP = oFFSET_TOP;
	}

	public int getX_INTERVAL() {
		return X_INTERVAL;
	}

	public void setX_INTERVAL(int x_INTERVAL) {
		X_INTERVAL = x_INTERVAL;
	}

	public List<Point> getPlist() {
		// Returns the list the view draws from, so points the caller changes or adds through it
		// show on the next draw.
		return plist;
	}

	public void setPlist(List<Point> plist) {
		this.plist = plist;
	}
	

}
