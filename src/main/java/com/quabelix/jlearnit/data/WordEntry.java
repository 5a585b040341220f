/*
 * Holds one word's text per section, optional property sets per section, a set of general infos, a
 * level string and a numeric id. setValue, getValue and getValueOrInfo share one flat index:
 * section values first, then each general info, then the level, and for reads only the id. Most
 * getters return empty strings for missing data. The exceptions are getValueProperties,
 * getGenInfos and a level that was never set, which can yield null. clone copies the values and
 * the property sets into a new entry.
 */
package com.quabelix.jlearnit.data;

import com.quabelix.model.VectorProperties;

import java.io.Serializable;

/**
 * Entry of a word in the learning tool. The entry is made of values, one per section, with
 * properties associated with each value, and of general infos (level, ID and others).
 */
public final class WordEntry implements Serializable, Cloneable {

    private String[] values;
    private VectorProperties[] valueProperties;

    private VectorProperties genInfos;
    private String level;
    /**
     * -1 means no id has been set; setGenInfo("ID", "") leaves it unchanged.
     */
    private int id = -1;

    public WordEntry() {
    }

    /**
     * Only this constructor creates the values array, which most methods read the length of.
     */
    public WordEntry(int valueCount) {
        values = new String[valueCount];
    }

    public final void setValue(String v, int section) {
        try {
            if (section < values.length) {
                values[section] = v;
            } else {
                // Indexes past the values address general infos. With 3 values and 2 infos, index
                // 4 sets the second info and 5 sets the level; higher indexes are ignored.
                section = section - values.length;
                int giCount = (genInfos == null ? 0 : genInfos.size());
                if (section < giCount) {
                    genInfos.setElementAt(section, v);
                } else if (section == giCount) {
                    level = v;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String getValue(int section) {
        try {
            if (section >= values.length) {
                // Uses the same layout as setValue, plus one more slot after the level that reads
                // the id.
                return getValueOrInfo(section - values.length);
            } else {
                if (values[section] == null) {
                    return "";
                } else {
                    return values[section];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public final int getValueCount() {
        return values.length;
    }

    /**
     * Puts each value, with its properties, at the new index of its section; a section added, at
     * -1, starts empty.
     */
    public final void moveValues(int[] formerSections) {
        String[] v = new String[formerSections.length];
        VectorProperties[] p = new VectorProperties[formerSections.length];
        for (int i = 0; i < formerSections.length; i++) {
            // For example, {2,-1,0} puts old value 2 first, leaves the second empty and puts old
            // value 0 third; any old value not listed is dropped.
            if (formerSections[i] >= 0) {
                v[i] = values[formerSections[i]];
                p[i] = valueProperties == null ? null : valueProperties[formerSections[i]];
            }
        }
        values = v;
        // The property array stays null when the entry had none.
        valueProperties = valueProperties == null ? null : p;
    }

    public final void setValueProperty(String key, String value, int section) {
        if (valueProperties == null)
            valueProperties = new VectorProperties[values.length];
        if (valueProperties[section] == null)
            valueProperties[section] = new VectorProperties();
        // A null or empty value removes the key instead of storing it.
        if (value == null || value.isEmpty())
            valueProperties[section].remove(key);
        else
            valueProperties[section].setProperty(key, value);
    }

    public final VectorProperties getValueProperties(int section) {
        if (valueProperties == null)
            return null;
        else
            return valueProperties[section];
    }

    public final String getValueProperty(String key, int section) {
        if (valueProperties == null || valueProperties[section] == null)
            return "";
        String v = valueProperties[section].getProperty(key);
        if (v == null)
            return "";
        else
            return v;
    }

    public final void setGenInfo(String key, String value) {
        // "level" and "ID" go to their own fields rather than to genInfos; an ID must parse as an
        // integer.
        if (key.equals("level")) {
            level = value;
        } else if (key.equals("ID") && value.isEmpty() == false) {
            id = Integer.parseInt(value);
        } else {
            if (genInfos == null)
                genInfos = new VectorProperties();
            genInfos.setProperty(key, value);
        }
    }

    public final VectorProperties getGenInfos() {
        return genInfos;
    }

    public final String getGenInfo(String key) {
        String gi;
        if (key.equals("level")) {
            return level;
        } else if (key.equals("ID")) {
            gi = "" + id;
        } else {
            gi = genInfos.getProperty(key);
        }
        if (gi == null)
            return "";
        else
            return gi;
    }

    public final String getValueOrInfo(int idx) {
        String r;

        int giCount = (genInfos == null ? 0 : genInfos.size());
        if (idx < giCount) {
            r = genInfos.getElementAt(idx);
            if (r == null)
                return "";
        } else if (idx == giCount) {
            r = level;
        } else if (idx == giCount + 1) {
            r = "" + id;
        } else
            return "";
        return r;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getLevelNumber() {
        try {
            return Integer.parseInt(level);
        } catch (NumberFormatException e) {
            // A level that is not a number, including a null level, counts as 9.
            return 9;
        }
    }

    public final String toString() {
        FileConvertion fc = new FileConvertion();
        return fc.formatRow(this);
    }

    public final Object clone() throws CloneNotSupportedException {
        // Values are copied through setValue so each lands at its index. Property sets and
        // genInfos are cloned rather than shared with this entry.
        WordEntry w = new WordEntry(values.length);
        for (int i = 0; i < values.length; i++) {
            w.setValue(values[i], i);
            if (valueProperties != null && valueProperties[i] != null) {
                if (w.valueProperties == null)
                    w.valueProperties = new VectorProperties[values.length];
                w.valueProperties[i] = (VectorProperties) valueProperties[i].clone();
            }
        }
        w.id = this.id;
        w.level = this.level;
        if (genInfos != null) {
            w.genInfos = (VectorProperties) genInfos.clone();
        }
        return w;
    }

}
