/*
 * Shows HTML pages in a read-only JEditorPane with Back, Forward and Copy toolbar actions. A
 * Vector of visited URLs and an index into it give browser-like history. navigate drops the
 * entries after the index and appends the new page, while Back and Forward only move the index and
 * reload. Activated links call navigate, except frame links, which the HTML document handles
 * itself. Caret updates enable Copy only while text is selected.
 */
package com.quabelix.jlearnit.ui.component;

import com.quabelix.jlearnit.JLearnIt;
import com.quabelix.jlearnit.actions.AppAction;
import com.quabelix.jlearnit.actions.ClipboardManager;
import com.quabelix.jlearnit.actions.CopyAction;
import com.quabelix.model.Model;
import com.quabelix.ui.ApplicationActions;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Displays help documents
 */
public class HTMLViewer extends JPanel implements CaretListener {
	
	/**
	 * Package-private and shared by the copy action, the link listener, caretUpdate and both
	 * history actions.
	 */
	JEditorPane editor;
	
	private BackAction backAction;
	private ForwardAction forwardAction;
	private CopyAction copyAction;
	/**
	 * Visited URLs in order; historyIndex is the position of the shown page, and entries after it
	 * are the pages Forward can reach.
	 */
	private Vector history = new Vector();
	private int historyIndex = 0;
	private Model model;
	
	public HTMLViewer(URL url, Model model) {
		this.model = model;
		setName("HTMLViewer");
		setLayout(new BorderLayout());
		backAction = new BackAction(model);
		forwardAction = new ForwardAction(model);
		// Overrides the copy behaviour to put the pane's selection, as a plain string, on the
		// system clipboard with the ClipboardManager instance as owner.
		copyAction = new CopyAction(model) {
			
			// copy to clipboard
			public final void actionPerformed(ActionEvent ae) {
				// get the selected text
				String selection = editor.getSelectedText();
				ClipboardManager owner = ClipboardManager.getInstance();
				// a transferable is needed for the action to work
				Transferable data = new StringSelection(selection);
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(data, owner);
			}
		};
		// Stays off until caretUpdate sees a non-empty selection.
		copyAction.setEnabled(false);
		ApplicationActions ac = model.getActionContext();
		JToolBar toolbar = ac.createToolBar(backAction, forwardAction, copyAction);
		add(toolbar, "North");
		// If the first page fails to load, a plain-text pane showing the error replaces the
		// editor. That pane gets no caret or link listener, so Copy stays disabled.
		try {
			editor = new JEditorPane(url);
			editor.setEditable(false);
			editor.addCaretListener(this);
			editor.addHyperlinkListener(new HyperlinkListener() {
				public final void hyperlinkUpdate(HyperlinkEvent e) {
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						if (e instanceof HTMLFrameHyperlinkEvent)
							((HTMLDocument)editor.getDocument()).processHTMLFrameHyperlinkEvent((HTMLFrameHyperlinkEvent)e);
						else
							navigate(e.getURL()); // set the editor to the page pointed by the URL
					}
				}
			});
		} catch (IOException ex) {
			// The page is replaced by the error message
			editor = new JEditorPane("text/plain", "Error: " + ex.getMessage());
			ex.printStackTrace();
		}
		add(new JScrollPane(editor), "Center");
		// Puts the first URL into history at index 0.
		navigate(url);
	}
	
	// enable/disable copy action
	public void caretUpdate(CaretEvent ce) {
		if (copyAction == null)
			return;
		if (editor.getSelectedText() == null || editor.getSelectedText().equals(""))
			copyAction.setEnabled(false);
		else
			copyAction.setEnabled(true);
	}
	
	/**
	 * If setPage throws, the history and buttons are left as they were. Example: history [A,B,C]
	 * with index 0 after two Backs, then navigate(D) removes C and B, giving [A,D] with index 1,
	 * Back on and Forward off.
	 */
	public final void navigate(URL url) {
		try {
			editor.setPage(url);
			// remove next pages if any and update history
			for (int i = history.size() - 1; i >= historyIndex + 1; i--)
				history.removeElementAt(i);
			history.addElement(url);
			// Back is enabled only once there is a page before the current one.
			if (history.size() > 1)
				backAction.setEnabled(true);
			forwardAction.setEnabled(false);
			historyIndex = history.size() - 1;
		} catch (IOException ioe) {
			// do nothing
		}
	}
	
	final class BackAction extends AppAction {
		
		public BackAction(Model model) {
			super("Back", model);
			setEnabled(false);
		}
		
		/**
		 * The index moves only after setPage succeeds, so a failed load keeps the current
		 * position. The action disables itself once the first entry is shown.
		 */
		protected final boolean perform(ActionEvent ae) throws Exception {
			if (historyIndex > 0) {
				URL url = (URL)history.elementAt(historyIndex - 1);
				try {
					editor.setPage(url);
					historyIndex--;
					forwardAction.setEnabled(true);
				} catch (IOException ioe) {
					// do nothing
				}
			}
			if (historyIndex == 0)
				setEnabled(false);
			return true;
		}
		
	}

	final class ForwardAction extends AppAction {
		
		public ForwardAction(Model model) {
			super("Forward", model);
			setEnabled(false);
		}
		
		/**
		 * Mirrors Back: the index moves forward only on a successful load, and the action disables
		 * itself at the last entry.
		 */
		protected final boolean perform(ActionEvent ae) throws Exception {
			if (historyIndex < history.size() - 1) {
				URL url = (URL)history.elementAt(historyIndex + 1);
				try {
					editor.setPage(url);
					historyIndex++;
					backAction.setEnabled(true);
				} catch (IOException ioe) {
					// do nothing
				}
			}
			if (historyIndex == history.size() - 1)
				setEnabled(false);
			return true;
		}
		
	}
	
	public static void main(String[] args) {
		try {
			// The page name is resolved as a resource relative to the JLearnIt class, defaulting
			// to the help index.
			String name = args.length == 0 ? "help/index.html" : args[0];
			URL url = JLearnIt.class.getResource(name);
			// The viewer's actions need the program's model, so the program is started first.
			JLearnIt app = new JLearnIt();
			app.init(new String[0]);
			app.showInterface();
			HTMLViewer viewer = new HTMLViewer(url, app.getModel());
			JFrame frame = new JFrame();
			frame.getContentPane().add(viewer);
			frame.setSize(600, 400);
			frame.setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
