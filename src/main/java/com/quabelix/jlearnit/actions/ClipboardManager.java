/*
 * Keeps one process-wide clipboard for tree nodes and word entries, and puts every copy on the
 * system clipboard as tab-separated text. copyNodes fills nodes and also gathers every copied
 * node's entries into elements. copyElements fills elements and clears nodes. Both then call
 * setClipboard, which writes the text and registers this object as the owner. paste prefers nodes,
 * then elements, and returns the stored objects while keeping fresh clones for the next paste.
 * When both are null it parses the system clipboard text into new entries, and lostOwnership nulls
 * both fields so that happens after another program copies.
 */
package com.quabelix.jlearnit.actions;

import com.quabelix.jlearnit.data.Category;
import com.quabelix.jlearnit.data.CategoryStructure;
import com.quabelix.jlearnit.data.FileConvertion;
import com.quabelix.jlearnit.data.WordEntry;
import com.quabelix.util.StringUtils;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This is a copy/cut/paste singleton class. The copied elements are either
 * the real elements (shared) or clones of them, and each paste returns the
 * copied nodes/elements while keeping clones for the next paste.
 * 
 */
public final class ClipboardManager implements ClipboardOwner {

    /**
     * Copied subtrees. While this is non-null, paste returns nodes; copyElements and lostOwnership
     * set it to null.
     */
    private DefaultMutableTreeNode[] nodes;
    /**
     * Entries in copy order. After copyNodes it holds the entries of each copied node, parents
     * before their children, and it is also the list written as text.
     */
    private List<WordEntry> elements;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ClipboardManager instance;

    // private constructor
    private ClipboardManager() {
    }

    public static ClipboardManager getInstance() {
        if (instance == null) {
            instance = new ClipboardManager();
        }
        return instance;
    }

    /**
     * elements must be a new list before copyNodeArray runs, because copyNode appends each node's
     * entries to it while it walks the subtrees.
     */
    public final void copyNodes(DefaultMutableTreeNode[] nodes, int[] columns, boolean shared) {
        this.elements = new ArrayList<>();
        this.nodes = copyNodeArray(nodes, shared);

        this.setClipboard(elements, columns);
    }

    /**
     * Returns a new array of the same length with each node copied by copyNode, in input order; an
     * empty input gives an empty array.
     */
    private DefaultMutableTreeNode[] copyNodeArray(DefaultMutableTreeNode[] nodes, boolean shared) {
        DefaultMutableTreeNode[] n = new DefaultMutableTreeNode[nodes.length];
        for (int i = 0; i < n.length; i++) {
            n[i] = copyNode(nodes[i], shared);
        }
        return n;
    }

    /**
     * When shared, the new node holds the same Category object; otherwise a new Category with the
     * title and clones of the entries. The user object must be a Category or a CategoryStructure,
     * or category stays null and its entries cannot be read.
     */
    private DefaultMutableTreeNode copyNode(DefaultMutableTreeNode node, boolean shared) {
        Category category = null;
        if (node.getUserObject() instanceof Category) {
            category = (Category) node.getUserObject();
        } else if (node.getUserObject() instanceof CategoryStructure) {
            category = ((CategoryStructure) node.getUserObject()).getMainCategory();
        }
        // When shared, the copy is the source Category itself, so edits to the pasted node show up
        // in the original. Otherwise a new Category is built on the same structure.
        Category copy = shared ? category : new Category(category.getStructure());
        // The title is set only on a newly built Category, never on the shared source.
        if (copy != category && category.toString() != null) {
            copy.setTitle(category.toString());
        }
        DefaultMutableTreeNode nodeCopy = new DefaultMutableTreeNode(copy);

        for (WordEntry entry : category.getElements()) {
            if (shared) {
                // The entry is not added to copy here because copy is the source category, which
                // already holds it.
                elements.add(entry);
            } else {
                try {
                    elements.add((WordEntry) entry.clone());
                    // The clone just appended to elements also goes into the new category, so the
                    // pasted node and the clipboard text refer to the same clones.
                    copy.addElement(elements.get(elements.size() - 1));
                } catch (CloneNotSupportedException cnse) {
                    // Shouldn't happen
                }
            }
        }

        // Children are copied recursively with the same flag, so a whole subtree is either shared
        // or duplicated.
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            nodeCopy.add(copyNode((DefaultMutableTreeNode) children.nextElement(), shared));
        }
        return nodeCopy;
    }

    /**
     * Clears nodes so that paste returns this list. With shared the given objects are stored;
     * otherwise each entry is cloned, and an entry whose clone fails is left out.
     */
    public final void copyElements(List<WordEntry> e, int[] columns, boolean shared) {
        nodes = null;
        elements = new ArrayList<>(e.size());
        for (int i = 0; i < e.size(); i++) {
            if (shared) {
                elements.add(e.get(i));
            } else {
                try {
                    elements.add((WordEntry) e.get(i).clone());
                } catch (CloneNotSupportedException cnse) {
                    // Should not happen
                }
            }
        }

        this.setClipboard(elements, columns);
    }

    /**
     * Paste the latest copied nodes or elements, or else the text of the system clipboard
     *
     * @return either DefaultMutableTreeNode[] or List<WordEntry> or WordEntry[]
     */
    public final Object paste(final AppContext context) {
        // The stored array is swapped for an unshared copy before the old one is returned. The
        // first paste gets the copied (possibly shared) objects, and each later paste gets new,
        // distinct ones.
        if (nodes != null) {
            DefaultMutableTreeNode[] oldNodes = nodes;
            // Copy if paste more than one time
            nodes = copyNodeArray(oldNodes, false);
            return oldNodes;
        }
        if (elements != null) {
            // Same scheme as for nodes: the stored list is returned and replaced by clones of its
            // entries.
            List oldElements = elements;
            // Copy if paste more than one time
            elements = new ArrayList<WordEntry>();
            for (WordEntry w : (List<WordEntry>) oldElements) {
                try {
                    elements.add((WordEntry) w.clone());
                } catch (CloneNotSupportedException ce) {
                    // Shouldn't happen
                }
            }
            return oldElements;
        }
        // Paste from the native clipboard
        Vector vector = new Vector();
        // Reached only when nothing internal is held, so the text on the system clipboard is
        // parsed.
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable t = clipboard.getContents(this);
        if (t == null) {
            return null;
        }

        if (t.isDataFlavorSupported(DataFlavor.plainTextFlavor)) {
            try {
                String param = context.getParam("ShowColumns");
                // The ShowColumns parameter, split on "_", gives the section index for each field
                // of a pasted line, in order.
                int[] columns = StringUtils.toArray(param, "_");
                String s = (String) t.getTransferData(DataFlavor.stringFlavor);
                // Replace tabs by ; for StringTokenizer
                s = s.replace('\t', ';');
                // Tabs become ';' so that tab-separated text, as written by setClipboard, and
                // ';'-separated text split the same way. StringTokenizer skips empty tokens, so
                // "a;;c" yields only a and c.
                BufferedReader reader = new BufferedReader(new StringReader(s));
                String line;
                // Each line becomes one entry sized to the structure's section count.
                while (reader.ready() && (line = reader.readLine()) != null) {
                    WordEntry e = new WordEntry(context.getCategoryStructure().getSectionsCount());
                    StringTokenizer tokenizer = new StringTokenizer(line, ";");
                    // Fields beyond columns.length are ignored. Example: with columns {0,2}, the
                    // line "cat;Katze;chat" sets value 0 to "cat" and value 2 to "Katze", and
                    // "chat" is dropped.
                    for (int i = 0; tokenizer.hasMoreTokens() && i < columns.length; i++) {
                        e.setValue(tokenizer.nextToken(), columns[i]);
                    }
                    vector.addElement(e);
                }

            } catch (Exception e) {
                // Any exception ends the parsing; the entries read so far are still returned.
                e.printStackTrace();
            }
        }

        // Returned as an array rather than a List, so PasteAction can tell parsed text apart from
        // internal copies. The array is empty when the contents have no plain-text flavor.
        WordEntry[] entries = new WordEntry[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            entries[i] = (WordEntry) vector.elementAt(i);
        }
        return entries;
    }

    /**
     * Each entry is formatted as one row, with tab separators between the chosen columns and a
     * newline at the end. When the text is empty nothing is set, so the previous system contents
     * and their owner stay.
     */
    final private void setClipboard(List<WordEntry> entries, int[] columns) {
        StringBuilder s = new StringBuilder();
        FileConvertion fc = new FileConvertion();
        fc.setRowDelimiters("", "\n");
        fc.setShowProperties(false);
        fc.setSeparators("\t", "\t");
        fc.setColumns(columns);
        for (WordEntry e : entries) {
            s.append(fc.formatRow(e));
        }
        if (s.length() > 0) {
            StringSelection ss = new StringSelection(s.toString());
            // Text over 200 characters goes to the system clipboard with a fixed header line and a
            // blank line in front. Internal pastes do not carry this header.
            if (s.length() > 200) {
                // Longer copies start with a copyright line
                ss = new StringSelection("# (c) Copyright 1998-2020 Examplesoft\n\n" + s.toString());
            }
            Clipboard cp = Toolkit.getDefaultToolkit().getSystemClipboard();
            // Passing this as the owner makes the toolkit call lostOwnership when another program
            // replaces the contents.
            cp.setContents(ss, this);
        }
    }

    /**
     * Clearing both fields makes the next paste read the system clipboard text.
     */
    @Override
    public final void lostOwnership(Clipboard clip, Transferable trans) {
        elements = null;
        nodes = null;
    }
}
