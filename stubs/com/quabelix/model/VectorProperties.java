// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.model;

import com.quabelix.io.IOUtils;
import com.quabelix.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Properties that keep their keys in the order they were added, comments included.
 */
public class VectorProperties extends Properties {

    private Vector<Object> order = new Vector<>();

    @Override
    public synchronized Object put(Object key, Object value) {
        if (!order.contains(key)) {
            order.addElement(key);
        }
        return super.put(key, value);
    }

    @Override
    public synchronized Object remove(Object key) {
        order.removeElement(key);
        return super.remove(key);
    }

    @Override
    public synchronized void clear() {
        order.clear();
        super.clear();
    }

    /**
     * @return the keys in their order, comments included
     */
    @Override
    public synchronized Enumeration<Object> keys() {
        return new Vector<>(order).elements();
    }

    /**
     * Keeps a comment line ("#" or "//") in place, as a key without a value.
     */
    public void addComment(String comment) {
        order.addElement(comment);
    }

    public String getElementAt(int index) {
        return getProperty((String) order.elementAt(index));
    }

    public void setElementAt(int index, String value) {
        setProperty((String) order.elementAt(index), value);
    }

    /**
     * Reads "key=value" lines (\\uXXXX escaped) until a line starting with endTag.
     *
     * @return that line, or null at the end of the stream
     */
    public String load(InputStream in, String endTag) throws IOException {
        String line;
        while ((line = IOUtils.readLine(in)) != null && !line.startsWith(endTag)) {
            if (line.startsWith("#") || line.startsWith("//")) {
                addComment(line);
            } else if (line.indexOf('=') > 0) {
                setProperty(line.substring(0, line.indexOf('=')), StringUtils.byteToUnicode(line.substring(line.indexOf('=') + 1)));
            } else if (!line.trim().isEmpty()) {
                addComment(line);
            }
        }
        return line;
    }

    @Override
    public synchronized Object clone() {
        VectorProperties copy = (VectorProperties) super.clone();
        copy.order = new Vector<>(order);
        return copy;
    }
}
