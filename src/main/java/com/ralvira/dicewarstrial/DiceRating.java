/*
 * Compound view of seven dice image buttons, inflated from dice_rating, that shows a count as lit
 * dice. setRating lights the first new_rating buttons in CHIP_BUTTON_ID order. It ignores values
 * outside min_chips..max_chips and values equal to the current rating. A click toggles only the
 * clicked button, which shifts the count by one through DiceButton.setActive, and then tells the
 * registered listener.
 */
package com.ralvira.dicewarstrial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class DiceRating extends LinearLayout {
	
	private static final int MAX_CHIPS_CTL = 7;
	private int min_chips = 0;
	private int max_chips = MAX_CHIPS_CTL;
	private int rating = 0;
	private OnDiceRatingBarChangeListener changeListener = null;
	private DiceButton[] dice_buttons;
	
	/**
	 * Index i here is the die that setRating lights as the (i+1)-th. The order of this table, not
	 * the ids' names, decides which button lights first.
	 */
	private static final int[] CHIP_BUTTON_ID = {R.id.ImageButtonDice4,
	                                         R.id.ImageButtonDice1,
	                                         R.id.ImageButtonDice2,
	                                         R.id.ImageButtonDice3,
	                                         R.id.ImageButtonDice5,
	                                         R.id.ImageButtonDice6,
	                                         R.id.ImageButtonDice7};
	
	interface OnDiceRatingBarChangeListener {
		void onRatingChanged(DiceRating ratingBar, int rating);
	}
	
	public DiceRating(Context context, AttributeSet attrs) {
		super(context, attrs);
	    LayoutInflater inflater = 
	        (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.dice_rating, this, true);      
	    dice_buttons = new DiceButton[MAX_CHIPS_CTL];   
	    /* Setup listeners for each available button */ 
	    for (int i=0; i<MAX_CHIPS_CTL; i++) {
	    	dice_buttons[i] = new DiceButton((ImageButton) findViewById(CHIP_BUTTON_ID[i]),
	    						 			 this);
	    }
	    /* Init with initial rating */
	    setRating(0);
	}
	
	public void setRating(int new_rating) {
		if (new_rating > max_chips ||
			new_rating < min_chips)	{
			return;
		}
		if (new_rating == rating)
			return;

		// Each changed button moves rating by one inside setActive, and the assignment below then
		// overwrites it. Example: rating 2 and setRating(4) turns on buttons 2 and 3, rating
		// passes through 3 and 4, then is set to 4.
		for (int i=0; i<MAX_CHIPS_CTL; i++) {
			if (i < new_rating)
				dice_buttons[i].setActive(true);
			else
				dice_buttons[i].setActive(false);
		}
		
		rating = new_rating;
	}
	
	/**
	 * The rating is moved to the new maximum unless that value is below the current min_chips.
	 */
	public void setMaxChips(int max_chips) {
		this.max_chips = max_chips;
		setRating(max_chips);
	}
	
	/**
	 * The current rating is not clamped to the new minimum.
	 */
	public void setMinChips(int min_chips) {
		this.min_chips = min_chips;
	}
	
	public int getRating() {
		return rating;
	}
	
	public void setOnRatingChangedListener(OnDiceRatingBarChangeListener listener) {
		changeListener = listener;
	}
	
	
	/**
	 * Wraps one ImageButton. Its active state is shown by the background drawable and keeps the
	 * parent's rating count in step, one unit per state change.
	 */
	private class DiceButton implements View.OnClickListener {

		private boolean isActive = false;
		private ImageButton realButton = null;
		private DiceRating parent;
		
		public DiceButton(ImageButton realButton, DiceRating parent) {
			this.realButton = realButton;
			this.realButton.setOnClickListener(this);
			this.parent = parent;
			realButton.setBackgroundResource(R.drawable.chip_big_placeholder);
		}
		
		public void toggleState() {
			setActive(!isActive);
		}
		
		/**
		 * Only a real change of state touches the drawable and the count, so repeated calls with
		 * the same value leave rating unchanged.
		 */
		public void setActive(boolean active) {
			if (this.isActive != active) {
				if (active) {
					realButton.setBackgroundResource(R.drawable.chip_big_player_1);
					parent.rating++;
				} else {
					realButton.setBackgroundResource(R.drawable.chip_big_placeholder);
					parent.rating--;
				}
				
				this.isActive = active;
			}
		}

		@Override
		public void onClick(View v) {
			/* Do nothing if an active button is clicked on minimum rating
			 * or an inactive one on maximum rating */
			if (isActive) {
				// Example with min_chips 1: when rating is 1, a click on an active die is ignored
				// and the listener is not called.
				if (!(parent.rating == parent.min_chips))
					toggleState();
				else return;
			} else {
				if (!(parent.rating == parent.max_chips))
					toggleState();
				else return;
			}
			
			/* Notify listener */
			if (parent.changeListener != null)
				parent.changeListener.onRatingChanged(parent, getRating());
		}

	}
}
