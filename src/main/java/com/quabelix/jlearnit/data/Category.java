/*
 * Category holds a list of word entries as a table model whose columns are the structure's section
 * names followed by its general-information names, and it keeps its localized titles in a
 * Properties object. The tree constructors walk a node's subtree in preorder and pass every other
 * category found there to addTableModel; the structure-only constructor starts empty. Reading a
 * section cell appends an article suffix from ArticleHelper, and writing a cell strips that same
 * suffix so it is never stored with the word. toString picks the title for the default locale's
 * language and falls back to the plain title key.
 */
package com.quabelix.jlearnit.data;

import com.quabelix.ui.components.table.AdvancedTableModel;
import com.quabelix.util.NoObfuscation;
import com.quabelix.util.StringUtils;

import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A category of word entries, shown as a table model and used as a tree element
 * 
 * @see CategoryStructure
 */
@NoObfuscation
public class Category extends AdvancedTableModel<WordEntry>
{
	private final CategoryStructure structure;
	Properties properties = new Properties();
	/**
	 * Decides, through ArticleHelper, which article suffix section cells show and strip; set it
	 * before the table is read or edited.
	 */
	private boolean showGenInfo;

	public Category(DefaultTreeModel model)
	{
		// The root's user object must be a CategoryStructure, otherwise the cast throws
		// ClassCastException.
		structure = (CategoryStructure) ((DefaultMutableTreeNode) model.getRoot()).getUserObject();
		initColumns();
		// Shares the main category's Properties object by reference, so setTitle here also changes
		// the main category's titles.
		properties = structure.getMainCategory().properties;
		// Preorder starts at the root itself, whose structure contributes its main category before
		// the child categories.
		addCategories((DefaultMutableTreeNode) model.getRoot());
	}

	/**
	 * Creates a new category from a node of a category tree
	 */
	public Category(DefaultMutableTreeNode node, CategoryStructure structure)
	{
		this.structure = structure;
		initColumns();
		// Only a Category node passes on its titles; any other node leaves this category with a
		// new, empty Properties.
		if (node.getUserObject() instanceof Category)
		{
			properties = ((Category) node.getUserObject()).properties;
		}
		addCategories(node);
	}

	public Category(CategoryStructure structure)
	{
		this.structure = structure;
		initColumns();
	}

	private void addCategories(DefaultMutableTreeNode node)
	{
		for (Enumeration<?> e = node.preorderEnumeration(); e.hasMoreElements();)
		{
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) e.nextElement();
			Object o = treeNode.getUserObject();
			// Skipping this category keeps it from being added to itself.
			if (o == null || o == this)
			{
				continue;
			}
			else if (o instanceof CategoryStructure)
			{
				// A structure node contributes its main category
				addTableModel(((CategoryStructure) o).getMainCategory());
			}
			else
			{
				// Any other user object must be a Category, or the cast throws.
				addTableModel((Category) o);
			}
		}
	}

	private void initColumns()
	{
		// Sections come first and general infos after them; getValue and setValue split column
		// indexes at getSectionsCount in the same way.
		List<String> allCols = StringUtils.toList(structure.getSections());
		allCols.addAll(StringUtils.toList(structure.getGenInfos()));
		setColumnNames(allCols);
	}

	public final CategoryStructure getStructure()
	{
		return structure;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return true;
	}

	protected void setValue(String value, Object obj, int column)
	{
		// The article that getValue adds to a section's word is not stored with it: "Hund (der)"
		// is stored as "Hund".
		if (column < structure.getSectionsCount())
		{
			// The suffix is stripped only when the text still ends with it; for example, with
			// suffix " (der)", "Hund (der)" is stored as "Hund", and text the user typed without
			// the suffix is stored as it is.
			String suffix = ArticleHelper.getArticleSuffix(showGenInfo, structure, (WordEntry) obj, column);
			if (value.endsWith(suffix))
			{
				value = value.substring(0, value.length() - suffix.length());
			}
		}
		((WordEntry) obj).setValue(value, column);
	}

	protected Object getValue(Object obj, int column)
	{
		WordEntry word = (WordEntry) obj;
		// With 3 sections, column 4 gives genInfoIndex 1, and column 2 gives -1, which is a
		// section.
		int genInfoIndex = column - structure.getSectionsCount();
		String value;
		if (genInfoIndex >= 0)
		{
			// Columns after the sections show the general information
			value = word.getValueOrInfo(genInfoIndex);
			if (value != null)
			{
				return value;
			}
			// A missing info shows as an empty cell instead of null.
			return "";
		}
		value = word.getValue(column);
		value += ArticleHelper.getArticleSuffix(showGenInfo, structure, word, column);
		return value;
	}

	public final void setProperties(Properties props)
	{
		properties = props;
	}

	public final void setTitle(String title)
	{
		// Only a default locale exactly equal to ENGLISH, with no country, writes "{cat_title";
		// en_US writes "{cat_title_en", which toString also reads first.
		if (Locale.getDefault().equals(Locale.ENGLISH))
		{
			properties.put("{cat_title", title);
		}
		else
		{
			properties.put("{cat_title_" + Locale.getDefault().getLanguage(), title);
		}
	}

	public final void setShowGenInfo(boolean showGenInfo)
	{
		this.showGenInfo = showGenInfo;
	}

	@Override
	public String toString()
	{
		// Returns null when neither the language key nor "{cat_title" is present.
		String title = properties.getProperty("{cat_title_" + Locale.getDefault().getLanguage());
		if (title == null)
		{
			title = properties.getProperty("{cat_title");
		}
		return title;
	}
}
