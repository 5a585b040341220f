package com.quabelix.jlearnit.ui.component;

import com.quabelix.jlearnit.JLearnIt;
import com.quabelix.jlearnit.actions.AppContext;
import com.quabelix.jlearnit.ui.ComponentFactory;
import com.quabelix.ui.LookAndFeelManager;
import com.quabelix.ui.components.LazyIcon;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * A base panel to quickly create a configuration dialog.
 * 
 * Texts are looked up in the resource bundle, first with the dialog's key
 * prefix and then without it.
 */
public abstract class FormDialog extends JPanel implements ActionListener {

	protected AppContext context;
	private transient boolean modified;
	private boolean cancelled = true;
	private String keyPrefix;
	private static ImageIcon background;

	public FormDialog(AppContext context, String title, String keyPrefix) {
		this(context, title, keyPrefix, false);
	}

	private FormDialog(AppContext context, String title, String keyPrefix, boolean standardLayout) {
		this.context = context;
		// The trailing dot is always added, so texts are looked up as "<prefix>.<key>", e.g.
		// "options.OK" before "OK".
		this.keyPrefix = keyPrefix + ".";
		this.modified = false;

		// localize() needs context and keyPrefix, so both must be assigned before this line.
		putClientProperty("title", localize(title));
		setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5),
				new CompoundBorder(new EtchedBorder(EtchedBorder.LOWERED), new EmptyBorder(5, 5, 5, 5))));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// Left non-opaque so the tiled background painted in paint() shows through.
		setOpaque(false);
		// Subclass overrides run here, before the subclass's own field initializers, so they must
		// not rely on those fields.
		buildComponents();
		setupExtra();
	}

	protected abstract void buildComponents();

	protected void setupExtra() {
		// optional hook for subclasses
	}

	public final Component addComponent(JComponent component) {
		component.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Every row gets a 3 pixel gap and a glue above it.
		super.add(Box.createVerticalStrut(3));
		super.add(Box.createVerticalGlue());
		return super.add(component);
	}

	/**
	 * Return a button bar with the OK & Cancel buttons. Can optionally add the
	 * passed component in front of the OK.
	 */
	protected final JPanel createButtonBar(JComponent component) {
		JPanel buttonBar = createRowPanel();
		buttonBar.setLayout(new BoxLayout(buttonBar, BoxLayout.X_AXIS));
		if (component != null)
			buttonBar.add(component);
		buttonBar.add(Box.createHorizontalGlue());
		// The commands "OK" and "Cancel" are the literal strings actionPerformed compares against.
		buttonBar.add(createButton("OK"));
		buttonBar.add(Box.createHorizontalStrut(10));
		buttonBar.add(createButton("Cancel"));
		return buttonBar;
	}

	/**
	 * Return a row panel that will show components left aligned with some space
	 * in between and fill up the available width.
	 */
	protected static JPanel createRowPanel() {
		JPanel rowPanel = new JPanel();
		rowPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		// The maximum height is pinned to the preferred height so the vertical BoxLayout does not
		// stretch the row.
		rowPanel.setMaximumSize(
				new Dimension(rowPanel.getMaximumSize().width, rowPanel.getPreferredSize().height));
		rowPanel.setOpaque(false);
		return rowPanel;
	}

	private void closeWindow() {
		try {
			// A "window" client property takes precedence; a wrong type falls through to the
			// parent search.
			Window window = (Window) getClientProperty("window");
			if (window != null) {
				window.dispose();
				return;
			}
		} catch (Exception e) {
			// ignored, fall back to searching the parents
		}
		Container parent = getParent();
		while (parent != null && !(parent instanceof JWindow) && !(parent instanceof JInternalFrame))
			parent = parent.getParent();
		if (parent instanceof JWindow) {
			((JWindow) parent).dispose();
		} else if (parent instanceof JInternalFrame) {
			((JInternalFrame) parent).dispose();
		} else {
			// Reached only when no JWindow or JInternalFrame encloses this panel.
			Window window = SwingUtilities.windowForComponent(this);
			window.dispose();
		}
	}

	/**
	 * Save the field values to the parameters when modified.
	 * Can be overridden by subclasses.
	 */
	public void ok() {
		if (!modified)
			return;
		saveComponents(getComponents());
	}

	/**
	 * Detect if the dialog was closed without pressing OK
	 * 
	 * @return false only if OK was pressed
	 */
	public final boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Only existing parameters are written: a component whose name or action command has no
	 * current value is skipped.
	 */
	private void saveComponents(Component[] components) {
		for (int i = 0; i < components.length; i++)
			saveComponent(components[i]);
	}

	private void saveComponent(Component component) {
		if (component instanceof JCheckBox) {
			JCheckBox checkBox = (JCheckBox) component;
			String name = checkBox.getName();
			if (name != null && context.getParam(name) != null)
				context.setParam(name, checkBox.isSelected() ? "Yes" : "No");
		} else if (component instanceof JTextField) {
			JTextField textField = (JTextField) component;
			String name = textField.getName();
			if (name != null && context.getParam(name) != null)
				context.setParam(name, textField.getText());
		} else if (component instanceof JComboBox) {
			JComboBox combo = (JComboBox) component;
			String action = combo.getActionCommand();
			if (action != null && context.getParam(action) != null)
				context.setParam(action, "" + combo.getSelectedIndex());
		} else if (component instanceof JRadioButton) {
			JRadioButton radioButton = (JRadioButton) component;
			String action = radioButton.getActionCommand();
			// Only the selected radio button of a group writes its PROPVALUE.
			if (action != null && radioButton.isSelected() && context.getParam(action) != null
					&& radioButton.getClientProperty("PROPVALUE") != null)
				context.setParam(action, (String) radioButton.getClientProperty("PROPVALUE"));
		} else if (component instanceof JPanel) {
			// Only JPanel containers are searched for nested fields.
			saveComponents(((JPanel) component).getComponents());
		}
	}

	/**
	 * Create a button with proper formatting
	 * 
	 * @return the button
	 */
	public final JButton createButton(String label) {
		return (JButton) configureButton(new JButton(), label, label);
	}

	/**
	 * Create a label and optionally append a colon
	 */
	public final JLabel createLabel(String label, boolean colon) {
		String localizedLabel = localize(label);
		if (colon) localizedLabel += ": ";
		JLabel jlabel = new JLabel(localizedLabel);
		jlabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		jlabel.setOpaque(false);
		return jlabel;
	}

	/**
	 * Create a combo for selecting a language
	 */
	public final JComboBox createComboBox(String key) {
		JComboBox combo = ComponentFactory.createLanguageCombo(context);
		combo.setActionCommand(key);
		combo.addActionListener(this);
		// Missing values select the first entry. The listener is already attached, so this fires
		// actionPerformed with the key, which is ignored.
		combo.setSelectedIndex(context.getIntParam(key, 0));
		combo.setAlignmentX(Component.LEFT_ALIGNMENT);
		return combo;
	}

	private AbstractButton configureButton(AbstractButton button, String label, String command) {
		button.setLabel(localize(label));
		button.setAlignmentX(Component.LEFT_ALIGNMENT);
		// A blank command falls back to the untranslated label, so actions match in every
		// language.
		if (command == null || command.trim().equals("")) {
			command = label;
		}
		button.setActionCommand(command);
		button.setOpaque(false);
		button.addActionListener(this);
		return button;
	}

	private String localize(String key) {
		// Try first a key related to the dialog, then default one
		String message = context.getRscString(keyPrefix + key);
		// An empty resource is treated as missing.
		if (message.isEmpty()) message = context.getRscString(key);
		return message;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		if (ae.getActionCommand().equals("OK")) {
			// Cleared before ok() so the dialog counts as confirmed once OK is pressed.
			cancelled = false;
			ok();
			closeWindow();
		} else if (ae.getActionCommand().equals("Cancel")) {
			cancelled = true;
			closeWindow();
		} else {
			// Any other command comes from a field of the dialog, which ok() then saves
			modified = true;
		}
	}

	@Override
	public void paint(Graphics g) {
		// Shared by all dialogs and loaded on first paint; a failed load is retried on the next
		// paint.
		if (background == null) {
			try {
				background = new LazyIcon(
						"resources/temple.jpg", 128, 128, JLearnIt.class);
			} catch (Exception e) {
				// no background image
			}
		}
		if (background != null && !LookAndFeelManager.isDarkTheme()) {
			// Tiles from the top left corner; a 300x200 panel draws 3 by 2 tiles of 128 pixels.
			for (int yDec = 0; yDec < getSize().height; yDec += background.getIconHeight()) {
			    for (int xDec = 0; xDec < getSize().width; xDec += background.getIconWidth()) {
			        background.paintIcon(this, g, xDec, yDec);
			    }
			}
		}
		// Painted last so children draw over the background.
		super.paint(g);
	}
}
