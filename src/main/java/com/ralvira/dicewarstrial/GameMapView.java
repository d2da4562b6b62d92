/*
 * Draws the hex map of an Android Dice Wars style game from a GameModel. Two grid bitmaps, one per
 * element size, are built once and installed as the view background. Each onDraw then paints every
 * area whose bounds touch the scrolled viewport, filling its outline and stacking up to seven chip
 * bitmaps around its core cell. setModel must be called before the first draw, and map_invalid or
 * background_invalid tell onDraw to rebuild the background first.
 */
package com.ralvira.dicewarstrial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

public class GameMapView extends View 
{
	private GameModel m_model;
	
	// Invalidation flag, resets after repainting in onDraw
	public boolean map_invalid = false;
	/**
	 * Starts true so that the first setModel or onDraw builds both grid bitmaps.
	 */
	public boolean background_invalid = true;
	
	/**
	 * The copy of the big or small grid currently installed as the background drawable; the other
	 * two hold the freshly drawn grids for each zoom level.
	 */
	Bitmap background_bitmap;
	Bitmap background_bitmap_big;
	Bitmap background_bitmap_small;
	
	/**
	 * Vertical shift applied to area paths and chip positions so the map clears the extra top
	 * margin in the background bitmaps; recomputed on every draw.
	 */
	private float offset_zoom = 0.0f;
	private float offset_no_zoom = 0.0f;
	
	/**
	 * Field initializers run after the View constructor, so getResources() is usable here; these
	 * full-size chips are used when zoom is off.
	 */
	private Bitmap chip_player1 = BitmapFactory.decodeResource(getResources(), R.drawable.chip_player_1);
	private Bitmap chip_player2 = BitmapFactory.decodeResource(getResources(), R.drawable.chip_player_2);
	private Bitmap chip_player3 = BitmapFactory.decodeResource(getResources(), R.drawable.chip_player_3);
	private Bitmap chip_player4 = BitmapFactory.decodeResource(getResources(), R.drawable.chip_player_4);
	private Bitmap chip_player5 = BitmapFactory.decodeResource(getResources(), R.drawable.chip_player_5);
	
	/**
	 * Smaller chip images used when zoom is on.
	 */
	private Bitmap chip_small_player1 = BitmapFactory.decodeResource(getResources(), R.drawable.chip_small_player_1);
	private Bitmap chip_small_player2 = BitmapFactory.decodeResource(getResources(), R.drawable.chip_small_player_2);
	private Bitmap chip_small_player3 = BitmapFactory.decodeResource(getResources(), R.drawable.chip_small_player_3);
	private Bitmap chip_small_player4 = BitmapFactory.decodeResource(getResources(), R.drawable.chip_small_player_4);
	private Bitmap chip_small_player5 = BitmapFactory.decodeResource(getResources(), R.drawable.chip_small_player_5);

	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public GameMapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		// The model's current element size matches the active zoom and drives the chip positions
		// below.
		int map_element_size = m_model.map_element_size;
		
		// With an element size of 16 this is (8 + 16) * 2 = 48 pixels; the zoomed offset uses
		// three rows' worth of the same term instead of two.
		offset_no_zoom = (m_model.MAP_ELEMENT_SIZE_NO_ZOOM / 2 + m_model.MAP_ELEMENT_SIZE_NO_ZOOM) * 2;
		offset_zoom = (m_model.MAP_ELEMENT_SIZE_ZOOM / 2 + m_model.MAP_ELEMENT_SIZE_ZOOM) * 3;
		
		if (background_invalid)
		{
			prepareBackground();
		}
		
		// The background is replaced only on request, not on every frame.
		if (map_invalid)
		{
			updateMap();
		}
		
		paint.setColor(Color.DKGRAY);
		
		RectF viewport = new RectF();
		Rect svRect = new Rect();
		Rect hsvRect = new Rect();
		
		// Each call writes the view's visible part into its rect, as seen by the parent and by the
		// grandparent scroll views.
		this.getParent().getChildVisibleRect(this, svRect, new Point(0,0));
		this.getParent().getParent().getChildVisibleRect((View) this.getParent(), hsvRect, new Point(0,0));
		
		svRect.left = -svRect.left;
		svRect.top = -hsvRect.top;
		
		// These casts need the view to sit inside a HorizontalScrollView that sits inside a
		// ScrollView; any other layout throws ClassCastException.
		HorizontalScrollView hsv = ((HorizontalScrollView)this.getParent()); 
		ScrollView sv = ((ScrollView)hsv.getParent());
		// The viewport extends by the scroll views' sizes, trimmed by 5 pixels on the right and
		// bottom.
		svRect.right = svRect.left + hsv.getWidth() - 5; 
		svRect.bottom = svRect.top + sv.getHeight() - 5;
		
		Bitmap chip_bitmap = null;
		
		for (int i = 0; i < m_model.area_count; i++)
		{
			boolean draw_area = false; 
			Area area = m_model.getArea(i);
			Player player = m_model.getPlayerById(area.getPlayerId());
			
			// The bounds are moved down by the same offset as the drawn path below.
			RectF bounds = new RectF(area.bounds); 
			// Bounds must be shifted like the path, or the visibility test would compare unshifted
			// areas against the viewport.
			bounds.offset(0, m_model.map_zoom == GameModel.MAP_ZOOM.MAP_ZOOM_OFF ? offset_no_zoom : offset_zoom);
			
			// An area is drawn when at least one of its four bounding corners falls inside the
			// viewport; the four checks below cover each corner.
			if (bounds.left >= svRect.left && bounds.left <= svRect.right &&
					bounds.top >= svRect.top && bounds.top <= svRect.bottom)
			{
				draw_area = true;
			}
			
			if (bounds.right >= svRect.left && bounds.right <= svRect.right &&
					bounds.top >= svRect.top && bounds.top <= svRect.bottom)
			{
				draw_area = true;
			}
			
			if (bounds.right >= svRect.left && bounds.right <= svRect.right &&
					bounds.bottom >= svRect.top && bounds.bottom <= svRect.bottom)
			{
				draw_area = true;
			}
			
			if (bounds.left >= svRect.left && bounds.left <= svRect.right &&
					bounds.bottom >= svRect.top && bounds.bottom <= svRect.bottom)
			{
				draw_area = true;
			}
			
			if (draw_area)
			{
				paint.setStyle(Paint.Style.FILL);
				Path path = new Path();
				
				// offset() with a destination path writes the shifted copy into path, leaving
				// area.path unchanged for later frames.
				if (m_model.map_zoom == GameModel.MAP_ZOOM.MAP_ZOOM_OFF)
				{
					area.path.offset(0, offset_no_zoom, path);
				}
				else
				{
					area.path.offset(0, offset_zoom, path);	
				}
		
				// Selected areas use the player's light colour with a thicker grey outline; others
				// use the dark colour with a thin dark outline.
				if (m_model.getArea(i).isSelected())
				{
					paint.setColor(player.getColorLight());
					canvas.drawPath(path, paint);
					paint.setStyle(Paint.Style.STROKE);
			        paint.setStrokeWidth(1);
			        paint.setColor(0xff999999);
			        canvas.drawPath(path, paint);
				}
				else
				{
					paint.setColor(player.getColorDark());
					canvas.drawPath(path, paint);
					paint.setStyle(Paint.Style.STROKE);
			        paint.setStrokeWidth(0.3f);
			        paint.setColor(0xff404040);
			        canvas.drawPath(path, paint);
				}
				
				// Player ids 0 to 4 map to the five chip images; the small set is used when zoom
				// is on.
				if (m_model.map_zoom == GameModel.MAP_ZOOM.MAP_ZOOM_ON)
				{
					switch (area.getPlayerId())
					{
					case 0:
						chip_bitmap = chip_small_player1;
						break;
					case 1:
						chip_bitmap = chip_small_player2;
						break;
					case 2:
						chip_bitmap = chip_small_player3;
						break;
					case 3:
						chip_bitmap = chip_small_player4;
						break;
					case 4:
						chip_bitmap = chip_small_player5;
						break;
					default:
						break;
					}
				}
				else
				{
					switch (area.getPlayerId())
					{
					case 0:
						chip_bitmap = chip_player1;
						break;
					case 1:
						chip_bitmap = chip_player2;
						break;
					case 2:
						chip_bitmap = chip_player3;
						break;
					case 3:
						chip_bitmap = chip_player4;
						break;
					case 4:
						chip_bitmap = chip_player5;
						break;
					default:
						break;
					}	
				}
				
				int cell_x = area.getCoreX();
				int cell_y = area.getCoreY();

				// Rows are spaced three quarters of an element apart; for cell (2, 3) at size 16,
				// x = 33 and y = 3 * 3 * 16 / 4 + 1 = 37.
				float core_x = cell_x * map_element_size + 1;
				float core_y = (float) (cell_y * 3.0 * map_element_size / 4.0) + 1;
				
				if (m_model.map_zoom == GameModel.MAP_ZOOM.MAP_ZOOM_OFF)
				{
					core_y += offset_no_zoom;	
				}
				else
				{
					core_y += offset_zoom;
				}
				
				// Odd rows are shifted half an element right, so cell (2, 3) ends at x = 41.
				if (cell_y % 2 != 0)
					core_x += (double)map_element_size / 2;
				
				int chips = area.getNumberOfChips();
				
				// A one-pixel gap keeps neighbouring chips from touching.
				int offset = 1;
				
				// Chips fill a hexagonal cluster: centre, left, upper-left, upper-right, right,
				// lower-right, and lower-left last.
				if (chips >= 1)
					canvas.drawBitmap(chip_bitmap, core_x, core_y, paint);
				
				if (chips >= 2)
					canvas.drawBitmap(chip_bitmap, core_x - map_element_size - offset, core_y, paint);
				
				if (chips >= 3)
					canvas.drawBitmap(chip_bitmap, core_x - map_element_size / 2 - offset, core_y - map_element_size * 3 / 4 - offset, paint);
				
				if (chips >= 4)
					canvas.drawBitmap(chip_bitmap, core_x + map_element_size / 2 + offset, core_y - map_element_size * 3 / 4 - offset, paint);
				
				if (chips >= 5)
					canvas.drawBitmap(chip_bitmap, core_x + map_element_size + offset, core_y, paint);
				
				if (chips >= 6)
					canvas.drawBitmap(chip_bitmap, core_x + map_element_size / 2 + offset, core_y + map_element_size * 3 / 4 + offset, paint);
				
				// The seventh chip is drawn only when the count is exactly 7.
				if (chips == 7)
					canvas.drawBitmap(chip_bitmap, core_x - map_element_size / 2 - offset, core_y + map_element_size * 3 / 4 + offset, paint);
			}
		}
	}
	
	/**
	 * Draws chips onto a given canvas without the vertical offset or viewport test, using a
	 * 2-pixel margin and no gap between chips; nothing is drawn when zoom is on.
	 */
	public void drawAreas(Canvas bitmap_canvas)
	{
		int map_element_size = m_model.map_element_size;
		Bitmap chip_bitmap = null;
		
		for (int i = 0; i < m_model.area_count; i++)
		{
			Area area = m_model.getArea(i);
			Player player = m_model.getPlayerById(area.getPlayerId());
			
			paint.setStyle(Paint.Style.FILL);
		
			if (m_model.getArea(i).isSelected())
			{
				paint.setColor(player.getColorLight());
			}
			else
			{
				paint.setColor(player.getColorDark());
			}
			
			// The fill colours chosen above are replaced by this stroke setup before any drawing.
			paint.setStyle(Paint.Style.STROKE);
	        paint.setStrokeWidth(1);
	        paint.setColor(0xff303030);
	
			if (m_model.map_zoom != GameModel.MAP_ZOOM.MAP_ZOOM_ON)
			{
				int cell_x = area.getCoreX();
				int cell_y = area.getCoreY();
	
				float core_x = cell_x * map_element_size + 2;
				float core_y = (float) (cell_y * 3.0 * map_element_size / 4.0) + 2;
	
				if (cell_y % 2 != 0)
					core_x += (double)map_element_size / 2;
					
				switch (area.getPlayerId())
				{
				case 0:
					chip_bitmap = chip_player1;
					break;
				case 1:
					chip_bitmap = chip_player2;
					break;
				case 2:
					chip_bitmap = chip_player3;
					break;
				case 3:
					chip_bitmap = chip_player4;
					break;
				case 4:
					chip_bitmap = chip_player5;
					break;
				default:
					break;
				}
					
				int chips = area.getNumberOfChips();
				
				if (chips >= 1)
					bitmap_canvas.drawBitmap(chip_bitmap, core_x, core_y, paint);
				
				if (chips >= 2)
					bitmap_canvas.drawBitmap(chip_bitmap, core_x - map_element_size, core_y, paint);
				
				if (chips >= 3)
					bitmap_canvas.drawBitmap(chip_bitmap, core_x - map_element_size / 2, core_y - map_element_size * 3 / 4, paint);
				
				if (chips >= 4)
					bitmap_canvas.drawBitmap(chip_bitmap, core_x + map_element_size / 2, core_y - map_element_size * 3 / 4, paint);
				
				if (chips >= 5)
					bitmap_canvas.drawBitmap(chip_bitmap, core_x + map_element_size, core_y, paint);
				
				if (chips >= 6)
					bitmap_canvas.drawBitmap(chip_bitmap, core_x + map_element_size / 2, core_y + map_element_size * 3 / 4, paint);
				
				if (chips == 7)
					bitmap_canvas.drawBitmap(chip_bitmap, core_x - map_element_size / 2, core_y + map_element_size * 3 / 4, paint);
			}
		}
	}
	
    /**
     * The measured size is the suggested minimum, so the view's size comes from its minimum width
     * and height.
     */
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
    	setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
    }
	
	/**
	 * Marks the map invalid so the next onDraw installs the background; grid bitmaps are built
	 * right away if still missing.
	 */
	public void setModel(GameModel model)
	{
		m_model = model;
		map_invalid = true;
		if (background_invalid)
			prepareBackground();
	}
	
	/**
	 * Needs prepareBackground to have run first, since it copies one of its bitmaps.
	 */
	public void updateMap()
	{	
		if (m_model.map_zoom == GameModel.MAP_ZOOM.MAP_ZOOM_OFF)
		{
			// Bitmap.createBitmap(source) makes a bitmap from the prepared grid, so the installed
			// background is separate from the source field.
			background_bitmap = Bitmap.createBitmap(background_bitmap_big);
		}
		else
		{
			background_bitmap = Bitmap.createBitmap(background_bitmap_small);
		}
		
		// The drawable is stretched over the view's current width and height.
		BitmapDrawable background_bitmap_draw = new BitmapDrawable(background_bitmap);
		background_bitmap_draw.setBounds(0, 0, this.getWidth(), this.getHeight());
		background_bitmap_draw.setAntiAlias(true);
		setBackgroundDrawable(background_bitmap_draw);
				
		map_invalid = false;
	}
	
	/**
	 * Builds both grid bitmaps sized from the map dimensions and clears background_invalid.
	 */
	private void prepareBackground()
	{
		// RGB_565 stores no alpha, which suits an opaque background.
		Bitmap.Config c = Bitmap.Config.RGB_565;
		
		// create a map bitmap that can hold map data (element size 16)
		background_bitmap_big = Bitmap.createBitmap(m_model.map_width * m_model.MAP_ELEMENT_SIZE_NO_ZOOM + m_model.MAP_ELEMENT_SIZE_NO_ZOOM * 3 / 4, 
								(int) (m_model.map_height / 2.0 * (m_model.MAP_ELEMENT_SIZE_NO_ZOOM * 2 / 4 + m_model.MAP_ELEMENT_SIZE_NO_ZOOM)) + 
								m_model.MAP_ELEMENT_SIZE_NO_ZOOM / 2 + 120, c);
		// Each grid starts filled with a dark grey, and the grid lines are then drawn slightly
		// darker.
		background_bitmap_big.eraseColor(0xff333333);
		
		// create a map bitmap that can hold map data (element size 12)
		background_bitmap_small = Bitmap.createBitmap(m_model.map_width * m_model.MAP_ELEMENT_SIZE_ZOOM +
				m_model.MAP_ELEMENT_SIZE_ZOOM * 3 / 4, 
				(int) (m_model.map_height / 2.0 * (m_model.MAP_ELEMENT_SIZE_ZOOM * 2 / 4 + m_model.MAP_ELEMENT_SIZE_ZOOM)) + 
				m_model.MAP_ELEMENT_SIZE_ZOOM / 2 + 100, c);
		background_bitmap_small.eraseColor(0xff333333);
		
		// Canvases wrap the bitmaps, so drawGrid paints straight into them.
		Canvas bitmap_canvas_small = new Canvas(background_bitmap_small);
		Canvas bitmap_canvas_big = new Canvas(background_bitmap_big);
		
		// draw grid elements
		drawGrid(bitmap_canvas_big, m_model.MAP_ELEMENT_SIZE_NO_ZOOM);
		drawGrid(bitmap_canvas_small, m_model.MAP_ELEMENT_SIZE_ZOOM);
		
		background_invalid = false;
	}
	
	/**
	 * Draws one hexagon outline per cell; the shape comes from one absolute start point plus five
	 * relative moves.
	 */
	public void drawGrid(Canvas canvas, int map_element_size)
	{
		for (int x = 0; x < m_model.map_width; x++)
		{
			// Rows run 11 past map_height so the grid also covers the extra bottom margin; py
			// advances three quarters of an element, with integer division.
			for (int y = 0, py = 0; y < m_model.map_height + 11; y++,py += map_element_size * 3 / 4)
			{
				int px = x * map_element_size;
				
				// Odd rows are shifted half an element right, matching the chip placement in
				// onDraw.
				if (y % 2 != 0)
					px += map_element_size / 2;
						
				// The first pair is the top vertex in absolute pixels; the rest are relative steps
				// to upper-right, lower-right, bottom, lower-left and upper-left.
				float[] points = {map_element_size / 2 + px,	py, 							//a
								map_element_size / 2,			map_element_size / 4,				//b
								0,								map_element_size / 2,				//c
								-map_element_size / 2,			map_element_size / 4,				//d
								-map_element_size / 2,			-map_element_size / 4,				//e
								0,								-map_element_size / 2 };			//f
				
				Path path = new Path();
				
				path.moveTo(points[0], points[1]);
		        
				path.rLineTo(points[2], points[3]);
		        path.rLineTo(points[4], points[5]);
		        path.rLineTo(points[6], points[7]);
		        path.rLineTo(points[8], points[9]);
		        path.rLineTo(points[10], points[11]);
		        
		        // close() joins the upper-left vertex back to the top vertex, giving the sixth
		        // edge.
		        path.close();
		        
		        // The stroke is set on every cell because paint is shared with the area drawing in
		        // onDraw.
		        paint.setStyle(Paint.Style.STROKE);
		        paint.setColor(0xff292929);
		        paint.setStrokeWidth(0.1f);
		        
		        canvas.drawPath(path, paint);
			}
		}
	}

}
