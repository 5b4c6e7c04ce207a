/*
 * Custom view that draws two stacked charts against minutes: temperature on top and humidity 50 px
 * below it, each with axes, scale labels, dashed grid lines and a red polyline of samples. onDraw
 * draws the temperature half first, because it computes spaceDistance and chartAtHeight, which the
 * humidity half and both prepare methods reuse. Callers set the total height and screen width
 * first; before the first draw those derived values are 0, so prepared points all land at y 0.
 * prepareAtLine and prepareHuLine place each new reading at the left axis and shift older points
 * right, so the newest sample is leftmost. Neither prepare method redraws the view.
 */
package com.galdarix.baby.view;

import android.content.Context;
import android.content.SharedPreferences;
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

public class AtAndHuChart extends View {
	/**
	 * Margin on both sides: the time axis runs from OFFSET_LEFT to sreenWidth - OFFSET_LEFT.
	 */
	private int OFFSET_LEFT = 70;
	private int OFFSET_TOP = 20;
	/**
	 * Scratch outputs of getTextWidthandHeight, overwritten on every call, so they are read right
	 * after it.
	 */
	private float textWidth, textHeigth;
	/**
	 * Derived in the draw methods from totalHeight and the step counts, not set by callers.
	 */
	private float chartAtHeight, chartHuHeight, spaceDistance;
	/**
	 * Points in pixel coordinates, ready to be joined by drawLine.
	 */
	private List<Point> atDataList;
	private List<Point> huDataList;
	private int sreenWidth;
	private int totalHeight;
	private Paint.FontMetrics fm;
	/**
	 * Label i on the temperature scale reads space * i + startAtPositon, so the defaults give -40
	 * up to 140.
	 */
	private int startAtPositon = -40;//表格量程
	private int spaceAtCount = 19;
	/**
	 * With the default space of 10, the humidity labels run 0 to 100.
	 */
	private int spaceHuCount = 11;
	private int space = 10;
	private Context mCxt;

	public AtAndHuChart(Context context) {
		super(context);
		mCxt = context;
		atDataList = new ArrayList<Point>();
		huDataList = new ArrayList<Point>();
	}

	public AtAndHuChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCxt = context;
		atDataList = new ArrayList<Point>();
		huDataList = new ArrayList<Point>();
	}

	public AtAndHuChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCxt = context;
		atDataList = new ArrayList<Point>();
		huDataList = new ArrayList<Point>();
	}

	public void setTotalHeight(int height) {
		totalHeight = height;
	}

	public void setSreenWidth(int width) {
		System.out.println("sreenWidth =  " + width);
		sreenWidth = width;
	}

	public void setAtSpaceCount(int count) {
		spaceAtCount = count;
	}

	public void setHuSpaceCount(int count) {
		spaceHuCount = count;
	}

	public void setSpace(int s) {
		space = s;
	}

	public void setAtStartPositon(int start) {
		startAtPositon = start;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawAtHalfTable(canvas);
		drawAtCurve(canvas);
		drawHuHalfTable(canvas);
		drawHuCurve(canvas);
	}

	/********************** 体温As 表格实现 ********************************/
	private void drawAtHalfTable(Canvas canvas) {
		// Splits totalHeight minus 200 px evenly over both charts' steps; for example 1200 px
		// gives 1000 / 30 = 33.33 px per step, and chartAtHeight = 33.33 * 18 = 600.
		spaceDistance = (totalHeight - 200) / (float) (spaceAtCount + spaceHuCount);
		chartAtHeight = spaceDistance * (spaceAtCount - 1);
		
		Paint paint = new Paint();
		/***画两条标准的坐标线****/
		paint.setColor(Color.rgb(0xff, 0x00, 0xd4));
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.STROKE);
		// The temperature x axis sits at the absolute y chartAtHeight; OFFSET_TOP only trims the
		// top of the vertical axis.
		canvas.drawLine(OFFSET_LEFT, OFFSET_TOP, OFFSET_LEFT,
				chartAtHeight, paint);
		canvas.drawLine(OFFSET_LEFT, chartAtHeight,
				sreenWidth - OFFSET_LEFT, chartAtHeight, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(22);
		paint.setAntiAlias(true);

		// 画温度标注符号
		if (getAtMode() == 0) {
			getTextWidthandHeight("℃", paint);
			
			canvas.drawText("℃", OFFSET_LEFT + textWidth,
					OFFSET_TOP + textHeigth, paint);
		} else {
			getTextWidthandHeight("℉", paint);
			canvas.drawText("℉", OFFSET_LEFT + textWidth,
					OFFSET_TOP + textHeigth, paint);
		}

		// 画时间标注符号
		getTextWidthandHeight("min", paint);
		canvas.drawText("min", sreenWidth - OFFSET_LEFT - textWidth,
				chartAtHeight - textHeigth, paint);
		
		// 画体温刻度标注符号
		for (int i = 0; i < spaceAtCount; i++) {
			// Example: with the defaults, i = 0 gives "-40" at y 600 and i = 18 gives "140" at y
			// 0, right-aligned against the axis.
			String text = (space * i + startAtPositon) + "";
			getTextWidthandHeight(text, paint);
			canvas.drawText(text, OFFSET_LEFT - textWidth,
					spaceDistance * (spaceAtCount - 1 - i), paint);
		}

		// 画时间刻度标注符号And刻度线
		for (int i = 0; i < 10; i++) {
			String text = i * 5 + "";
			getTextWidthandHeight(text, paint);
			// The first label sits on the vertical axis, so it gets no tick.
			if (i == 0) {
				canvas.drawText(text, OFFSET_LEFT, chartAtHeight + textHeigth, paint);
			} else {
				canvas.drawText(text, (sreenWidth - OFFSET_LEFT * 2) / 9 * i
						+ OFFSET_LEFT - textWidth/2, chartAtHeight + textHeigth, paint);
				canvas.drawLine((sreenWidth - OFFSET_LEFT * 2) / 9 * i
						+ OFFSET_LEFT, chartAtHeight,
						(sreenWidth - OFFSET_LEFT * 2) / 9 * i + OFFSET_LEFT,
						chartAtHeight - 4, paint);
			}
		}
		
		// 画虚线表格
		Path path = new Path();
        // Dash pattern of 2 px on and 2 px off.
        PathEffect effects = new DashPathEffect(new float[]{2,2,2,2}, 1);   
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(false);
        paint.setPathEffect(effects);
		// One dashed line per step, from the x axis (i = 1) up to one step below the top label (i
		// = spaceAtCount - 1).
		for (int i = 1; i < spaceAtCount; i++) {
			path.moveTo(OFFSET_LEFT, spaceDistance * (spaceAtCount - i));
			path.lineTo(sreenWidth - OFFSET_LEFT,
					spaceDistance * (spaceAtCount - i));
			canvas.drawPath(path, paint);
		}
	}

	private void drawAtCurve(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true);
		paint.setDither(true);

		// A polyline needs at least two points; each pair of neighbours gives one segment.
		if (atDataList.size() >= 2) {
			for (int i = 0, len = atDataList.size() - 1; i < len; i++)
				canvas.drawLine(atDataList.get(i).x, atDataList.get(i).y,
						atDataList.get(i + 1).x, atDataList.get(i + 1).y, paint);
		}
	}

	public void prepareAtLine(int temp) {
		// 540个点需要540个x坐标点
		float py = spaceDistance / space * (temp - startAtPositon);
		Point p = new Point(OFFSET_LEFT, chartAtHeight - py);
		// 539 gaps make 540 points span the axis; a 1080 px width gives 940 / 539 ≈ 1.744 px per
		// step.
		float X_INTERVAL = (sreenWidth - OFFSET_LEFT * 2) / 539f;
		// The else branch lets the list grow to 541 points; after that each call removes the
		// oldest, shifts 540 points and adds one, so the list stays at 541.
		if (atDataList.size() > 540) {
			atDataList.remove(0);
			for (int i = 0; i < 540; i++) {
				atDataList.get(i).x = atDataList.get(i).x + X_INTERVAL;
			}
			atDataList.add(p);
		} else {
			// every earlier point moves one step right
			for (int i = 0, len = atDataList.size(); i < len; i++) {
				atDataList.get(i).x = atDataList.get(i).x + X_INTERVAL;
			}
			atDataList.add(p);
		}
	}

	/********************** 湿度RH 表格实现 ********************************/
	private void drawHuHalfTable(Canvas canvas) {
		// Humidity uses spaceHuCount steps, against spaceAtCount - 1 for temperature; with 33.33
		// px that is 366.7 px, placing its axis at 600 + 50 + 366.7 = 1016.7.
		chartHuHeight = spaceDistance * spaceHuCount;
		Paint paint = new Paint();
		/***画两条标准的坐标线****/
		paint.setColor(Color.rgb(0xff, 0x00, 0xd4));
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.STROKE);
		// The humidity chart starts 50 px below the temperature x axis.
		canvas.drawLine(OFFSET_LEFT, chartAtHeight + 50,
				OFFSET_LEFT, chartAtHeight + 50 + chartHuHeight, paint);
		canvas.drawLine(OFFSET_LEFT, chartAtHeight + 50 + chartHuHeight,
				sreenWidth - OFFSET_LEFT, chartAtHeight + 50 + chartHuHeight, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(22);
		paint.setAntiAlias(true);

		// 画湿度标注符号
		getTextWidthandHeight("%", paint);
		canvas.drawText("%", OFFSET_LEFT + textWidth + 6,
				chartAtHeight + 50 + textHeigth, paint);

		// 画时间标注符号
		getTextWidthandHeight("min", paint);
		canvas.drawText("min", sreenWidth - OFFSET_LEFT - textWidth,
				chartAtHeight + 50 + chartHuHeight - textHeigth, paint);

		// 画湿度刻度标注符号
		for (int i = 0; i < spaceHuCount; i++) {
			String text = (space * i) + "";
			getTextWidthandHeight(text, paint);
			// Label 0 sits on the humidity x axis and label 100 one step below the chart top.
			canvas.drawText(text, OFFSET_LEFT - textWidth, chartAtHeight + 50
					+ spaceDistance * (spaceHuCount - i), paint);
		}

		// 画时间刻度标注符号And刻度线
		for (int i = 0; i < 10; i++) {
			String text = i * 5 + "";
			getTextWidthandHeight(text, paint);
			if (i == 0) {
				canvas.drawText(text, OFFSET_LEFT, chartAtHeight + 50
						+ chartHuHeight + textHeigth, paint);
			} else {
				canvas.drawText(
						text,
						(sreenWidth - OFFSET_LEFT * 2) / 9 * i + OFFSET_LEFT
								- textWidth/2, chartAtHeight + 50 + chartHuHeight + textHeigth,
						paint);
				canvas.drawLine(
						(sreenWidth - OFFSET_LEFT * 2) / 9 * i + OFFSET_LEFT,
						chartAtHeight + 50
								+ chartHuHeight,
						(sreenWidth - OFFSET_LEFT * 2) / 9 * i + OFFSET_LEFT,
						chartAtHeight + 50
								+ chartHuHeight - 4, paint);
			}
		}

		// 画虚线表格
		Path path = new Path();
        PathEffect effects = new DashPathEffect(new float[]{2,2,2,2}, 1);   
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(false);
        paint.setPathEffect(effects);
		for (int i = 1; i < spaceHuCount; i++) {
			path.moveTo(OFFSET_LEFT, chartAtHeight + 50 + spaceDistance
					* (spaceHuCount - i));
			path.lineTo(sreenWidth - OFFSET_LEFT, chartAtHeight + 50
					+ spaceDistance * (spaceHuCount - i));
			canvas.drawPath(path, paint);
		}
	}
	
	private void drawHuCurve(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true);
		paint.setDither(true);

		if (huDataList.size() >= 2) {
			for (int i = 0, len = huDataList.size() - 1; i < len; i++)
				canvas.drawLine(huDataList.get(i).x, huDataList.get(i).y,
						huDataList.get(i + 1).x, huDataList.get(i + 1).y, paint);
		}
	}

	public void prepareHuLine(int humi) {
		// 540个点需要540个x坐标点
		float py = spaceDistance / space * humi;
		Point p = new Point(OFFSET_LEFT, chartAtHeight + 50 + chartHuHeight - py);
		float X_INTERVAL = (sreenWidth - OFFSET_LEFT * 2) / 539f;
		if (huDataList.size() > 540) {
			huDataList.remove(0);
			for (int i = 0; i < 540; i++) {
				huDataList.get(i).x = huDataList.get(i).x + X_INTERVAL;
			}
			huDataList.add(p);
		} else {
			// every earlier point moves one step right
			for (int i = 0, len = huDataList.size(); i < len; i++) {
				huDataList.get(i).x = huDataList.get(i).x + X_INTERVAL;
			}
			huDataList.add(p);
		}
	}


	private void getTextWidthandHeight(String text, Paint paint) {
		// Adds 3 px of padding to the width; the height is the font's full ascent-to-descent span,
		// rounded up.
		textWidth = paint.measureText(text) + 3;
		fm = paint.getFontMetrics();
		textHeigth = (float) Math.ceil(fm.descent - fm.ascent);
	}
	private int getAtMode(){
		// The preference is read on every temperature draw, so a changed unit shows on the next
		// redraw.
		SharedPreferences sharedPreferences = mCxt.getSharedPreferences("atmode", Context.MODE_PRIVATE); 
		return sharedPreferences.getInt("atmode", 0);
	}
}
