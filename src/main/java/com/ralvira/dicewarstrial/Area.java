package com.ralvira.dicewarstrial;

import android.graphics.Path;
import android.graphics.RectF;

/* 
 * Represents basic area in GameModel
 */
public class Area {
	/**
	 * Both fields start null and are not set by either constructor.
	 */
	public RectF bounds;
	public Path path;
	
	/* UID */
	private int id;
	/* Owner player UID */
	private int player_id;
	/* number of chips in this area */
	private int number_of_chips;
	
	/* Indicates if this area is visited.
	 * Used by recursive algorithms */
	protected boolean visited = false;
	
	/* is area highlighted */
	private boolean isSelected;
	
	/* count of area elements */
	private int size;
	
	/* Coordinates of the area core */
	private int core_x;
	private int core_y;
	
	/* UID list of adjacent areas without duplicates */
	private int[] ajacent_areas;
	/* Number of adjacent areas */
	private int ajacent_areas_num;
	
	/**
	 * Size counts the area's elements and is adjusted later through growSize and clearSize.
	 */
	public Area(int area_id, int player_id, int x, int y, int size) {
		this.id = area_id;
		this.setPlayerId(player_id);
		this.core_x = x;
		this.core_y = y;
		this.size = size;
		this.number_of_chips = 0;
		this.isSelected = false;
		
		// Room for at most ten distinct neighbours; only the first ajacent_areas_num slots hold
		// ids.
		ajacent_areas = new int[10];
		ajacent_areas_num = 0;
	}
	
	/**
	 * The core stays at (0, 0) until setCore is called.
	 */
	public Area(int area_id, int player_id) {
		this.id = area_id;
		this.setPlayerId(player_id);
		this.number_of_chips = 0;
		this.isSelected = false;
		this.size = 0;
		
		ajacent_areas = new int[10];
		ajacent_areas_num = 0;
	}
	
	public void setNumberOfChips(int chips) {
		number_of_chips = chips;
	}
		
	public int getNumberOfChips() {
		return number_of_chips;
	}
	
	public void setPlayerId(int id) {
		player_id = id;
	}
	
	public int getPlayerId() {
		return player_id;
	}
	
	public void setCore(int x, int y) {
		this.core_x = x;
		this.core_y = y;
	}
	
	public int getId() {
		return id;
	}
	
	public int getSize() {
		return size;
	}
	
	public void clearSize() {
		size = 0;
	}
	
	public void growSize(int delta_size) {
		size += delta_size;
	}
	
	public int getCoreX() {
		return core_x;
	}
	
	public int getCoreY() {
		return core_y;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	
	public void toggleSelection() {
		if (isSelected)
			isSelected = false;
		else
			isSelected = true;
	}
	
	/* Ajacent Areas */
	public int[] getAjacentAreas() {
		// This is the backing array itself; loops over it must stop at getAjacentAreasNum().
		return ajacent_areas;
	}
	
	public int getAjacentAreasNum() {
		return ajacent_areas_num;
	}
	
	/* Adds new ajacent area unless it is
	 * already in the ajacent areas list
	 */
	public void addAjacentArea(int area_id) {
		// check if area is already in array
		for (int i=0; i<ajacent_areas_num; i++) {
			if (ajacent_areas[i] == area_id) return;
		}
		
		// The duplicate check above keeps the count equal to the number of distinct neighbours.
		ajacent_areas[ajacent_areas_num] = area_id;
		ajacent_areas_num++;
	}
	
	public boolean isAreaAjacent(int areaId) {
		for (int i=0; i<ajacent_areas_num; i++) {
			if (ajacent_areas[i] == areaId) return true;
		}
		
		return false;
	}
}
