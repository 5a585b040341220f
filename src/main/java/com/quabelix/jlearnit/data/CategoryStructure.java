/*
 * CategoryStructure keeps a vocabulary file's header as key/value data with keys beginning with
 * "{", and derives the column layout from the "LEStruct" property: semicolon-separated section
 * names whose last field is a comma-separated list of general-information names. The localized
 * getters look up "{key_lang" for the default locale's language and then fall back to "{key". The
 * section, info and question arrays are cached and rebuilt after clearCache, which
 * setLocaleProperty calls and setNoLocaleProperty does not. store writes the header back in
 * ISO-8859-1, reordering the layout properties to a given column order, and the structure also
 * holds the main category and the counter used to number entries.
 */
package com.quabelix.jlearnit.data;

import com.quabelix.model.VectorProperties;
import com.quabelix.util.NoObfuscation;
import com.quabelix.util.StringUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

@NoObfuscation
public class CategoryStructure implements Serializable, Cloneable
{
	/**
	 * Header properties; keys starting with "#" or "//" are comment lines that store writes out
	 * unchanged.
	 */
	protected VectorProperties data = new VectorProperties();

	protected Category mainCat;

	/**
	 * Lazily built caches; being transient, they are null after deserialization and are rebuilt on
	 * first use.
	 */
	private transient String[] sections, genInfos, genInfosNoLocale, questions;

	/**
	 * Highest entry ID handed out so far; parseRow gives entries without an ID the value from
	 * incMaxID.
	 */
	private int maxID;

	public VectorProperties getDatas()
	{
		return data;
	}

	public void addComment(String com)
	{
		data.addComment(com);
	}

	public void setLocaleProperty(String key, String locale, String value)
	{
		clearCache();
		// A blank locale writes the base key; for example, ("title", "de", "X") sets "{title_de"
		// and ("title", " ", "X") sets "{title".
		String lg = "";
		if (!locale.trim().equals(""))
		{
			lg = "_" + locale;
		}
		data.setProperty("{" + key + lg, value);
	}

	public String getLocaleProperty(String key)
	{
		// With default language "fr", this tries "{title_fr" first and then "{title".
		String prop = data.getProperty("{" + key + "_" + Locale.getDefault().getLanguage());
		if (prop == null)
		{
			prop = data.getProperty("{" + key);
		}
		return prop;
	}

	public String getNoLocaleProperty(String key)
	{
		return data.getProperty("{" + key);
	}

	public void setNoLocaleProperty(String key, String value)
	{
		// Leaves the caches untouched, so a change to "LEStruct" made here shows up in getSections
		// only after clearCache.
		data.setProperty("{" + key, value);
	}

	public void clearCache()
	{
		sections = null;
		genInfos = null;
		genInfosNoLocale = null;
		questions = null;
	}

	/**
	 * @return all section names
	 */
	public String[] getSections()
	{
		if (sections == null)
		{
			// For example, "Word;Translation;Note,ID" splits into three fields, and dropping the
			// last one leaves the sections Word and Translation.
			String allSections = getLocaleProperty("LEStruct");
			Vector<String> v = StringUtils.toVector(allSections, ";");
			// Do not take information columns
			v.removeElementAt(v.size() - 1);
			sections =  StringUtils.toStringArray(v);
		}
		return sections;
	}

	public int getSectionsCount()
	{
		return getSections().length;
	}

	/**
	 * @param ind
	 * @return a column name (a section)
	 */
	public String getSection(int ind)
	{
		return getSections()[ind];
	}

	public int[] getSectionsIndex()
	{
		// Identity indexes 0 to count - 1.
		int[] sectionsIndex = new int[getSectionsCount()];
		for (int i = 0; i < getSectionsCount(); i++)
		{
			sectionsIndex[i] = i;
		}
		return sectionsIndex;
	}

	/**
	 * Returns the indexes of all sections and general information columns
	 */
	public int[] getAllSectionIndex()
	{
		int[] allSectionsIndex = new int[getSectionsCount() + getGenInfoCount()];
		for (int i = 0; i < allSectionsIndex.length; i++)
		{
			allSectionsIndex[i] = i;
		}
		return allSectionsIndex;
	}

	/**
	 * Returns all sections and column names
	 */
	public String[] getAllSectionNames()
	{
		// With 2 sections and 2 infos, the result has length 5: s0, s1, "", g0, g1; with no infos,
		// neither the blank entry nor any info names are added.
		String[] allSectionNames = new String[getSectionsCount() + (getGenInfoCount() == 0 ? 0 : 1) + getGenInfoCount()];
		for (int i = 0; i < getSectionsCount(); i++)
		{
			allSectionNames[i] = getSection(i);
		}
		if (getGenInfoCount() > 0)
		{
			// We add an empty section name when a genInfo exists
			allSectionNames[getSectionsCount()] = "";
		}
		for (int i = 0; i < getGenInfoCount(); i++)
		{
			allSectionNames[i + getSectionsCount() + 1] = getGenInfo(i);
		}
		return allSectionNames;
	}

	/**
	 * @return all section names
	 */
	public String[] getNoLocaleSections()
	{
		// Not cached, and reads the base key only, so the names do not depend on the locale.
		String allSections = getNoLocaleProperty("LEStruct");
		Vector<String> v = StringUtils.toVector(allSections, ";");
		// Do not take information columns
		v.removeElementAt(v.size() - 1);
		return StringUtils.toStringArray(v);
	}

	public String getNoLocaleSection(int i)
	{
		return getNoLocaleSections()[i];
	}

	public boolean hasGenInfo(String gen)
	{
		// Reads the base "LEStruct" key and compares the names case-insensitively.
		String allGen = data.getProperty("{LEStruct");
		String[] s = StringUtils.toStringArray(allGen, ";");
		String gens = s[s.length - 1];
		String[] allGens = StringUtils.toStringArray(gens, ",");
		for (int i = 0; i < allGens.length; i++)
		{
			if (allGens[i].equalsIgnoreCase(gen))
			{
				return true;
			}
		}
		return false;
	}

	public int getGenInfoCount()
	{
		return getGenInfos().length;
	}

	/**
	 * Gets the general information name at the given index
	 */
	public String getGenInfoNoLocale(int infoIndex)
	{
		// Cached from the base key; these names are the info keys that parseRow sets and that
		// store checks for "ID".
		if (genInfosNoLocale == null)
		{
			String allGen = data.getProperty("{LEStruct");
			String[] s = StringUtils.toStringArray(allGen, ";");
			String gens = s[s.length - 1];
			genInfosNoLocale = StringUtils.toStringArray(gens, ",");
		}
		return genInfosNoLocale[infoIndex];
	}

	/**
	 * Gets the general information name at the given index
	 */
	public String getGenInfo(int infoIndex)
	{
		return getGenInfos()[infoIndex];
	}

	/**
	 * Gets the general information names
	 */
	public String[] getGenInfos()
	{
		if (genInfos == null)
		{
			// The localized names, which Category uses as column titles.
			String allGen = getLocaleProperty("LEStruct");
			String[] s = StringUtils.toStringArray(allGen, ";");
			String gens = s[s.length - 1];
			genInfos = StringUtils.toStringArray(gens, ",");
		}
		return genInfos;
	}

	public String[] getGenInfosNoLocale()
	{
		String allGen = getNoLocaleProperty("LEStruct");
		String[] s = StringUtils.toStringArray(allGen, ";");
		String gens = s[s.length - 1];
		return StringUtils.toStringArray(gens, ",");
	}

	public String getQuestion(int ind)
	{
		return getQuestions()[ind];
	}

	public String[] getQuestions()
	{
		if (questions == null)
		{
			String allQuestions = getLocaleProperty("questions");
			Vector<String> v = StringUtils.toVector(allQuestions, ";");
			// Pads the list so every section has an entry.
			while (v.size() < getSectionsCount())
			{
				v.addElement("");
			}
			questions = StringUtils.toStringArray(v);
			// The loop condition calls getSections, which fills the sections field that is read
			// below; a blank question becomes "the_" plus the section name, so "Word" gives
			// "the_Word".
			for (int i = 0; i < getSectionsCount(); i++)
			{
				if (questions[i].trim().equals(""))
				{
					questions[i] = "the_" + sections[i];
				}
			}
		}
		return questions;
	}

	public String getCopyright()
	{
		return getLocaleProperty("copyright");
	}

	public String getTitle()
	{
		return getLocaleProperty("title");
	}

	public String toString()
	{
		String title = getTitle();
		if (title == null)
		{
			return "";
		}
		return title;
	}

	public int getMaxID()
	{
		return maxID;
	}

	public int incMaxID()
	{
		// Pre-increment: with maxID 5, this returns 6 and stores 6.
		return ++maxID;
	}

	public void setMaxID(int maxID)
	{
		this.maxID = maxID;
	}

	public void store(OutputStream out, int[] order, boolean writeEmptyValue) throws IOException
	{
		// Written as ISO-8859-1; values go through StringUtils.unicodeToByte before writing, and
		// the writer is flushed but not closed, so the caller owns the stream.
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(out, "ISO-8859-1"));
		for (Enumeration<?> e = data.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			if (key.startsWith("#") || key.startsWith("//"))
			{
				bw.write(key);
				bw.newLine();
			}
			else if (key.startsWith("{maxID"))
			{
				boolean hasIDGenInfo = false;
				// The index of the last info column in the sections-then-infos column space; with
				// 3 sections and 2 infos it is 4.
				int lastGenInfoInd = getSectionsCount() + getGenInfoCount() - 1;
				for (int i = 0; i < order.length; i++)
				{
					if (getGenInfoCount() > 0 && order[i] == lastGenInfoInd
							&& getGenInfoNoLocale(getGenInfoCount() - 1).equals("ID"))
					{
						hasIDGenInfo = true;
					}
				}
				// maxID is written only when the order includes the last info column and that info
				// is named "ID"; otherwise the key and its newline are both skipped by the
				// continue.
				if (hasIDGenInfo)
				{
					bw.write(key + "=" + data.getProperty(key));
					bw.newLine();
				}
				continue;
			}
			else
			{
				String value = data.getProperty(key);
				value = reorder(key, value, order);
				if (value != null)
				{
					bw.write(key + "=" + StringUtils.unicodeToByte(value));
				}
				else
				{
					// A key without a value is written alone.
					bw.write(key);
				}
			}
			bw.newLine();
		}
		bw.flush();
	}

	/**
	 * Reorders the sections (and the information columns) of a structure property following the given column order
	 */
	private String reorder(String key, String value, int[] order)
	{
		boolean infoAdded = false;
		// Only the three layout properties depend on column order; every other value is returned
		// as it is.
		if (!key.startsWith("{LEStruct") && !key.startsWith("{catTitleStruct")
				&& !key.startsWith("{questions"))
		{
			return value;
		}
		String[] values = StringUtils.toStringArray(value, ";");
		String[] infos = null;
		if (key.startsWith("{LEStruct"))
		{
			infos = StringUtils.toStringArray(values[values.length - 1], ",");
		}
		Vector<String> newValuesV = new Vector<String>(values.length);
		// Reorder all sections
		for (int i = 0; i < order.length; i++)
		{
			// Order entries that are section indexes, and that exist in the value, are taken in
			// order; info indexes are handled after this.
			if (order[i] < getSectionsCount()
					&& order[i] < values.length)
			{
				newValuesV.addElement(values[order[i]]);
			}
		}
		// For example, sections A,B,C, infos X,Y, "A;B;C;X,Y" and order {2,0,4} give "C;A" here
		// and "C;A;Y" after the info step; a "{questions" value keeps only "C;A".
		String newValue = StringUtils.toString(StringUtils.toStringArray(newValuesV), ";");
		// Reorder all infos
		if (key.startsWith("{LEStruct"))
		{
			// The semicolon is added even when the order selects no info, which leaves an empty
			// info field.
			newValue += ";";
			for (int i = 0; i < order.length; i++)
			{
				if (order[i] >= getSectionsCount())
				{
					if (infoAdded)
					{
						newValue += ",";
					}
					newValue += infos[order[i] - getSectionsCount()];
					infoAdded = true;
				}
			}
		}
		return newValue;
	}

	public void setMainCategory(Category cat)
	{
		mainCat = cat;
	}

	public Category getMainCategory()
	{
		return mainCat;
	}

	public Object clone() throws CloneNotSupportedException
	{
		// Object.clone copies the fields shallowly, so the clone shares data and mainCat with this
		// structure.
		return super.clone();
	}
}
