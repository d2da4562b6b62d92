package com.ralvira.dicewarstrial;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.Random;

public class GameModel {
	
	// Supported colors
	// format: 0xAARRGGBB
	public final static int[][] PLAYER_COLORS = {
			                         { 0x504663FE, 0x50304ABB}, //player 1
			                         { 0x5072FD18, 0x50429740}, //player 2
			                         { 0x50FD4E3B, 0x50580000}, //player 3
			                         { 0x50FEE63D, 0x50B98F0F}, //player 4
			                         { 0x5096DDFD, 0x3077BDC2}  //player 5
			                        };
	
	public enum MAP_SIZE {
		MAP_TINY,
		MAP_SMALL,
	    MAP_BIG	
	}
	
	public enum MAP_ZOOM {
		MAP_ZOOM_OFF,
		MAP_ZOOM_ON
	}
	
	 public final int MAP_WIDTH_BIG = 40;
	 public final int  MAP_HEIGHT_BIG = 59;
	 public final int  MAP_WIDTH_SMALL = 26;
	 public final int  MAP_HEIGHT_SMALL = 38;
	 public final int  MAP_WIDTH_TINY = 19;
	 public final int  MAP_HEIGHT_TINY  = 27;

	
	public final int MAX_AREAS_TINY_MAP = 20;
	public final int MAX_AREAS_SMALL_MAP = 30; 
	public final int MAX_AREAS_BIG_MAP = 50;
		
	/**
	 * Cell size in the units the outlines are drawn in; changing it needs setZoomLevel's path
	 * rebuild.
	 */
	public final int MAP_ELEMENT_SIZE_NO_ZOOM = 16;
	public final int MAP_ELEMENT_SIZE_ZOOM = 12;

	public int map_element_size = MAP_ELEMENT_SIZE_NO_ZOOM;
	public MAP_ZOOM map_zoom = MAP_ZOOM.MAP_ZOOM_OFF;
	
	private MAP_SIZE map_size;
	
	private int number_of_players;
	
	public final int MAX_PLAYERS = 5;
	
	private int MAX_AREAS_PER_PLAYER = 20;
	private int MAX_AREA_SIZE = 30;
	private int MIN_AREA_SIZE = 25;

	public int MAX_AREA_CHIPS = 7;
	
	/**
	 * One hex cell. An unclaimed cell has isEmpty true and area_id -1, and code that claims or
	 * clears a cell sets both.
	 */
	public class MapElement {
		public boolean isEmpty;
		public int area_id;		 
		
		public MapElement() {
			isEmpty = true;
			area_id = -1;
		}
	}
	
	private MapElement[][] game_map;
	
	public int map_width;
	public int map_height;
	
	private Player[] players;
	private Area[] areas;
	
	public int area_count;
	

	
	/**
	 * num_of_players must be 1 to 5. Zero divides by zero below, and createPlayer indexes
	 * PLAYER_COLORS, which has five rows. The area limit is split with integer division, e.g. a
	 * big map with 3 players gives 50 / 3 = 16 areas each and room for 48.
	 */
	public GameModel(int num_of_players, MAP_SIZE chosen_map_size) {
		
		map_size = chosen_map_size;
		
		if(map_size == MAP_SIZE.MAP_BIG) {
			map_width = MAP_WIDTH_BIG;
			map_height = MAP_HEIGHT_BIG;
			MAX_AREAS_PER_PLAYER = MAX_AREAS_BIG_MAP / num_of_players;
		} else if(map_size == MAP_SIZE.MAP_SMALL) {
			map_width = MAP_WIDTH_SMALL;
			map_height = MAP_HEIGHT_SMALL;
			MAX_AREAS_PER_PLAYER = MAX_AREAS_SMALL_MAP / num_of_players;
		} else {
			map_width = MAP_WIDTH_TINY;
			map_height = MAP_HEIGHT_TINY;
			MAX_AREAS_PER_PLAYER = MAX_AREAS_TINY_MAP / num_of_players;
		}
		
		game_map = new MapElement[map_width][map_height];
		initMap();
		
		areas = new Area[MAX_AREAS_PER_PLAYER * num_of_players];
		
		players = new Player[num_of_players];
		
		number_of_players = num_of_players;
		
		initPlayers();
	}
	
	/**
	 * Uses the given players instead of creating them. game_players must hold at least
	 * num_of_players entries, and generateAreas increments their area_count.
	 */
	public GameModel(int num_of_players, Player[] game_players, MAP_SIZE chosen_map_size) {
		map_size = chosen_map_size;
		
		if(map_size == MAP_SIZE.MAP_BIG) {
			map_width = MAP_WIDTH_BIG;
			map_height = MAP_HEIGHT_BIG;
			MAX_AREAS_PER_PLAYER = MAX_AREAS_BIG_MAP / num_of_players;
		} else if(map_size == MAP_SIZE.MAP_SMALL) {
			map_width = MAP_WIDTH_SMALL;
			map_height = MAP_HEIGHT_SMALL;
			MAX_AREAS_PER_PLAYER = MAX_AREAS_SMALL_MAP / num_of_players;
		} else {
			map_width = MAP_WIDTH_TINY;
			map_height = MAP_HEIGHT_TINY;
			MAX_AREAS_PER_PLAYER = MAX_AREAS_TINY_MAP / num_of_players;
		}
	
		game_map = new MapElement[map_width][map_height];
		initMap();
		
		areas = new Area[MAX_AREAS_PER_PLAYER * num_of_players];
		
		players = game_players;
		
		number_of_players = num_of_players;
	}
	
		
	public MAP_SIZE getMapSize() {
		return map_size;		
	}
	
	/**
	 * x is the column (0..map_width-1) and y the row; there is no bounds check.
	 */
	public MapElement getMapElement(int x, int y) {
		return game_map[x][y];
	}
	
	
	private void initMap() {
		for(int i = 0; i < map_width; i++)
			for(int j = 0; j < map_height; j++)
				game_map[i][j] = new MapElement();
	}
	
	private void initPlayers() {
		for(int i = 0; i < number_of_players; i++)
			players[i] = createPlayer(i);
	}
	
	private static Player createPlayer(int num) {
		// The row index of PLAYER_COLORS is the player number, so only numbers 0-4 are valid; each
		// player gets both colours of its row.
		return new Player(num, PLAYER_COLORS[num][0], PLAYER_COLORS[num][1]);		
	}
	
	 /**
	  * Order matters. Outlines and adjacency need the finished cell map, chips need each player's
	  * area_count from generation, and scores read the adjacency lists.
	  */
	 public void generateMap() {
		this.generateAreas();
		for(int i = 0; i < area_count; i++) {
			this.calculateAreaPath(areas[i]);
			this.findAdjacentAreas(areas[i].getId());
		}
		this.distributeChips();
		
		//get each player's current score
		for(int i = 0; i < number_of_players; i++) {
			int score = getPlayersScore(players[i].getId());
			players[i].setScore(score);
		}
	}
	
	private void distributeChips() {
		int chips_per_player;
		int area_chips;	
		int chips_delta;
		int areas_per_player;
		int chips;
		boolean flag;
		
		Random rand = new Random();
		
		
		for(int i = 0; i < number_of_players; i++) {
			// The budget is three chips per area the player could have, not per area actually
			// generated. E.g. small map, 3 players: 30 / 3 = 10 areas, 30 chips each.
			chips_per_player = MAX_AREAS_PER_PLAYER * 3;
			areas_per_player = players[i].area_count;
			
			for(int j = 0; j < area_count; j++) {
				if(areas[j].getPlayerId() == players[i].getId()) {
					
					//just one chip can be allocated to area
					if(chips_per_player == areas_per_player)						
						area_chips = 1;
					else
						area_chips = rand.nextInt(MAX_AREA_CHIPS) + 1;
					
					//prevent some of areas from not receiving any chips
					chips_delta = chips_per_player - area_chips;
					// Caps this area's chips so every remaining area of the player can still get
					// at least one. E.g. 5 chips left for 3 areas and a roll of 6: delta is -1,
					// below 2, so the area gets 6 + (-1 - 2) = 3, leaving 2 for 2 areas.
					if(chips_delta < areas_per_player - 1)
						area_chips += chips_delta - (areas_per_player - 1);
						
					areas[j].setNumberOfChips(area_chips);
					chips_per_player -= area_chips;
					areas_per_player--;
				}
			}
			
			// Leftover chips are handed out one per area per pass, skipping areas at
			// MAX_AREA_CHIPS. A pass that places none ends the loop, and chips still left are
			// dropped. That happens when the player has too few areas to hold the budget at
			// MAX_AREA_CHIPS each.
			if(chips_per_player != 0) {
				flag = false;
				
				while(chips_per_player > 0  && flag == false) {
					flag = true;
					for(int j = 0; j < area_count; j++) {
						if(chips_per_player > 0) {
							chips = areas[j].getNumberOfChips();
							if(areas[j].getPlayerId() == players[i].getId()) {
								if(chips != MAX_AREA_CHIPS) {
									areas[j].setNumberOfChips(++chips);							
									chips_per_player--;
									
									flag = false;
								} 
							} 
						} else
							break;
					}
				}				
			} 
		}
	}
	
	/**
	 * Creates areas round-robin, so area id k belongs to players[k % number_of_players] and ids
	 * match indices in areas. Generation stops at the first area that cannot be placed. area_count
	 * and each player's area_count then cover only the areas made so far, and players later in the
	 * round may have one area fewer. Player area_count is only incremented here.
	 */
	public void generateAreas() {
		int area_id = 0;
		area_count = 0;
		
		for(int i = 0; i < MAX_AREAS_PER_PLAYER; i++) {
			for(int j = 0; j < number_of_players; j++) {
				areas[area_id] = new Area(area_id, players[j].getId());
				boolean area_ok = false;
								
				int counter = 0;
				do {
					// No free spot for a core ends generation, with area_count unchanged.
					if(placeAreaCore(areas[area_id]) == -1) {
					   areas[area_id] = null;
					   return;
					}//end if
		
					growArea(areas[area_id]);
					markAreaCore(areas[area_id]);
		
					// Every area after the first must touch an earlier one, so all generated areas
					// form one connected map.
					if(area_id != 0) {
					   if(isAreaAdjacent(area_id) == false) {
					      clearArea(area_id); // start adding area from scratch
					      counter++;
					   } else
				   	      area_ok = true;					   
					} else
						area_ok = true;
					
					//discard too small areas
					if(area_ok == true && areas[area_id].getSize() < MIN_AREA_SIZE) {
					   clearArea(area_id);
					   counter++;
					   area_ok = false;
					}	
					
					// After more than 300 rejected attempts this area is abandoned and generation
					// ends.
					if(counter > 300)
						break;
				} while(area_ok != true);
				
				if(area_ok != true) {
					clearArea(area_id);
					return;
				}

				area_id++;
				area_count++;
				players[j].area_count++;
			} //end for player
		} //end for area
	}
	
	
	//Method used to calculate Path for Area object
	private void calculateAreaPath(Area area) {
		// Scans a window of 20 cells each side of the core, which assumes every cell of the area
		// lies inside it. Upper bounds stay exclusive and are clamped to the map size, so the last
		// column and row can be reached.
		int x = area.getCoreX() - 20;
		int y = area.getCoreY() - 20;
		int x_max = area.getCoreX() + 20;
		int y_max = area.getCoreY() + 20;
		
		if(x < 0)
			x = 0;
		
		if(x_max > map_width)
			x_max = map_width;
		
		if(y < 0)
			y = 0;
		if(y_max > map_height)
			y_max = map_height;
		
		int i, j = 0;
		boolean find_flag = false;
		// The first match in column-major order becomes the start cell of the outline.
		for(i = x; i < x_max; i++) {
			for(j = y; j < y_max; j++) {
				if(game_map[i][j].area_id == area.getId()) {
					find_flag = true;
					
					break;
				}
			}
			
		   if(find_flag == true)
			   break;
		}
		
		// Path and bounds are rebuilt from scratch, so calling this again after a zoom change
		// replaces the old outline.
		area.path = new Path();
		area.bounds = new RectF();		
			
        // Starts at the top vertex of the start cell: x is the cell centre, and rows are 3/4 of a
        // cell apart because neighbouring rows interlock. E.g. size 16, cell (2,3): x = 2*16 + 8 =
        // 40, plus 8 for the odd row = 48; y = 3 * 12 = 36.
        float start_x = (float)(i * map_element_size + map_element_size / 2.0); 
		float start_y = (float)(j * (map_element_size - map_element_size / 4.0));  
		
		//staggered rows are moved to the right by half map element width
		if(j % 2 != 0) 
		   start_x += (float)(map_element_size / 2.0);
		
		area.path.moveTo(start_x, start_y);
		
		getCellPoints(i, j, i, j, area.getId(), 0, 0, area.path);		
		area.path.close();
			
		area.path.computeBounds(area.bounds, false);
	}
	
	
	
	//Recursively find all vertices of areas
	//cell_x, cell_y - coordinates of current cell being checked
	//start_x, start_y - coordinates of inital cell
	//point_number - 0 - top right line
	//               1 - right vertical
	//               2 - boottom right line
	//               3 - bottom left line
	//               4 - left verticall line
	//               5 - top left line    
	private int getCellPoints(int cell_x, int cell_y, int start_x, int start_y, int area_id, int point_counter, int point_number, Path path) {		
		// Traces the outline of one area edge by edge. Each edge is appended to path as a relative
		// line, and the method recurses once per edge, so recursion depth equals the number of
		// outline edges. point_number is the edge of cell (cell_x, cell_y) to test next. The walk
		// runs clockwise on screen with the area on its right. When the neighbour across that edge
		// belongs to the same area, the walk steps into that neighbour and continues with its edge
		// that meets the current vertex. Otherwise it draws the edge and moves to the next edge of
		// the same cell. Only the call that reaches edge 5 of the start cell returns point_counter
		// + 1. Every other level returns -1, and calculateAreaPath ignores the result.
		int x, y;
		switch(point_number) {
		   // Slanted edges move size/2 across and size/4 up or down, and vertical edges move
		   // size/2, so a cell of size 16 is 16 wide and 16 tall.
		   case 0: 
			      //differences in upper line 
			      if((cell_y % 2 == 0) == true) { //even line 
			          x = cell_x; 
			          y = cell_y - 1; 
			      } else { //odd line
			    	  x = cell_x + 1; 
			    	  y = cell_y - 1; 
			      }
			      
			      //will be out of array in the looping conditions below, so safer to process it separately (can't check out of array values in java) 
			      if(cell_y == 0 || ((cell_x == map_width - 1) && (cell_y % 2 == 0) == false)) {
			    	  //go to right vertical line
			    	  path.rLineTo((float)(map_element_size / 2.0), (float)(map_element_size / 4.0));
			    	  point_counter++;
			    	  y = cell_y; 
			    	  
			    	  getCellPoints(cell_x, y, start_x, start_y, area_id, point_counter, 1, path);
			      } else {
			          if(game_map[x][y].area_id == area_id) { //keep going upwards
				    	  path.rLineTo(0, -(float)(map_element_size / 2.0));
				    	  point_counter++;
				    	  getCellPoints(x, y, start_x, start_y, area_id, point_counter, 5, path);
				      } else { //upper line intersects with right line				   
					      path.rLineTo((float)(map_element_size / 2.0), (float)(map_element_size / 4.0));
					      point_counter++;
					      getCellPoints(cell_x, cell_y, start_x, start_y, area_id, point_counter, 1, path);
				      }
			      }
				   
			      break;
			      
		   case 1: 
			      //differences in right vertical line
			      
			      //will be out of array in the looping conditions below, so safer to process it separately (can't check out of array values in java)
			      if(cell_x == map_width - 1) { //go to lower line
				      path.rLineTo(0, (float)(map_element_size / 2.0));
		    	      point_counter++;
		    	      getCellPoints(cell_x, cell_y, start_x, start_y, area_id, point_counter, 2, path);
			      } else { 
				    //figure out in which direction to keep "ploughing" in the right vertical line 
				    if(game_map[cell_x+1][cell_y].area_id == area_id) { // keep going right 
					   path.rLineTo((float)(map_element_size / 2.0), -(float)(map_element_size / 4.0));
		    	       point_counter++;
		    	       getCellPoints(cell_x + 1, cell_y, start_x, start_y, area_id, point_counter, 0, path);
				    } else { // go to lower line 
					   path.rLineTo(0, (float)(map_element_size / 2.0));
			    	   point_counter++;
			    	   getCellPoints(cell_x, cell_y, start_x, start_y, area_id, point_counter, 2, path);
				    }
			      }
				   
			      break;
			      
		   case 2:  
			      //differences in bottom right line
			      if((cell_y % 2 == 0) == true) { //even line 
			          x = cell_x; 
			          y = cell_y + 1; 
			      } else { //odd line
			    	  x = cell_x + 1;
			    	  y = cell_y + 1; 
			      } 			      
			      //will be out of array in the next "if" statement, so safer to process it separately (can't check out of array in java)
			      if((cell_x == map_width - 1 && (cell_y % 2 != 0) == true) || (cell_y == map_height - 1)) {
			          path.rLineTo(-(float)(map_element_size / 2.0), (float)(map_element_size / 4.0));
			          //horizontal line					      
		    	      point_counter++;
		    	      getCellPoints(cell_x, cell_y, start_x, start_y, area_id, point_counter, 3, path);
			      } else {			      
			          if(game_map[x][y].area_id == area_id) { //keep going downwards and clockwise
					      path.rLineTo((float)(map_element_size / 2.0), (float)(map_element_size / 4.0));
					      point_counter++;
					      getCellPoints(x, y, start_x, start_y, area_id, point_counter, 1, path);
				      } else { //keep going along bottom line					      											
				          path.rLineTo(-(float)(map_element_size / 2.0), (float)(map_element_size / 4.0));
				          //horizontal line					      
				          point_counter++;
				          getCellPoints(cell_x, cell_y, start_x, start_y, area_id, point_counter, 3, path);
				      }
			      }
				   
			      break;
			      
		   case 3:
			      //differences in bottom left line
			      if((cell_y % 2 == 0) == true) { //even line 
			          x = cell_x - 1; 
			          y = cell_y + 1; 
			      } else { //odd line
			    	  x = cell_x; 
			    	  y = cell_y + 1; 
			      }
			      
			      //will be out of array in the next "if" statement, so safer to process it separately (can't check out of array in java)
			      if((cell_x == 0 && (cell_y % 2 == 0) == true) || (cell_y == map_height - 1)) {
					  path.rLineTo(-(float)(map_element_size / 2.0), -(float)(map_element_size / 4.0));
			          //horizontal line					      
			          point_counter++;
			          getCellPoints(cell_x, cell_y, start_x, start_y, area_id, point_counter, 4, path);
			      } else {	
					  if(game_map[x][y].area_id == area_id) { //go left vertical bottom down and counter-clockwise
						  path.rLineTo(0, (float)(map_element_size / 2.0));
						  //horizontal line					      
						  point_counter++;
						  getCellPoints(x, y, start_x, start_y, area_id, point_counter, 2, path);
					  } else { //keep going along bottom line					      											
						  path.rLineTo(-(float)(map_element_size / 2.0), -(float)(map_element_size / 4.0));
					      //horizontal line					      
					      point_counter++;
					      getCellPoints(cell_x, cell_y, start_x, start_y, area_id, point_counter, 4, path);
				      }
				  }						
			      break;
			      
		   case 4:  
			      x = cell_x - 1; 
			      y = cell_y; 
			      
			      //will be out of array in the next "if" statement, so safer to process it separately (can't check out of array in java)
			      if(cell_x == 0) {
			    	  //go up left vertical line
			    	  path.rLineTo(0, -(float)(map_element_size / 2.0));
			    	  point_counter++;
			    	  getCellPoints(cell_x, cell_y, start_x, start_y, area_id, point_counter, 5, path);
			      } else {	
			          if(game_map[x][y].area_id == area_id) { //go left vertical bottom down and counter-clockwise
				    	  path.rLineTo(-(float)(map_element_size / 2.0), (float)(map_element_size / 4.0));
				    	  point_counter++;
				    	  getCellPoints(x, y, start_x, start_y, area_id, point_counter, 3, path);
				      } else { //keep going left along vertical line					      											
				          path.rLineTo(0, -(float)(map_element_size / 2.0));
				          point_counter++;
				          getCellPoints(cell_x, cell_y, start_x, start_y, area_id, point_counter, 5, path);
				      }				      
			      }				      
			      
			      break;
			      
		   case 5:
			      // The closing test runs before anything is drawn, so the start cell's top-left
			      // edge is never drawn; path.close() in calculateAreaPath adds it back to the
			      // starting vertex.
			      if(cell_x == start_x && cell_y == start_y) //end of recursive calls with successfully finished area path
			    	  return point_counter+1;
			      
			      //differences in top left line
			      if((cell_y % 2 == 0) == true) { //even line 
			          x = cell_x - 1; 
			          y = cell_y - 1; 
			      } else { //odd line
			    	  x = cell_x; 
			    	  y = cell_y - 1; 
			      }
			      
			      //next if statement will check out of array, so safer to process it separately
			      if((cell_x == 0 && (cell_y % 2 == 0) == true) || (cell_y == 0) == true) {
			    	  path.rLineTo((float)(map_element_size / 2.0), -(float)(map_element_size / 4.0));
			    	  point_counter++;
			    	  getCellPoints(cell_x, cell_y, start_x, start_y, area_id, point_counter, 0, path);
			      } else {
			    	  if(game_map[x][y].area_id == area_id) { //keep going upwards
			    		  path.rLineTo(-(float)(map_element_size / 2.0), -(float)(map_element_size / 4.0));
				    	  point_counter++;
				    	  getCellPoints(x, y, start_x, start_y, area_id, point_counter, 4, path);
				      } else { 
				    	  if(cell_x == start_x && cell_y == start_y) { //path finished
				    		  return point_counter+1; //since the top-right point was the first point in the sequence
				    	  }
				    	  path.rLineTo((float)(map_element_size / 2.0), -(float)(map_element_size / 4.0));
						  point_counter++;
						  getCellPoints(cell_x, cell_y, start_x, start_y, area_id, point_counter, 0, path);
				      }
			      }
				   				     			      
			      break;
			      
		    default: break;
		}
		
		return -1;
	}
	
    private void growArea(Area area) {	
		int size = growDrop(area.getCoreX(), area.getCoreY(), 1, area.getId());
		area.growSize(size);
	}
	
	
	/**
	 * Claims the drop cell and then its empty hex neighbours, stopping once the size reaches
	 * MAX_AREA_SIZE. It then recurses from a random neighbour already owned by this area that lies
	 * within 3 cells of the core on both axes. drop_size is the size so far, and the first call
	 * passes 1 for the core. Only empty cells are claimed, so other areas are never overwritten.
	 * area_id must equal the area's index in areas, because the core is looked up there.
	 */
	private int growDrop(int drop_x, int drop_y, int drop_size, int area_id) {
	   int new_drop_size = drop_size;
	   
	   game_map[drop_x][drop_y].isEmpty = false;
	   game_map[drop_x][drop_y].area_id = area_id;
	   
	   for(int i = drop_x - 1; i <= drop_x + 1; i++) {
		   for(int j = drop_y - 1; j <= drop_y + 1; j++) {
			   if(i < 0 || i >= map_width || j < 0 || j >= map_height)
				   continue;
			   else if(game_map[i][j].isEmpty == false)
				   continue;
			   //here we must check for new size being smaller than MAX_AREA_SIZE,
			   //otherwise new map element can be marked for area that already
			   //attained the size of MAX_AREA_SIZE, and it could obviosuly be
			   //part of ENEMY TERRITORY
			   else if(new_drop_size < MAX_AREA_SIZE)
			   {
				   //situations where new areas wouldn't form the desrived form
				   //of map_elements (forming a number of staggered rows, where
				   //each row (except the first one) has one and only one area 
				   //element more). Useful for graphic representation of the 
				   //area and for further checkings and calculations
				   if(drop_y % 2 == 0 && ((i == drop_x + 1 && j == drop_y - 1) || 
						                  (i == drop_x + 1 && j == drop_y + 1)))
					   continue;
				   else if(drop_y % 2 != 0 && ((i == drop_x - 1 && j == drop_y - 1) ||
						                       (i == drop_x - 1 && j == drop_y + 1)))
					   continue;
				   				   
				   // Both fields are set together so isEmpty and area_id stay in step; other code
				   // tests either one.
				   game_map[i][j].isEmpty = false;
				   game_map[i][j].area_id = area_id;
				   new_drop_size++;
			   }
		   }
	   }
	   
	   if(new_drop_size != MAX_AREA_SIZE)
	   {
		   //grow further by randomly choosing one of 6 neigboors
		   Random rand = new Random();
		   int counter = 0;
		   int rand_num, new_drop_coord_x, new_drop_coord_y;
		   
		   boolean new_coord_ok;
		   do
		   {
			   // Values 0-5 map to the six hex neighbours; the table differs by row parity because
			   // odd rows are shifted right.
			   rand_num = rand.nextInt(6);
			   new_coord_ok = true;
		   
			   //get new random coordinates directions depend on whethet the row
			   //is even of odd
			   if(drop_y % 2 == 0)
			   {
				   switch(rand_num)
				   {
				   case 0: new_drop_coord_x = drop_x; 
				           new_drop_coord_y = drop_y - 1;
						   break;
				   case 1: new_drop_coord_x = drop_x + 1; 
				           new_drop_coord_y = drop_y;
						   break;
				   case 2: new_drop_coord_x = drop_x; 
				           new_drop_coord_y = drop_y + 1;
						   break;
				   case 3: new_drop_coord_x = drop_x - 1; 
				           new_drop_coord_y = drop_y + 1;
						   break;
				   case 4: new_drop_coord_x = drop_x - 1; 
				           new_drop_coord_y = drop_y;
						   break;
				   case 5: new_drop_coord_x = drop_x - 1; 
				           new_drop_coord_y = drop_y - 1;
						   break;
					default: new_drop_coord_x = -1; //error check
							 new_drop_coord_y = -1;
						   break;
				   }
			   }
			   else
			   {
				   switch(rand_num)
				   {
				   case 0: new_drop_coord_x = drop_x; 
				           new_drop_coord_y = drop_y - 1;
						   break;
				   case 1: new_drop_coord_x = drop_x + 1; 
				           new_drop_coord_y = drop_y - 1;
						   break;
				   case 2: new_drop_coord_x = drop_x + 1; 
				           new_drop_coord_y = drop_y;
						   break;
				   case 3: new_drop_coord_x = drop_x + 1; 
				           new_drop_coord_y = drop_y + 1;
						   break;
				   case 4: new_drop_coord_x = drop_x; 
				           new_drop_coord_y = drop_y + 1;
						   break;
				   case 5: new_drop_coord_x = drop_x - 1; 
				           new_drop_coord_y = drop_y;
						   break;
					default: new_drop_coord_x = -1; //error check
							 new_drop_coord_y = -1;
						   break;
				   }
			   }
		   
			   
			   if(++counter > 50) //we could be in some kind of a lock (eg. no suitable spot
			   {                  //for further growth - see if statemtent below)
				   break;
			   }
			   
			   //check if new drop is allowed to grow
			   
			   //if new coordinates are not in array, they are not allowd
			   if(new_drop_coord_x < 0 || new_drop_coord_x >= map_width || new_drop_coord_y < 0 || new_drop_coord_y >= map_height)
				   new_coord_ok = false;
				   
			   //new coords are in array, check if they are adjacent to area's core point 
			   //core point should be the dediacted starting point
			   //only then, if it belongs to an area, it's allowed to grow
			   else if(game_map[new_drop_coord_x][new_drop_coord_y].area_id == area_id)
				   new_coord_ok = (java.lang.Math.abs(areas[area_id].getCoreX() - new_drop_coord_x)) < 4 && 
						           (java.lang.Math.abs(areas[area_id].getCoreY() - new_drop_coord_y)) < 4;
			   else //if new coords are in array and not belong to area, they are not allowed as well
				   new_coord_ok = false;
			   
		   } while(!new_coord_ok);
		   
		   // Recurses only if this step claimed a cell, there is room for more, and a neighbour
		   // passed the checks within 50 tries. A break at 50 tries leaves the coordinates
		   // unchecked, which is why the counter is tested here.
		   if(new_drop_size < MAX_AREA_SIZE - 1 && new_drop_size != drop_size && counter <= 50) //drop size has changed
		      new_drop_size = growDrop(new_drop_coord_x, new_drop_coord_y, new_drop_size, area_id); 
	   }
	   
	   return new_drop_size;
	}	
	
	private int placeAreaCore(Area area) {
		Random rand = new Random();
		int x, y;
		
		//First area will be placed in the center of the map
		if(area.getId() == 0) { 
			// Area 0 goes to the centre, e.g. (9,13) on the tiny map; isAreaCoreOk accepts it
			// unchecked because the map is still empty.
			x = map_width / 2;
			y = map_height / 2;
		} else {
		      // Cores other than the first fall in 2..width-3 and 2..height-3. This keeps the
		      // footprint two cells out on each side inside the map, since isAreaCoreOk reads it
		      // and markAreaCore writes it without bounds checks.
		      x = rand.nextInt(map_width-2);
		      y = rand.nextInt(map_height-2);
		      if(x <= 1) x = 2;
		      if(y <= 1) y = 2;
		}
		
		int counter = 0;
		while(!isAreaCoreOk(area, x, y) && counter < 200) {
			  counter++;
			  x = rand.nextInt(map_width-2);
			  y = rand.nextInt(map_height-2);
			  if(x <= 1) x = 2;
		      if(y <= 1) y = 2;
		}
		
		// Returns -1 after 200 rejected candidates.
		if(counter == 200)
			return -1;
		else
			area.setCore(x, y);
		
		return 0;
	}
	
	/**
	 * Fills any still-empty cells of the core footprint and adds 1 to the size for each. The
	 * footprint is the 3-wide, 5-tall block around the core, plus x-2 at rows y-1..y+1 and x+2 at
	 * row y on even rows, mirrored on odd rows. Runs after growArea so the grown shape keeps a
	 * solid centre.
	 */
	private void markAreaCore(Area area) {
		int x = area.getCoreX();
		int y = area.getCoreY();
		
		for(int i = x - 1; i <= x + 1; i++) {
			for(int j = y - 2; j <= y + 2; j++) { 
				if(game_map[i][j].isEmpty == true) {
					game_map[i][j].isEmpty = false;
					game_map[i][j].area_id = area.getId();
					area.growSize(1);
				}
			} //end for j
		} //end for i
		
		if(y % 2 == 0) {
			if(game_map[x-2][y-1].isEmpty == true) {
				game_map[x-2][y-1].isEmpty = false;
				game_map[x-2][y-1].area_id = area.getId();
				area.growSize(1);
			} //end if
			
			if(game_map[x-2][y].isEmpty == true) {
				game_map[x-2][y].isEmpty = false;
				game_map[x-2][y].area_id = area.getId();
				area.growSize(1);
			} //end if
			
			if(game_map[x-2][y+1].isEmpty == true) {
				game_map[x-2][y+1].isEmpty = false;
				game_map[x-2][y+1].area_id = area.getId();
				area.growSize(1);
			} //end if
			
			if(game_map[x+2][y].isEmpty == true) {
				game_map[x+2][y].isEmpty = false;
				game_map[x+2][y].area_id = area.getId();
				area.growSize(1);
			} //end if
		}
		else {
			if(game_map[x+2][y-1].isEmpty == true) {
				game_map[x+2][y-1].isEmpty = false;
				game_map[x+2][y-1].area_id = area.getId();
				area.growSize(1);
			} //end if
			
			if(game_map[x+2][y].isEmpty == true) {
				game_map[x+2][y].isEmpty = false;
				game_map[x+2][y].area_id = area.getId();
				area.growSize(1);
			} //end if
			
			if(game_map[x+2][y+1].isEmpty == true) {
				game_map[x+2][y+1].isEmpty = false;
				game_map[x+2][y+1].area_id = area.getId();
				area.growSize(1);
			} //end if
			
			if(game_map[x-2][y].isEmpty == true) {
				game_map[x-2][y].isEmpty = false;
				game_map[x-2][y].area_id = area.getId();
				area.growSize(1);
			} //end if
		}//end else
	}
	
	/**
	 * Accepts a core only if its cell and the whole footprint that markAreaCore fills are empty,
	 * so a new core never starts inside another area.
	 */
	private boolean isAreaCoreOk(Area area, int x, int y) {
		if(area.getId() == 0)
			return true;
		
	    if(game_map[x][y].isEmpty == true) {
	    	for(int i = x - 1; i <= x + 1; i++) {
	    		for(int j = y - 2; j <= y + 2; j++) {
	    			if(game_map[i][j].isEmpty == false)
		    			return false;		    			
	    		} //end for j
	    	} //end for i
	    	    	
	    	if(y % 2 == 0) {
	    		if(game_map[x-2][y-1].isEmpty == false ||
			       game_map[x-2][y].isEmpty == false ||
			       game_map[x-2][y+1].isEmpty == false ||
			       game_map[x+2][y].isEmpty == false) {
				  return false;
			    }
	    	}
			else {
				if(game_map[x+2][y-1].isEmpty == false ||
			       game_map[x+2][y].isEmpty == false ||
			       game_map[x+2][y+1].isEmpty == false ||
			       game_map[x-2][y].isEmpty == false) {
				  return false;
			    }				
			}
			
	    	
	    	    	
	    	int x_min = x - 3;
			int y_min = y - 3; 
			int x_max = x + 3;
			int y_max = y + 3;
			
			if(x_min < 0)
				x_min = 0;
			if(y_min < 0)
				y_min = 0;
			if(x_max >= map_width)
				x_max = map_width - 1;
			if(y_max >= map_height)
				y_max = map_height - 1;
			
			//Additional search along the border of the square around the area's core
			for(int k = x_min; k <= x_max; k++) {
				if(game_map[k][y_min].isEmpty == false || game_map[k][y_max].isEmpty == false)
					return true;
			} //end for k
			
			//Additional search along the border of the square around the area's core
			for(int k = y_min; k <= y_max; k++) {
				if(game_map[x_min][k].isEmpty == false || game_map[x_max][k].isEmpty == false)
					return true;
			} //end for k
			
			return true; //area core is okay
	    } //end if
	    
	    return false;		
	}
	
	public Player getPlayerById(int player_id) {				
		for(int i = 0; i < number_of_players; i++) {
			if(players[i].getId() == player_id)
			   return players[i];
		}
		
		return null;
	}
	
	public Player getPlayerByIndex(int index) {
		if(index < 0 || index >= number_of_players)
			return null;
		else
		    return players[index];
	}
	
    public Area getArea(int area_id) {		
		return areas[area_id];
	}
	
    private boolean isAreaAdjacent(int area_id) {
    	Area area = getArea(area_id);
    	
    	// True if any hex neighbour of any cell of this area is owned by another area; unclaimed
    	// cells (-1) do not count. Even rows take diagonal neighbours from column i-1, odd rows
    	// from column i+1.
    	int x = area.getCoreX() - 20;
		int y = area.getCoreY() - 20;
		int x_max = area.getCoreX() + 20;
		int y_max = area.getCoreY() + 20;
		
		if(x < 0)
			x = 0;
		
		if(x_max >= map_width)
			x_max = map_width;
		
		if(y < 0)
			y = 0;
		if(y_max >= map_height)
			y_max = map_height;

    	
		
		for(int i = x; i < x_max; i++) {
			for(int j = y; j < y_max; j++) {
				if(game_map[i][j].area_id == area_id) {
					if(j % 2 == 0) {
					   if(i != 0) {
					      if((game_map[i-1][j].area_id != area_id) && (game_map[i-1][j].area_id != -1)) 
						     return true;
						  if(j != 0)
							  if((game_map[i-1][j-1].area_id != area_id) && (game_map[i-1][j-1].area_id != -1))
								 return true;
						  if(j != map_height - 1)
							  if((game_map[i-1][j+1].area_id != area_id) && (game_map[i-1][j+1].area_id != -1))
								 return true;
					   } //end if
					   if(j != 0)
						  if((game_map[i][j-1].area_id != area_id) && (game_map[i][j-1].area_id != -1))
							 return true;						  					  
					   if(i != map_width - 1)
						  if((game_map[i+1][j].area_id != area_id) && (game_map[i+1][j].area_id != -1))
							  return true;
					   if(j != map_height - 1) {
					      if((game_map[i][j+1].area_id != area_id) && (game_map[i][j+1].area_id != -1))
							 return true;
					   } //end if
					}
					else {
						if(i != 0)
						   if((game_map[i-1][j].area_id != area_id) && (game_map[i-1][j].area_id != -1))
						      return true;
						if(j != 0) {
							if((game_map[i][j-1].area_id != area_id) && (game_map[i][j-1].area_id != -1))
						       return true;
						    if(i != map_width - 1)
							   if((game_map[i+1][j-1].area_id != area_id)  && (game_map[i+1][j-1].area_id != -1))
								  return true;
						}
						if(i != map_width - 1) {
							if((game_map[i+1][j].area_id != area_id)  && (game_map[i+1][j].area_id != -1))
							   return true;
							if(j != map_height -1)
							   if((game_map[i+1][j+1].area_id != area_id)  && (game_map[i+1][j+1].area_id != -1))
							      return true;
					    }
						
						if(j != map_height - 1)
							if((game_map[i][j+1].area_id != area_id)  && (game_map[i][j+1].area_id != -1))
							   return true;						
					}
				} //end if
			} //end for j			
		} //end for i
		
		return false;   	
    }
    
    /**
     * Resets every cell of the area, and its size, so the area can be regrown from a new core.
     * Cells are only claimed when empty, so no other area's cells carry this id.
     */
    private void clearArea(int area_id) {
    	//iterate through the whole map matrix
    	for(int i = 0; i < map_width; i++)
		   for(int j = 0; j < map_height; j++)		    	 
		   {
			   if(game_map[i][j].area_id == area_id)
			   {
				   game_map[i][j].isEmpty = true;
				   game_map[i][j].area_id = -1;
			   }
		   }
    	
    	getArea(area_id).clearSize();
    }
	
	/**
	 * Outlines are in units of map_element_size, so every path is rebuilt, and map_element_size
	 * must change before the rebuild. Asking for the current level returns without rebuilding.
	 */
	public void setZoomLevel(MAP_ZOOM zoom_level) {
		if(zoom_level == this.map_zoom)
			return;
		
		if(zoom_level == MAP_ZOOM.MAP_ZOOM_OFF)
		   map_element_size = MAP_ELEMENT_SIZE_NO_ZOOM;
		else
		   map_element_size = MAP_ELEMENT_SIZE_ZOOM;
		
		//according to the new zoom level, width and height of each area must be re-calculated
		for(int i = 0; i < area_count; i++)
		   calculateAreaPath(areas[i]);
		
		this.map_zoom = zoom_level;
		
	}
	
	public void toggleZoomLevel() {
		if(this.map_zoom == MAP_ZOOM.MAP_ZOOM_OFF)
			this.setZoomLevel(MAP_ZOOM.MAP_ZOOM_ON);
		else
			this.setZoomLevel(MAP_ZOOM.MAP_ZOOM_OFF);
	}

	 
	 //Find all Areas that are adjacent to Area passed as function's parameter
	private void findAdjacentAreas(int area_id) {
		// Adds the owner of every hex neighbour that belongs to another area, using the same
		// window and neighbour rules as isAreaAdjacent. The same id is offered once per touching
		// cell.
		Area area = getArea(area_id);
		
		int x = area.getCoreX() - 20;
		int y = area.getCoreY() - 20;
		int x_max = area.getCoreX() + 20;
		int y_max = area.getCoreY() + 20;
		
		if(x < 0)
			x = 0;
		
		if(y < 0)
			y = 0;
		
		if(x_max >= map_width)
			x_max = map_width;
		if(y_max >= map_height)
			y_max = map_height;
		
		for(int i = x; i < x_max; i++) {
			for(int j = y; j < y_max; j++) {				
			    if(game_map[i][j].area_id == area_id) {
					if(j % 2 == 0) {
					   if(i != 0) {
					      if((game_map[i-1][j].area_id != area_id) && (game_map[i-1][j].area_id != -1)) 
						     area.addAjacentArea(game_map[i-1][j].area_id);
						  if(j != 0)
							  if((game_map[i-1][j-1].area_id != area_id) && (game_map[i-1][j-1].area_id != -1))
								 area.addAjacentArea(game_map[i-1][j-1].area_id);
						  if(j != map_height - 1)
							  if((game_map[i-1][j+1].area_id != area_id) && (game_map[i-1][j+1].area_id != -1))
								  area.addAjacentArea(game_map[i-1][j+1].area_id);
					   } //end if
					   if(j != 0)
						  if((game_map[i][j-1].area_id != area_id) && (game_map[i][j-1].area_id != -1))
							 area.addAjacentArea(game_map[i][j-1].area_id);						  					  
					   if(i != map_width - 1)
						  if((game_map[i+1][j].area_id != area_id) && (game_map[i+1][j].area_id != -1))
							  area.addAjacentArea(game_map[i+1][j].area_id);
					   if(j != map_height - 1) {
					      if((game_map[i][j+1].area_id != area_id) && (game_map[i][j+1].area_id != -1))
							 area.addAjacentArea(game_map[i][j+1].area_id);
					   } //end if
					}
					else {
						if(i != 0)
						   if((game_map[i-1][j].area_id != area_id) && (game_map[i-1][j].area_id != -1))
						      area.addAjacentArea(game_map[i-1][j].area_id);
						if(j != 0) {
							if((game_map[i][j-1].area_id != area_id) && (game_map[i][j-1].area_id != -1))
							   area.addAjacentArea(game_map[i][j-1].area_id);
						    if(i != map_width - 1)
							   if((game_map[i+1][j-1].area_id != area_id) && (game_map[i+1][j-1].area_id != -1))
								   area.addAjacentArea(game_map[i+1][j-1].area_id);
						}
						if(i != map_width - 1) {
							if((game_map[i+1][j].area_id != area_id) && (game_map[i+1][j].area_id != -1))
							   area.addAjacentArea(game_map[i+1][j].area_id);
							if(j != map_height -1)
							   if((game_map[i+1][j+1].area_id != area_id) && (game_map[i+1][j+1].area_id != -1))
								  area.addAjacentArea(game_map[i+1][j+1].area_id);
					    }
						
						if(j != map_height - 1)
							if((game_map[i][j+1].area_id != area_id) && (game_map[i][j+1].area_id != -1))
							   area.addAjacentArea(game_map[i][j+1].area_id); 
					}
				} //end if
			} //end for j			
		} //end for i
				
	}
	
	//computs maximum number of interconnected areas for for all areas of this playerin the game
	public int getPlayersScore(int player_id) {
		// The score is the size of the player's largest connected group of areas. Resetting only
		// this player's visited flags is enough, because the walk never enters another player's
		// areas.
		int maximum_score = 0;		
		
		//mark all Areas of Player as not visited
		for(int i = 0; i < area_count; i++) {			
			if(areas[i].getPlayerId() == player_id)
				areas[i].visited = false;
		}
		
		//go through all areas of the specified player, the number of siblings interconnected areas
		//is computed for each and the maximuim value is found
		for(int i = 0; i < area_count; i++) {
			Area area = areas[i];
			
			if(area.getPlayerId() == player_id && area.visited == false) {
				//find all other areas of this player that are
				//adjacent to this one, recursivly 
				int score = getAdjacentAreasCount(area.getId(), 1);
				
				if(score > maximum_score)
					maximum_score = score;
			}			
		}
		
		return maximum_score;
	}
		
	//recurively goes through all reachable areas of the same player
	//that are adjacent to the area_id area
	private int getAdjacentAreasCount(int area_id, int step) {
		// Depth-first count of this player's areas reachable from area_id. step already includes
		// this area, and the running total is passed down and returned up. E.g. for chain A-B-C, A
		// starts at 1, B is called with 2, C with 3, and 3 comes back to A. Visited flags must be
		// reset beforehand.
		int steps = step;
		Area area = getArea(area_id);
		
		int[] adjacentAreas = area.getAjacentAreas();
		
		//mark this area as visited so it is not counted twice
		area.visited = true;
		
		//go through all adjacent (neigboor) areas
		for(int i = 0; i < area.getAjacentAreasNum(); i++) {
			Area n_area = getArea(adjacentAreas[i]);
			
			//the area is under the current player control and
			//has not been yet visited by the algorithm
			if(n_area.getPlayerId() == area.getPlayerId() && !n_area.visited) {
				//process the neigboor area
				steps = getAdjacentAreasCount(n_area.getId(), steps+1);								
			}			
		}
		
		return steps;
	}
	
	public int getNumberOfPlayers() {
		return number_of_players;
	}
	
	public Player getRandomPlayer() {
		// Picks uniformly among all players, including ones with no areas left.
		Random rand = new Random();
		int num_players = getNumberOfPlayers();
		int random_index = rand.nextInt(num_players);
		
		return players[random_index];
	}
	
	//check if there is at least one adjacent area that belongs to
	//another player
	public boolean areaHasEnemyNeighboor(int area_id) {				
		// Needs the adjacency lists built by generateMap.
		Area area = getArea(area_id);
		int[] adjacentAreas = area.getAjacentAreas();
		int playerID = area.getPlayerId();
		
		for(int i = 0; i < area.getAjacentAreasNum(); i++) {
			Area n_area = getArea(adjacentAreas[i]);
			
			if(n_area.getPlayerId() != playerID) {
				return true;
			}
		}
		
		return false;
	}
	
	public Player getNextPlayer(int current_player_id) {
		// Turn order follows the players array and wraps after the last one. current_player_id
		// must belong to a player in the array.
		int current_player_index = 0;
		
		//find index of the current player
		for(current_player_index = 0; current_player_index < number_of_players; current_player_index++) {
			if(players[current_player_index].getId() == current_player_id)
				break;
		}
		
		if(current_player_index == number_of_players - 1)
			return players[0];
		else
		    return players[current_player_index+1];
	}
	
	
	//check if there is at least one human player that has not been
	//eliminated from the game yet
	public boolean humanPlayersStillInGame() {
		// A human counts as still playing only while owning some but not all areas; owning every
		// area means that player has won.
		for(int i = 0; i < number_of_players; i++) {
			if(players[i].getType() != Player.PLAYER_TYPE.AI) {
				if(players[i].area_count != 0 && players[i].area_count != area_count) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	
	//look for player whose score is greater than or equal to a third of all areas
	public Player getOverrunPlayer() {
		// The threshold uses integer division, e.g. 30 areas gives 10 and 20 gives 6; with fewer
		// than 3 areas it is 0. Players are checked in array order and the first match wins.
		int score = area_count / 3;
		
		for(int i = 0; i < number_of_players; i++) {
			if(players[i].getScore() >= score) {
				return players[i];
			}
		}
		
		return null;
	}
	
}
