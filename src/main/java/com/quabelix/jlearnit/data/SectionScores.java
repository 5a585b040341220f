/*
 * Keeps answer tallies per entry id in a hashtable. addScore creates or updates a tally and sets
 * the modified flag, and the getters report zero for ids never scored. Nothing here clears the
 * flag.
 */
package com.quabelix.jlearnit.data;

import java.awt.Point;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * Answer tallies per word entry id, stored as a Point whose x is correct answers and y is total
 * attempts.
 */
public final class SectionScores implements Serializable, Cloneable {

	public static final long serialVersionUID = 3095554965162738206L;
	
	private Hashtable<Integer, Point> points = new Hashtable<Integer, Point>();

    private boolean modified = false;

    public SectionScores() {
    }

    public final int getRightCount(int id) {
        Point p = points.get(Integer.valueOf(id));
        if (p == null) {
            return 0;
        } else {
            return p.x;
        }
    }

    public final int getTotalCount(int id) {
        Point p = points.get(Integer.valueOf(id));
        if (p == null) {
            return 0;
        } else {
            return p.y;
        }
    }
    public final boolean isModified() {
        return modified;
    }
	
    /**
     * Each call adds one attempt and, on success, one right answer; two successes then a failure
     * give x=2, y=3.
     */
    public final void addScore(boolean success, int id) {
        Point p = points.get(Integer.valueOf(id));
        if (p == null)
            p = new Point();
        if (success)
            p.x++;
        p.y++;
        // Needed for a new Point; an existing one was already changed in place.
        points.put(Integer.valueOf(id), p);
        modified = true;
    }

}
