/*
 * Shows only chosen sections of the parent category structure. The constructor parses an
 * underscore-separated list of section indexes, or keeps none for "all". Each section getter
 * re-reads the "LEStruct" property, splits it at ';', drops the last element and picks the listed
 * indexes in the listed order. Counts and single lookups come from those arrays, so an index
 * refers to the shadow order, not the full one.
 */
package com.quabelix.jlearnit.data;

import com.quabelix.util.NoObfuscation;
import com.quabelix.util.StringUtils;

import java.util.Vector;

@NoObfuscation
public class ShadowCategoryStructure extends CategoryStructure {
	private int[] shadowSectionsIndex;
	
	/**
	 * For example "2_0" makes the view show full section 2, then section 0; "all", in any letter
	 * case, keeps every section.
	 */
	public ShadowCategoryStructure(String shadow) {
		if (!shadow.equalsIgnoreCase("all")) {
			shadowSectionsIndex = StringUtils.toArray(shadow, "_");
		}
	}
	
	@Override
    public String[] getSections() {
		String ls = getLocaleProperty("LEStruct");
		Vector vs = StringUtils.toVector(ls, ";");
		// The last ';' element is never returned as a section.
		vs.removeElementAt(vs.size()-1);
		String[] allSections = StringUtils.toStringArray(vs);
		if (shadowSectionsIndex == null) {
			return allSections;
		} else {
			String[] shadowSections = new String[shadowSectionsIndex.length];
			for (int i=0; i<shadowSections.length; i++) {
				shadowSections[i] = allSections[shadowSectionsIndex[i]];
			}
			return shadowSections;
		}
	}
	
	@Override
    public int getSectionsCount() {
        // Each call rebuilds the whole array from the property.
        return getSections().length;
	}

	@Override
    public String getSection(int section) {
        return getSections()[section];
	}
	
	@Override
    public String[] getNoLocaleSections() {
	    String ls = getNoLocaleProperty("LEStruct");
	    Vector vs = StringUtils.toVector(ls, ";");
	    vs.removeElementAt(vs.size()-1);
	    String[] allSections = StringUtils.toStringArray(vs);
	    if (shadowSectionsIndex == null) {
	        return allSections;
	    } else {
	        String[] shadowSections = new String[shadowSectionsIndex.length];
	        for (int i=0; i<shadowSections.length; i++) {
	            shadowSections[i] = allSections[shadowSectionsIndex[i]];
	        }
	        return shadowSections;
	    }
	}

	@Override
    public String getNoLocaleSection(int section) {
        return getNoLocaleSections()[section];
	}
	
}
