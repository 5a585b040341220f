package com.quabelix.jlearnit.ui;

import com.quabelix.actions.PropertyAction;
import com.quabelix.jlearnit.JLearnIt;
import com.quabelix.jlearnit.actions.AppContext;
import com.quabelix.jlearnit.actions.CheckAction;
import com.quabelix.jlearnit.actions.SubmitAction;
import com.quabelix.jlearnit.data.Category;
import com.quabelix.jlearnit.data.CategoryStructure;
import com.quabelix.jlearnit.data.WordEntry;
import com.quabelix.jlearnit.ui.component.AccentDocument;
import com.quabelix.ui.LookAndFeelManager;
import com.quabelix.ui.components.AdvancedTextField;
import com.quabelix.ui.components.LazyIcon;
import com.quabelix.ui.components.TextComponentUtils;
import com.quabelix.ui.components.table.AdvancedTable;
import com.quabelix.ui.components.table.TableFactory;
import com.quabelix.ui.components.tree.CTree;
import com.quabelix.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.function.BiFunction;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SingleSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Main panel in the JFrame
 */
public final class MainPanel extends JPanel implements PropertyChangeListener {
	/**
	 * Tab indexes are fixed by the order the tabs are added: 0 view, 1 question, 2 translate;
	 * bindActions relies on these numbers.
	 */
	private JTabbedPane tabs;
	
	private JTree tree;
	private AdvancedTable<WordEntry> table;
	private QuestionPanel questionPanel;
	private TranslatePanel translatePanel;
	
	private AppContext app;
	
	/**
	 * Create the main panel
	 * @param app Application context
	 */
	public MainPanel(AppContext app) {
		this.app = app;
		setLayout(new BorderLayout());
		// The tabs and table are built under the panel's own lock; updateTitle runs after the lock
		// is released.
		synchronized(this){
			JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
			splitPane.setLeftComponent(createTreePanel());
			
			tabs = new JTabbedPane();
			// First tab showing the entries in a table
			Category model = new Category(this.app.getCategoryStructure());
			table = TableFactory.createAdvancedTable(model, this.app);
			table.setFilter(createRowFilter());
			// Editing a table cell or a category title changes the file, as the other edits do
			CellEditorListener editListener = new CellEditorListener() {
				@Override
				public void editingStopped(ChangeEvent e) {
					app.setFileChanged(true);
				}
				@Override
				public void editingCanceled(ChangeEvent e) {
				}
			};
			table.getDefaultEditor(Object.class).addCellEditorListener(editListener);
			tree.getCellEditor().addCellEditorListener(editListener);
			
			JViewport viewport;
			if (this.app.getParam("TableBackground").equals("image") && !LookAndFeelManager.isDarkTheme()){
				LazyIcon icon = new LazyIcon("resources/pink_fab.gif", 80, 80, JLearnIt.class);
				viewport = com.quabelix.ui.components.ComponentFactory.createImageViewport(icon);
			} else {
				viewport = new JViewport();
			}
			viewport.setView(table);
			
			JScrollPane scrollPane = new JScrollPane();
			scrollPane.setViewport(viewport);
			tabs.addTab(this.app.getRscString("panel.View"), this.app.getRscIcon("panel.View.icon", 16), scrollPane);
			
			// Second tab for the question panel
			questionPanel = new QuestionPanel(this.app);
			scrollPane = new JScrollPane(questionPanel);
			tabs.addTab(this.app.getRscString("panel.Question"), this.app.getRscIcon("panel.Question.icon", 16), scrollPane);
			
			// Third tab for translations
			translatePanel = new TranslatePanel(this.app);
			tabs.addTab(this.app.getRscString("panel.Translate"), this.app.getRscIcon("panel.Translate.icon", 16), translatePanel);
			
			// Set the tabbedPane on the right side of the SplitPane
			splitPane.setRightComponent(tabs);
			splitPane.setOneTouchExpandable(true);
			String splitPaneLocation = this.app.getParam("SplitLocation");
			// An empty SplitLocation or a negative value falls back to 150 pixels; a non-numeric
			// value makes parseInt throw a NumberFormatException out of the constructor.
			if (!splitPaneLocation.equals("") && (Integer.parseInt(splitPaneLocation) >= 0)) {
				splitPane.setDividerLocation(Integer.parseInt(splitPaneLocation));
			} else {
				splitPane.setDividerLocation(150);
			}
			// With a resize weight of 0.25 the tree gets a quarter of any extra width, so after a
			// 400 pixel widening it gains 100 and the tabs gain 300.
			splitPane.setResizeWeight(1.0 / 4);

			add(splitPane, BorderLayout.CENTER);
		}
		updateTitle();
	}

	private JComponent createTreePanel(){
		// Any Throwable from CTree setup, including errors while loading the background image,
		// leaves a plain JTree with the default cell editor.
		try {
			// Try to use a modified version of CTree to have a specific cell editor and a background
			tree = new CTree(app.getTreeModel());
			if (app.getParam("TreeBackground").equals("image") && !LookAndFeelManager.isDarkTheme()){
				LazyIcon icon = new LazyIcon("resources/pink_fab.gif", 80, 80, JLearnIt.class);
				((CTree)tree).setBackground(icon.getImage());
			}
			tree.setCellEditor(new ComponentFactory.CategoryTreeCellEditor(tree));
		} catch (Throwable t) {
			// Fall back to a plain tree on any error
			tree = new JTree(app.getTreeModel());
		}
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		tree.setEditable(true);
		
		// This changes the leaf icon in the global UIManager defaults, so it also affects trees
		// created after this point.
		UIManager.put("Tree.leafIcon", UIManager.getIcon("FileView.directoryIcon")); // Show the directory icon for leaves
		tree.putClientProperty("JTree.lineStyle", "Angled");
		// Focus is requested later on the event thread, once the tree has been added to a
		// displayed hierarchy; before that a focus request has no effect.
		SwingUtilities.invokeLater(() -> { tree.requestFocus(); });
		
		return new JScrollPane(tree);
	}
	
	public final AdvancedTable<WordEntry> getTable(){
		return table;
	}

	public final JTree getTree() {
		return tree;
	}
	/**
	 * Get the question panel
	 * @return The question panel
	 */
	public final QuestionPanel getQuestionPanel() {
		return questionPanel;
	}
	
    private BiFunction<WordEntry, String, Boolean> createRowFilter() {
        // Keep entries within the level range that contain the searched text in a shown column
    	int minLevel = app.getIntParam("ViewLevelMin", 1);
    	int maxLevel = app.getIntParam("ViewLevelMax", 10);
    	int[] columns = StringUtils.string2Array(app.getParam("ShowColumns"));
    	return (entry, searched) -> {
	        if (entry.getLevelNumber() >= minLevel && entry.getLevelNumber() <= maxLevel) {
		        // The searched text and each cell are both flattened, so the two sides are
		        // compared in the same normalised form.
		        searched = StringUtils.flat(searched);
				for(int column: columns) {
					String value = StringUtils.flat(entry.getValue(column));
					// An empty search string is contained in every value, so every entry within
					// the level range matches, as long as there is at least one shown column.
					if (value.contains(searched)) {
	                    return Boolean.TRUE;
	                }
				}
				return Boolean.FALSE;
	        }
            return Boolean.FALSE;
    	};
    }

    public final JTextField createFindField() {
        AdvancedTextField findField = new AdvancedTextField(app, "FindElement");
    	findField.enableBookmarkAndHistory();
        findField.setColumns(15);
		AccentDocument doc = new AccentDocument();
		findField.addKeyListener(doc);
		findField.setDocument(doc);
		findField.setAlignmentY(JComponent.CENTER_ALIGNMENT);
		// The menu shortcut key plus W focuses the find field from anywhere in the window, because
		// the binding is registered as WHEN_IN_FOCUSED_WINDOW.
		registerKeyboardAction(e -> {findField.grabFocus();}, KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()), JComponent.WHEN_IN_FOCUSED_WINDOW);
		findField.requestDefaultFocus();
		// Every change to the search option re-filters the table.
		TextComponentUtils.link(findField, searchOption -> table.filter(searchOption, false));
        return findField;
    }
    
	/** 
	 * Bind difference actions to the UI elements
	 */
	public final void bindActions(){ 
		CheckAction ask = (CheckAction) app.getActionContext().getAction("ask");
		SubmitAction check = (SubmitAction) app.getActionContext().getAction("checkAnswer");
		// Let the question panel use the ask and check actions
		questionPanel.addListeners(ask, check);
		// The table's and the tree's own cut, copy and paste keys run the Edit menu's actions
		for (String key : new String[] {"cut", "copy", "paste"}) {
			table.getActionMap().put(key, app.getActionContext().getAction(key));
			tree.getActionMap().put(key, app.getActionContext().getAction(key));
		}
		
		// Auto-ask question when question panel gets selected
		tabs.getModel().addChangeListener(ce -> {
				SingleSelectionModel model = (SingleSelectionModel)ce.getSource();
				int selected = model.getSelectedIndex();
				// Opening the question tab asks a new question each time it is selected.
				if (selected == 1) {
					ask.actionPerformed(null);
				}
				String startUpTab = "View";
				if (selected == 1) startUpTab = "Question";
				else if (selected == 2) startUpTab = "Translate";
				app.setParam("StartUpTab", startUpTab);
			});
		// Show the tab that was selected last time
		String startUpTab = app.getParam("StartUpTab");
		int selected = 0;
		// The names Practice and Search are accepted as well as Question and Translate; anything
		// else leaves the view tab showing.
		if (startUpTab.equals("Question")||startUpTab.equals("Practice")) selected = 1;
		else if (startUpTab.equals("Translate")||startUpTab.equals("Search")) selected = 2;
		
		// Update the title with good name
		updateTitle();

		// Add a listener to get the data modification events
		app.getChangeListener().addPropertyChangeListener(this);

		// Track changes on the tree to reload the table
		tree.getSelectionModel().addTreeSelectionListener(e -> {
			TreePath treePath = e.getNewLeadSelectionPath();
			// A null lead path comes from removal or clearing of the selection, and in that case
			// the table keeps its current model.
			if (treePath != null) { // make sure it is not some remove 
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
				Object child = node.getUserObject();
				Category newCategory;
				// When sub-categories are included, the model is rebuilt from the whole node.
				// Otherwise the user object is used directly and must be a CategoryStructure or a
				// Category, or the cast fails.
				if (app.getBoolParam("IncludeSubCategories", true))
					newCategory = new Category(node, app.getCategoryStructure());
				else if (child instanceof CategoryStructure)
					newCategory = ((CategoryStructure)child).getMainCategory();
				else
					newCategory = (Category)child;
				newCategory.setShowGenInfo(app.getBoolParam("ShowGender", true));
				table.setTableModel(newCategory);
			}
		});
		// The selection listener is registered first, so selecting row 0 here loads the table for
		// the first category.
		if (tree != null && tree.getRowCount() > 0) { // select the first line for a start 
		    tree.setSelectionRow(0);
		}
		// The change listener is already registered, so selecting the question tab at startup also
		// asks a question and saves StartUpTab again.
		if (selected > 0) tabs.setSelectedIndex(selected);
	}

	/**
	 * Update the title of the application depending on the name of the file
	 * and the editing status.
	 */
	private void updateTitle(){
		String title = app.getRscString("Application.Title") + " [";
		String fileName = app.getFileName();
		String lastName = StringUtils.stringAfterLast(fileName, java.io.File.separator, true);
		lastName = StringUtils.stringAfter(lastName, "local://", true);
		lastName = StringUtils.stringBeforeLast(lastName, ".txt", true);
		title = title + lastName;
		if (app.isFileChanged()) title = title + " *";
		title = title + "]";
		setName(title);
		app.getApp().getMainFrame().setTitle(title);
	}
	
	/**
	 * Listen for any data change and update the corresponding components
	 */
	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		// Change the file name
		if (name.equals("fileChanged") || name.equals("fileName")) updateTitle();
		if (name.equals("data")) {
			// Change the table model
    		Category newModel = new Category(app.getCategoryStructure());
    		newModel.setShowGenInfo(app.getBoolParam("ShowGender", true));
    		table.setTableModel(newModel);
    		TableFactory.arrangeColumns(app, table);
    		PropertyAction f = (PropertyAction)app.getActionContext().getAction("from");
    		f.setPossibleValues(app.getCategoryStructure().getSections(), app.getCategoryStructure().getSections());
    		PropertyAction t = (PropertyAction)app.getActionContext().getAction("to");
    		t.setPossibleValues(app.getCategoryStructure().getSections(), app.getCategoryStructure().getSections());
    		// Change the tree
    		tree.setModel(app.getTreeModel());
    		// Replacing the tree model clears the selection; selecting row 0 again makes the
    		// selection listener reload the table for the first category.
    		tree.setSelectionRow(0);
		}
		if (name.equals("ViewLevelMin") || name.equals("ViewLevelMax") || name.equals("ShowColumns"))
		    table.setFilter(createRowFilter());
		if (name.equals("IncludeSubCategories")) {
			// Selecting the node again makes the selection listener load its rows the new way
			TreePath path = tree.getSelectionPath();
			tree.clearSelection();
			tree.setSelectionPath(path);
		}
		if (name.equals("ShowGender")){
			// Change the table model
			Category newModel = (Category)table.getTableModel();
			// The new value is expected to be a String; any other type causes a
			// ClassCastException.
			newModel.setShowGenInfo(Boolean.parseBoolean((String)evt.getNewValue()));
			newModel.fireTableDataChanged();
		}
	}

	/**
	 * Get the application
	 * @return The application for this panel
	 */
	public final AppContext getApp() {
		return app;
	}
}
