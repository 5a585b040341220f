/*
 * FileConvertion turns a category tree, whose root holds a CategoryStructure and whose other nodes
 * hold Category objects, into a line-based text form or, after setHtmlFormat, into HTML, and reads
 * the text form back into a tree. Export walks the tree in preorder: the structure node writes its
 * header through CategoryStructure.store followed by its main category, and each category writes
 * the opening returned by the method named in categoryMethod, found by reflection, then one
 * formatted row per entry and tableEnd. Import reads the header, then reads categories one after
 * another, placing each at the depth given by its level line, parsing each row back into a
 * WordEntry until a line holding only a backslash. The separator settings used for export have to
 * match those used for import.
 */
package com.quabelix.jlearnit.data;

import com.quabelix.io.IOUtils;
import com.quabelix.model.VectorProperties;
import com.quabelix.util.NoObfuscation;
import com.quabelix.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

@NoObfuscation
public class FileConvertion
{
	private String tableStart = "";

	/**
	 * A line holding only a backslash, which readCategory takes as the end of a category.
	 */
	private String tableEnd = "\\\n";

	private String rowStart = "";

	private String rowEnd = "\n";

	private String emptyCell = "";

	/**
	 * Indexes into the sections-then-infos column space; formatRow writes these columns, and
	 * formatStructure passes the same array to store as the column order.
	 */
	private int[] columns;

	/**
	 * cellSeparator follows a section cell and valueSeparator follows an info cell; parseRow
	 * splits infos on valueSeparator but splits sections on ';' whatever cellSeparator is.
	 */
	private String cellSeparator, valueSeparator;

	private boolean showProperties;

	private boolean showEmptyCategories;

	private boolean skipEmptyRows;

	private boolean ignoreErrors;

	/**
	 * Name of a method of this class taking (Category, int) and returning the category's opening
	 * text.
	 */
	private String categoryMethod;

	private boolean htmlMode;

	/**
	 * The last structure node that exportTree met.
	 */
	private CategoryStructure currentStructure;

	public FileConvertion()
	{
		// Default convert options
		columns = new int[] { 0, 1, 2, 3, 4, 5 };
		cellSeparator = ";";
		valueSeparator = ",";
		showProperties = true;
		showEmptyCategories = true;
		skipEmptyRows = true;
		ignoreErrors = false;
		categoryMethod = "stringBeforeCat";
		htmlMode = false;
	}

	public final void setSeparators(String cellSep, String valSep)
	{
		cellSeparator = cellSep;
		valueSeparator = valSep;
	}

	public final void setRowDelimiters(String start, String end)
	{
		rowStart = start;
		rowEnd = end;
	}

	public final void setShowProperties(boolean show)
	{
		showProperties = show;
	}

	public final void setColumns(int[] cols)
	{
		columns = cols;
	}

	public final void setHtmlFormat()
	{
		tableStart = "<TABLE>";
		categoryMethod = "htmlBeforeCat"; // getMethod with reflexion
		tableEnd = "</TABLE>";
		rowStart = "<TR><TD>";
		rowEnd = "</TD></TR>\n";

		emptyCell = "<br>";
		cellSeparator = "</TD><TD>";
		showProperties = false;
		showEmptyCategories = false;
		htmlMode = true;
	}

	public final String formatRow(WordEntry word)
	{
		if (word == null)
		{
			return "";
		}
		int ind, content = 0;
		String separator = "";
		StringBuilder line = new StringBuilder();
		line.append(rowStart);
		// The section count comes from the entry itself, not from the structure; with 3 values,
		// column 4 reads info 1.
		int sectionsCount = word.getValueCount();
		for (ind = 0; ind < columns.length; ind++)
		{
			int column = columns[ind];
			String value;
			if (column >= sectionsCount)
			{
				value = word.getValueOrInfo(column - sectionsCount);
			}
			else
			{
				value = word.getValue(column);
			}
			// An empty cell gets emptyCell and is not counted as content.
			if (value == null || value.equals(""))
			{
				line.append(emptyCell);
			}
			else
			{
				line.append(value);
				content++;
			}
			// Value properties follow the value as "(key:value)", the form parseRow reads back.
			if (showProperties && column < sectionsCount)
			{
				VectorProperties props = word.getValueProperties(column);
				if (props != null)
				{
					for (Enumeration<?> e = props.keys(); e.hasMoreElements();)
					{
						String key = (String) e.nextElement();
						line.append("(" + key + ":" + props.getProperty(key) + ")");
					}
				}
			}
			// With the defaults and 3 sections, the cells a,b,c,x,y,z give "a;b;c;x,y,z," and the
			// trailing comma is removed below.
			if (columns[ind] >= sectionsCount)
			{
				separator = valueSeparator;
			}
			else
			{
				separator = cellSeparator;
			}
			line.append(separator);
		}
		// A row with no non-empty cell is dropped entirely.
		if (content == 0 && skipEmptyRows)
		{
			return "";
		}
		// Removes the trailing separator
		line = StringUtils.deleteStringBuffer(line, line.length() - separator.length(), separator.length());
		line.append(rowEnd);
		return line.toString();
	}

	private String formatStructure(CategoryStructure structure, boolean fullExport)
	{
		try
		{
			if (htmlMode)
			{
				StringBuilder sb = new StringBuilder();
				sb.append("<CENTER><FONT SIZE=2 COLOR=red>");
				sb.append(structure.getTitle());
				sb.append("</FONT></CENTER>\n<P>\n");
				if (structure.getCopyright() != null && !structure.getCopyright().equals(""))
				{
					sb.append("<FONT SIZE=3 COLOR=green>");
					sb.append("Copyright: ");
					sb.append(structure.getCopyright());
					sb.append("</FONT>\n<P>\n");
				}
				String start = formatCategory(structure.getMainCategory(), 0);
				return sb.toString() + start;
			}
			else
			{
				// Copies the counter into the header first so that store can write the current
				// maxID.
				structure.setNoLocaleProperty("maxID", "" + structure.getMaxID());
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				structure.store(out, columns, false);
				out.close();
				boolean showEmptyBackup = showEmptyCategories;
				// Empty main categories are hidden only for this call; the saved setting is
				// restored right after.
				showEmptyCategories = false;
				String start = formatCategory(structure.getMainCategory(), 0);
				showEmptyCategories = showEmptyBackup;
				return out.toString() + start;
			}
		}
		catch (IOException ioE)
		{
			ioE.printStackTrace();
		}
		return "";
	}

	private String formatCategory(Category cat, int level)
	{
		// With showEmptyCategories off, a category without rows produces nothing, not even its
		// table delimiters.
		if (!showEmptyCategories && cat.getRowCount() == 0)
		{
			return "";
		}
		StringBuilder t = new StringBuilder();
		t.append(tableStart);
		if (!categoryMethod.equals(""))
		{
			Method m = null;
			try
			{
				Class<?>[] cl =
				{ Category.class, Integer.TYPE };
				// getDeclaredMethod searches only the methods declared by the runtime class; if
				// the lookup or the call fails, a message is printed and the opening is left out.
				m = getClass().getDeclaredMethod(categoryMethod, cl);
				Object[] param =
				{ cat, Integer.valueOf(level) };
				String catTitle = (String) m.invoke(this, param);
				t.append(catTitle);
			}
			catch (Exception exc)
			{
				System.err.println("Method " + categoryMethod + " unknown");
			}
		}

		for (Iterator<WordEntry> e = cat.getElements().iterator(); e.hasNext();)
		{
			WordEntry temp = e.next();
			// Null entries are skipped.
			t.append(temp == null ? "" : formatRow(temp));
		}
		t.append(tableEnd);
		return t.toString();
	}

	/**
	 * Returns the tree model as a text
	 */
	public final String exportTree(DefaultTreeModel model, boolean fullExport)
	{
		StringBuilder t = new StringBuilder();
		DefaultMutableTreeNode temp;
		String result;
		int level;
		for (Enumeration<?> e = ((DefaultMutableTreeNode) model.getRoot())
				.preorderEnumeration(); e.hasMoreElements();)
		{
			temp = (DefaultMutableTreeNode) e.nextElement();
			// The depth of the node: the root is 0 and its children are 1, which stringBeforeCat
			// turns into the level line.
			level = model.getPathToRoot(temp).length - 1;
			if (temp.getUserObject() != null && temp.getUserObject() instanceof Category)
			{
				result = formatCategory((Category) temp.getUserObject(), level);
				if (fullExport)
				{
					// In a full export, the text goes through StringUtils.unicodeToByte.
					t.append(StringUtils.unicodeToByte(result));
				}
				else
				{
					t.append(result);
				}
			}
			else if (temp.getUserObject() != null && temp.getUserObject() instanceof CategoryStructure)
			{
				// The structure node also writes its main category at level 0 through
				// formatStructure.
				currentStructure = (CategoryStructure) temp.getUserObject();
				result = formatStructure(currentStructure, true);
				if (fullExport)
				{
					t.append(StringUtils.unicodeToByte(result));
				}
				else
				{
					t.append(result);
				}
			}
		}
		return t.toString();
	}

	private WordEntry parseRow(String row, CategoryStructure structure)
	{
		int start = 0, end = 0, col = 0, open, colon, close;
		int columnsCount = structure.getSectionsCount();
		WordEntry entry = new WordEntry(columnsCount);
		// Sections are split on ';' until the row runs out or every section is filled; for
		// "a;b;c;x,y" with 3 sections, the cells a, b and c are read and end stops at the last
		// ';'.
		while (end != -1 && col < columnsCount)
		{
			String content;
			if ((end = row.indexOf(';', start)) == -1)
			{
				content = row.substring(start);
			}
			else
			{
				// An empty cell leaves that section unset.
				if (start == end)
				{
					// empty section
					start = end + 1;
					col++;
					continue;
				}
				content = row.substring(start, end);
				start = end + 1;
			}
			if ((open = content.indexOf('(', 0)) == -1)
			{
				entry.setValue(content, col);
			}
			else // First look for string
			{
				// The text before the first '(' is the value, and each "(key:value)" becomes a
				// value property, so "Hund(g:m)" gives value "Hund" with g=m.
				entry.setValue(content.substring(0, open), col);
				while (open != -1)
				{
					colon = content.indexOf(':', open);
					close = content.indexOf(')', open);
					if (colon > open && colon < close)
					{
						entry.setValueProperty(content.substring(open + 1, colon), content.substring(
								colon + 1, close), col);
					}
					else
					{
						// A parenthesis without a colon before its ')' makes the whole cell,
						// parentheses included, the value.
						entry.setValue(content, col);
					}
					open = content.indexOf('(', open + 1);
				}
			}
			col++;
		}
		col = 0; // starting again from 0 for the general information
		// When end is -1, the row ended inside the sections and has no info part.
		if (end != -1)
		{
			String content = row.substring(end + 1);
			// Positional values start after the last "(key:value)" pair read
			int infoStart = 0;
			// Every '(' in the info part is examined in turn until one has no colon before its
			// ')'; each "(key:value)" sets a named info and moves the start of the positional
			// values past it.
			for (open = content.indexOf('(', 0); open != -1; open = content.indexOf('(', open + 1))
			{
				colon = content.indexOf(':', open);
				close = content.indexOf(')', open);
				if (colon >= open && colon <= close)
				{
					entry.setGenInfo(content.substring(open + 1, colon), content.substring(colon + 1,
							close));
					infoStart = close + 1;
				}
				else
				{
					break;
				}
			}
			int infoEnd = 0;
			// Positional fields fill the infos in layout order; with infos ID,Note, "7,hello" sets
			// ID=7 and Note=hello.
			while (infoEnd != -1 && col < structure.getGenInfoCount())
			{
				String genPart;
				if ((infoEnd = content.indexOf(valueSeparator, infoStart)) == -1)
				{
					genPart = content.substring(infoStart);
				}
				else
				{
					// An empty field leaves its information as it is
					if (infoStart == infoEnd)
					{
						col++;
						infoStart = infoEnd + 1;
						continue;
					}
					genPart = content.substring(infoStart, infoEnd);
					infoStart = infoEnd + 1;
				}
				// set the general info to value genPart
				entry.setGenInfo(structure.getGenInfoNoLocale(col), genPart);
				col++;
			}
		}
		// An entry whose ID is not positive gets the next value of the structure's counter.
		if (entry.getId() <= 0)
		{
			entry.setId(structure.incMaxID());
		}
		return entry;
	}

	private CategoryStructure readStructure(InputStream in, String prefix) throws IOException
	{
		// A prefix selects a ShadowCategoryStructure and makes the header end at the "{questions="
		// line instead of a "[" line.
		CategoryStructure structure = prefix == null ? new CategoryStructure()
				: new ShadowCategoryStructure(prefix);

		String endTag;
		if (prefix != null)
		{
			endTag = "{questions=";
		}
		else
		{
			endTag = "[";
		}
		String l = structure.getDatas().load(in, endTag);
		if (structure.getNoLocaleProperty("maxID") != null
				&& !structure.getNoLocaleProperty("maxID").trim().equals(""))
		{
			// Restores the ID counter saved by formatStructure, so new entries continue after it.
			structure.setMaxID(Integer.parseInt(structure.getNoLocaleProperty("maxID")));
		}
		// With no line left, or the load stopping at its end tag, the main category starts empty;
		// otherwise the main category's titles and rows are read next and the line after its end
		// is skipped.
		if (l == null || l.equals("[") || l.startsWith("{questions="))
		{
			structure.setMainCategory(new Category(structure));
		}
		else
		{
			structure.setMainCategory(readCategory(in, structure));
			IOUtils.readLine(in);
		}
		return structure;
	}

	private Category readCategory(InputStream in, CategoryStructure structure) throws IOException
	{
		// Shown in the error message when the first line could not be read.
		String line = "< file problem>";
		try
		{
			Properties data = new Properties();
			String nextLine = IOUtils.readLine(in), temp;
			if (nextLine == null)
			{
				// The end of the stream returns null, which makes readTree stop.
				return null;
			}
			line = nextLine;
			temp = StringUtils.byteToUnicode(nextLine);
			// Each "{cat_title...=text" line is split at its first '=' into a title key and its
			// value.
			while (temp != null && temp.startsWith("{cat_title"))
			{
				int ch = temp.indexOf('=');
				data.put(temp.substring(0, ch), temp.substring(ch + 1));
				temp = StringUtils.byteToUnicode(IOUtils.readLine(in));
			}
			// Title of category is on first row: I need to convert it
			if (data.isEmpty())
			{
				WordEntry line0 = null;
				try
				{
					line0 = parseRow(temp, structure);
				}
				catch (Exception e)
				{
					// If the row cannot be parsed, the raw line becomes the title, and the next
					// block then fails on the null row and is silently caught.
					data.put("{cat_title", temp);
					data.put("{cat_title_fr", temp);
				}
				// the order is predifined
				try
				{
					data.put("{cat_title_fr", line0.getValue(0));
					data.put("{cat_title", line0.getValue(1));
					data.put("{cat_title_sp", line0.getValue(2));
					data.put("{cat_title_nl", line0.getValue(3));
					data.put("{cat_title_de", line0.getValue(4));
					data.put("{cat_title_it", line0.getValue(5));
				}
				catch (Exception e)
				{
				}
				// The title row has been used up, so the rows start at the following line.
				temp = IOUtils.readLine(in);
			}
			temp = StringUtils.byteToUnicode(temp);
			Category cat = new Category(structure);
			cat.setProperties(data);
			// A line holding only a backslash, or the end of the file, ends the category; that is the
			// tableEnd written on export.
			while (temp != null && !temp.equals("\\"))
			{
				try
				{
					cat.addElement(parseRow(temp, structure));
				}
				catch (NullPointerException npe)
				{
					System.err.println("Error nullPE: " + temp);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					System.err.println("Error: " + temp);
				}
				temp = StringUtils.byteToUnicode(IOUtils.readLine(in));
			}
			return cat;
		}
		catch (IOException e)
		{
			System.err.println("Error while parsing line: " + line);
			e.printStackTrace();
			// The error is logged and then passed on to the caller.
			throw e;
		}
	}

	public final DefaultTreeModel readTree(InputStream is, String fileName) throws IOException
	{
		BufferedInputStream in = new BufferedInputStream(is, 256 * 1024);
		int ch;
		Category cat = null;
		// The header is read first, and its structure becomes the root's user object.
		CategoryStructure structure = readStructure(in, null);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(structure), elt;
		DefaultTreeModel model = new DefaultTreeModel(root);
		String line = "";
		while (line != null)
		{
			if (line.startsWith("//") || line.startsWith("#"))
			{
				// A comment, we pass to next one
				line = IOUtils.readLine(in);
				continue;
			}
			// Retrieve level into the category structure
			if ((ch = line.lastIndexOf('[')) == -1)
			{
				ch = 0;
			}
			cat = readCategory(in, structure);
			if (cat != null)
			{
				elt = new DefaultMutableTreeNode(cat);
				elt.setAllowsChildren(true); // also cat empty (for leafs)
				DefaultMutableTreeNode tempNode = root;
				// Descends through last children, so a category may be at most one level deeper
				// than the previous one; otherwise getLastChild throws.
				for (int i = 0; i < ch; i++)
				{
					tempNode = (DefaultMutableTreeNode) tempNode.getLastChild();
				}
				tempNode.insert(elt, tempNode.getChildCount());
			}
			// The line after a category's end is the next level line.
			line = StringUtils.byteToUnicode(IOUtils.readLine(in));
			// Reading stops at the end of the stream.
			if (cat == null || line == null)
			{
				break;
			}
		}
		// Closing the buffered wrapper also closes the stream the caller passed in.
		in.close();
		return model;
	}

	/**
	 * Text form of a category's start, found by formatCategory: the level line ("[" a level, "[0"
	 * for the main category at level 0) and the title lines, at least one
	 */
	private String stringBeforeCat(Category cat, int level)
	{
		// Level 0 writes "[0" and level 2 writes "[[".
		StringBuilder t = new StringBuilder(level == 0 ? "[0" : "[".repeat(level));
		t.append('\n');
		if (cat.properties.isEmpty())
		{
			// An empty title line is written so that readCategory finds a title line and does not
			// take the first row as the titles.
			t.append("{cat_title=\n");
		}
		for (String key : cat.properties.stringPropertyNames())
		{
			t.append(key + "=" + cat.properties.getProperty(key) + "\n");
		}
		return t.toString();
	}

	/**
	 * HTML form of a category's start, found by formatCategory: its title above the table
	 */
	private String htmlBeforeCat(Category cat, int level)
	{
		// A category without a title gets an empty caption.
		return "<CAPTION>" + (cat.toString() == null ? "" : cat.toString()) + "</CAPTION>\n";
	}
}
