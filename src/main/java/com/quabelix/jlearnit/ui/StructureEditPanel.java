package com.quabelix.jlearnit.ui;

import com.quabelix.jlearnit.JLearnIt;
import com.quabelix.jlearnit.actions.AppContext;
import com.quabelix.jlearnit.data.CategoryStructure;
import com.quabelix.jlearnit.ui.component.FormDialog;
import com.quabelix.model.VectorProperties;
import com.quabelix.ui.components.LazyIcon;
import com.quabelix.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

/**
 * Class to edit the different parts of the structure.
 */
public final class StructureEditPanel extends FormDialog implements ChangeListener {

    private JTabbedPane tabs;
    private JTable[] tables;
    private DefaultTableModel[] models;
    private JTextField languageField;
    private JButton addButton, deleteButton;
    // The rows of the sections tab as the dialog opened, in the order of the words' values
    private Vector sectionRows;
    
    /**
     * Create the structure edit panel
     *
     * @param context Application context
     */
    public StructureEditPanel(AppContext context) {
        super(context, "New", "new");
        reloadModels();
    }
    
    @Override
    protected final void buildComponents() {
        // There are four tables and models: 0 info keys, 1 sections, 2 options, 3 questions. The
        // actions below depend on these indexes.
        tables = new JTable[4];
        models = new DefaultTableModel[4];
        for (int i = 0; i < 4; i++) tables[i] = new JTable();
        
        setLayout(new BorderLayout(5, 5));
        
        // Top panel
        JPanel topPanel = new JPanel();
        topPanel.setOpaque(false);
        languageField = new JTextField(4);
        JButton newLanguageButton = createButton("AddNewLanguage");
        topPanel.add(languageField);
        topPanel.add(newLanguageButton);
        this.add(topPanel, BorderLayout.NORTH);
        
        // Add buttons
        JPanel leftPanel = new JPanel();
        leftPanel.setOpaque(false);
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
    	addButton = createButton("Add");
    	addButton.setIcon(new LazyIcon("resources/forward16.gif", JLearnIt.class));
    	addButton.setHorizontalTextPosition(SwingConstants.LEFT);
        leftPanel.add(addButton);
        deleteButton = createButton("Delete");
        deleteButton.setIcon(new LazyIcon("resources/back16.gif", JLearnIt.class));
        leftPanel.add(deleteButton);
        leftPanel.add(Box.createVerticalGlue());
        leftPanel.add(Box.createVerticalStrut(50));
        this.add(leftPanel, BorderLayout.WEST);
        
        // Center panel
        tabs = new JTabbedPane();
        tabs.addTab(context.getRscString("new.Infos"), new JScrollPane(tables[0]));
        tabs.addTab(context.getRscString("new.Sections"), new JScrollPane(tables[1]));
        tabs.addTab(context.getRscString("new.Options"), new JScrollPane(tables[2]));
        tabs.addTab(context.getRscString("new.Questions"), new JScrollPane(tables[3]));
        tabs.setTabPlacement(JTabbedPane.RIGHT);
        tabs.setPreferredSize(new Dimension(250, 150));
        tabs.addChangeListener(this);
        this.add(tabs, BorderLayout.CENTER);
        
        add(createButtonBar(null), BorderLayout.SOUTH);
    }
    
    /**
	 * Reload all models from the current structure 
	 */
	public final void reloadModels() {
		CategoryStructure structure = context.getCategoryStructure();
        VectorProperties datas = structure.getDatas();
        Enumeration enu = datas.keys();
        Vector[] names = new Vector[4];
        // Add the language name
		Vector langName = new Vector();
		langName.addElement(context.getRscString("key"));
		names[0] = new Vector();
		// In the info tab, column 0 holds the key names and each further column holds one
		// section's values.
		names[0].addElement(langName);
        // Add the section names
        for (int i=0;i<4;i++){
        	Vector section = new Vector();
        	// Each tab starts with a column headed by a single space. It stands for entries that
        	// have no section suffix and is replaced when such an entry appears.
        	section.addElement(" ");
            if (i!=0) names[i] = new Vector();
        	names[i].addElement(section);
        }
        while (enu.hasMoreElements()) {
            String t = (String) enu.nextElement();
            // Entries named maxID and sorted_section are internal and are not shown in any tab.
            if (!t.equals("{maxID") && !t.startsWith("{sorted_section")) {
                // The section is the text after the first underscore; for example, "{LEStruct_de"
                // gives the column "de". A comment line ("#" or "//") has no section: its whole
                // line is a value of its own row.
                boolean comment = t.startsWith("#") || t.startsWith("//");
                int tab = comment ? -1 : t.indexOf("_");
                String currentTab = " ";
                if (tab != -1) currentTab = t.substring(tab + 1);
                Vector vt = StringUtils.toVector(structure.getNoLocaleProperty(t.substring(1)), ";");
                vt.insertElementAt(currentTab, 0);
                // The last semicolon-separated field of an LEStruct value is split on commas into
                // the options tab, and the remaining fields go to the sections tab.
                if (t.startsWith("{LEStruct")) {
                	String lestruct = (String)vt.elementAt(vt.size()-1);
                	vt.removeElementAt(vt.size()-1);
                	Vector opt = StringUtils.toVector(lestruct, ",");
                	opt.insertElementAt(currentTab, 0);
                	if (tab == -1) {
                		names[1].setElementAt(vt, 0);
                		names[2].setElementAt(opt, 0);
                	} else {
                		names[1].addElement(vt);
                		names[2].addElement(opt);
                	}
                } else if (t.startsWith("{questions")) {
                	if (tab == -1) 
                		names[3].setElementAt(vt, 0);
                	else 
                		names[3].addElement(vt);
                } else {
                	// Keys: Put all keys for one section in the same column
	                // Seek if the vector of this section already exists
                	Vector keys = (Vector) names[0].elementAt(0);
                	// Each key has one row, and each section's column holds the key's value in that
                	// row; a section without a value for the key leaves its cell empty.
                	String key = comment ? t : t.substring(1, tab == -1 ? t.length() : tab);
                	if (comment || !keys.contains(key)) keys.addElement(key);
                	int row = keys.lastIndexOf(key);
                	String value = comment ? t : structure.getNoLocaleProperty(t.substring(1));
                    	Enumeration e = names[0].elements();
                    	boolean sectionExists = false;
                    	while (e.hasMoreElements()) {
                    		keys = (Vector)e.nextElement();
                    		if (keys.elementAt(0).equals(currentTab)) {
                    			while (keys.size() <= row) keys.addElement("");
                    			keys.setElementAt(value, row);
                            	sectionExists = true;
                            }
	                    }
                    	if (!sectionExists) {
                    		keys = new Vector();
                    		keys.addElement(currentTab);
                    		while (keys.size() <= row) keys.addElement("");
                			keys.setElementAt(value, row);
                			names[0].addElement(keys);
                    	}
                }
            }
        }

        // Row count is taken from the first column, and the questions tab has one row for each
        // section; a shorter column leaves its last cells empty.
        for (int i=0;i<4;i++) {          // Create a new table model
            models[i] = new DefaultTableModel(0, 0);

            for (int col = 0; col < names[i].size(); col++) {   // Add the sections
                models[i].addColumn((String)((Vector) names[i].elementAt(col)).elementAt(0));  
            }
            Vector firstCol = (Vector) names[i == 3 ? 1 : i].elementAt(0);
            // Fill the table by row
            for (int row = 1; row < firstCol.size(); row++) {
                String[] line = new String[names[i].size()];
                for (int col = 0; col < names[i].size(); col++) {   // Add the sections
                	Vector currentCol = (Vector) names[i].elementAt(col);
                	line[col] = row < currentCol.size() ? (String)currentCol.elementAt(row) : "";
                }

                models[i].addRow(line);
            }
            tables[i].setModel(models[i]);
        }
        sectionRows = new Vector(models[1].getDataVector());
	}

	public final String[] getColumnValues(int tab, int column) {
		String[] values = new String[models[tab].getRowCount()];
		for (int k = 0; k < models[tab].getRowCount(); k++) {
			values[k] = (String) models[tab].getValueAt(k, column);
		}
		return values;
	}

	public final String getCellValue(int tab, int i, int j){
		return (String)models[tab].getValueAt(i, j);
	}

	/**
	 * @return for each section, the index it had as the dialog opened, or -1 for a section added
	 */
	public final int[] getFormerSections() {
		int[] former = new int[models[1].getRowCount()];
		for (int i = 0; i < former.length; i++) {
			former[i] = -1;
			for (int j = 0; j < sectionRows.size(); j++) {
				if (sectionRows.elementAt(j) == models[1].getDataVector().elementAt(i)) former[i] = j;
			}
		}
		return former;
	}

    public final int getRowCount(int tab){
        return models[tab].getRowCount();
    }
    
    public final int getColumnCount(int tab){
        return models[tab].getColumnCount();
    }
    
    public final String getColumnName(int tab, int column){
        return models[tab].getColumnName(column);
    }
    
    /**
	 * Manage the different actions that require to change the table
	 * 
	 * @param e The ActionEvent
	 */
	@Override
    public final void actionPerformed(ActionEvent e) {
        String ac = e.getActionCommand();
        int tab = tabs.getSelectedIndex();
        if (ac.equals("AddNewLanguage")) {
        	models[tab].addColumn(languageField.getText(), new Vector(Collections.nCopies(models[tab].getRowCount(), "")));
        	// A language added to the sections gets its options column too, which OK joins to it
        	if (tab == 1) models[2].addColumn(languageField.getText(), new Vector(Collections.nCopies(models[2].getRowCount(), "")));
        }
        // Insert a new row at the selected one or add it at the end of the table 
        if (ac.equals("Add")) {
        	Vector data = new Vector();
        	for (int i = 0; i < models[tab].getColumnCount(); i++)
        		data.add("");
        	int selectedRow = tables[tab].getSelectedRow();
        	// With no selection, or with the last row selected, the new row is appended; otherwise
        	// it is inserted above the selected row.
        	boolean atEnd = selectedRow < 0 || selectedRow == models[tab].getRowCount() - 1;
        	if (!atEnd) {
        		models[tab].insertRow(selectedRow, data);
        	} else {
        		models[tab].addRow(data);
        	}
        	// Rows added to the sections tab are copied into the questions tab at the same index,
        	// so both tabs stay aligned row for row.
        	if (tab == 1 && atEnd) {
        		models[3].addRow((Vector)data.clone());
        	} else if (tab == 1) {
        		models[3].insertRow(selectedRow, (Vector)data.clone());
        	}
        }
        if (ac.equals("Delete")) {
            int[] selectedRows = tables[tab].getSelectedRows();
            // Rows are removed from the highest index down, so earlier removals do not shift the
            // indexes still to be removed.
            for (int i = selectedRows.length-1; i >= 0; i--) {
                models[tab].removeRow(selectedRows[i]);
            }
        	if (tab == 1) {
        		for (int i = selectedRows.length-1; i >= 0; i--) {
                    models[3].removeRow(selectedRows[i]);
                }
        	}
        }
        super.actionPerformed(e);
    }

	@Override
	public final void stateChanged(ChangeEvent e) {
		// The questions tab is changed only through the sections tab, so its add and delete
		// buttons are disabled.
		boolean enable = tabs.getSelectedIndex() != 3;
		addButton.setEnabled(enable);
		deleteButton.setEnabled(enable);
	}
}
