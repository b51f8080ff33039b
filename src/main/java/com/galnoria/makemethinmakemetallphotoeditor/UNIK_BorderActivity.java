/*
 * Draws a border around the editor's image. Four buttons set its colour and the seek bar sets its
 * width. Both the buttons and the bar call addBorder, which always starts again from the untouched
 * bitmap. Each change therefore replaces the previous border instead of adding a second one.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * Border: four colours and a seek bar for the width of a solid border around the editor's image.
 */
public class UNIK_BorderActivity extends UNIK_ToolActivity {

	SeekBar seek;
	/**
	 * Stays white until a colour button is pressed, so moving the bar first draws a white border.
	 */
	int color = Color.WHITE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpTool(R.layout.unik_activity_border);

		seek = (SeekBar) findViewById(R.id.seek);
		findViewById(R.id.white).setOnClickListener(new Colour(Color.WHITE));
		findViewById(R.id.black).setOnClickListener(new Colour(Color.BLACK));
		findViewById(R.id.red).setOnClickListener(new Colour(Color.RED));
		findViewById(R.id.blue).setOnClickListener(new Colour(Color.BLUE));

		seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				addBorder();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
	}

	void addBorder() {
		// Reads the bar's progress when it is called, so a colour click keeps the width already
		// chosen.
		show(UNIK_OverlaysActivity.addBorder(bitmap, seek.getProgress(), color));
	}

	/**
	 * One listener per button, each holding the colour it sets before redrawing.
	 */
	class Colour implements OnClickListener {
		int value;

		Colour(int value) {
			this.value = value;
		}

		@Override
		public void onClick(View v) {
			color = value;
			addBorder();
		}
	}
}
