package com.quabelix.jlearnit.ui.component;

import com.quabelix.jlearnit.JLearnIt;
import com.quabelix.ui.components.LazyIcon;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Modified UI from BasicSliderUI with a turtle as thumb and a sea as background.
 */
public final class SliderUI extends BasicSliderUI {

	private ImageIcon turtleIcon = new LazyIcon("resources/turtle99.gif", 32, 22, JLearnIt.class);
	private ImageIcon seaIcon = new LazyIcon("resources/sea.jpg", 485, 19, JLearnIt.class);

	public static ComponentUI create() {
		return new SliderUI();
	}

	/**
	 * Constructor.
	 */
	public SliderUI() {
		super(null);
	}

	/**
	 * Paint turtle
	 */
	@Override
	public final void paintThumb(Graphics g) {
		// Assumes a 0 to 100 range: value 50 on a 400 pixel slider gives 200. Multiplying first
		// avoids losing the fraction.
		int position = slider.getValue() * slider.getSize().width / 100;
		// The turtle's right edge sits on the value; it is clamped so it never starts left of 0.
		int turtlePosition = position - turtleIcon.getIconWidth();
		if (turtlePosition < 0) turtlePosition = 0;
		turtleIcon.paintIcon(slider, g, turtlePosition, 0);
	}

	/**
	 * Paint sea
	 */
	@Override
	public final void paintTrack(Graphics g) {
		// Stretch the sea image over the whole slider
		g.drawImage(seaIcon.getImage(), 0, 0, slider.getWidth(), slider.getHeight(), null);
	}

}
