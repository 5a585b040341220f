/*
 * Checks the features that reach beyond the main window: the Internet menu, the help viewer, sound
 * playback and printing. System.err is swapped for an in-memory stream around each test, so
 * browsed() can list the addresses logged on lines starting with INFO: Browse. Sounds come from a
 * local HTTP server that records each requested path, and printed output is read back from the new
 * PDF through pdftotext.
 */
package com.quabelix.jlearnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quabelix.jlearnit.data.WordEntry;
import com.quabelix.jlearnit.ui.component.HTMLViewer;
import com.sun.net.httpserver.HttpServer;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HostTest extends ProgramTest {

    /**
     * Collects everything written to System.err during one test.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream err;

    @BeforeEach
    void captureLog() {
        // Keeps the real stream so releaseLog can restore it even after a failed test; autoflush
        // makes each logged line visible to browsed at once.
        err = System.err;
        System.setErr(new PrintStream(log, true));
    }

    @AfterEach
    void releaseLog() {
        System.setErr(err);
    }

    private List<String> browsed() {
        List<String> urls = new ArrayList<>();
        for (String line : log.toString().split("\n")) {
            if (line.startsWith("INFO: Browse ")) {
                // 13 is the length of INFO: Browse with its trailing space, so only the address is
                // kept.
                urls.add(line.substring(13));
            }
        }
        return urls;
    }

    private static void waitPage(JEditorPane editor, URL page) throws Exception {
        // The page is read in the background: wait for its text too
        for (int i = 0; i < 50 && !(page.equals(call(editor::getPage)) && call(() -> editor.getDocument().getLength()) > 6); i++) {
            Thread.sleep(100);
        }
        assertEquals(page, call(editor::getPage));
    }

    @Test
    void looksUpTheSelectedWord() throws Exception {
        // French shown first; the image searches take the selected column, here English
        onEdt(() -> {
            model.setParam("ShowColumns", "1_0_2");
            panel.getTable().changeSelection(0, 1, false, false);
            // Clicks every item of the menu named Internet in one go.
            findAll(find(frame.getJMenuBar(), JMenu.class, m -> "Internet".equals(m.getName())).getPopupMenu(), JMenuItem.class).forEach(JMenuItem::doClick);
        });
        List<String> urls = browsed();
        // Of the 13 addresses, 0, 1, 11 and 12 search for the English dog, and the nine between
        // them end with the French chien; 1 is a web search and 3 an encyclopedia article.
        assertEquals(13, urls.size());
        for (int i = 0; i < 13; i++) {
            assertTrue(i < 2 || i > 10 ? urls.get(i).contains("=dog") : urls.get(i).endsWith("chien"), urls.get(i));
        }
        assertEquals("https://www.bing.com/search?q=dog", urls.get(1));
        assertEquals("https://en.wikipedia.org/wiki/chien", urls.get(3));
        assertEquals("https://images.search.yahoo.com/search/images?fr2=sb-top-images.search&p=dog", urls.get(12));
    }

    @Test
    void helpShowsThePageWithBackForwardAndCopy() throws Exception {
        menu("Help", "Help");
        HTMLViewer viewer = waitFor(HTMLViewer.class, v -> true);
        JEditorPane editor = call(() -> find(viewer, JEditorPane.class, e -> true));
        URL index = call(editor::getPage);
        assertTrue(index.toString().endsWith("help/index.html"));
        // keys.html is resolved against the index page, and firing an ACTIVATED event follows the
        // link as a click would.
        URL keys = new URL(index, "keys.html");
        onEdt(() -> editor.fireHyperlinkUpdate(new HyperlinkEvent(editor, HyperlinkEvent.EventType.ACTIVATED, keys)));
        waitPage(editor, keys);
        onEdt(find(viewer, AbstractButton.class, b -> "Back".equals(b.getName()))::doClick);
        waitPage(editor, index);
        onEdt(find(viewer, AbstractButton.class, b -> "Forward".equals(b.getName()))::doClick);
        waitPage(editor, keys);
        AbstractButton copy = find(viewer, AbstractButton.class, b -> "Copy".equals(b.getName()));
        // Copy stays disabled until text is selected; select(1, 6) picks five characters to copy.
        assertFalse(call(copy::isEnabled));
        onEdt(() -> editor.select(1, 6));
        String selected = call(editor::getSelectedText);
        onEdt(copy::doClick);
        assertEquals(selected, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        menu("Help", "Contribute");
        menu("Help", "Run online");
        // browsed() returns every browse of this test, and these two are the only ones.
        assertEquals(Arrays.asList("https://www.vocab-trainer.example/contribute.html", "https://www.vocab-trainer.example/run.html"), browsed());
    }

    @Test
    void helpViewerRunsOnItsOwn() throws Exception {
        // main opens the viewer without the program, on the same index page.
        HTMLViewer.main(new String[0]);
        HTMLViewer viewer = waitFor(HTMLViewer.class, v -> true);
        assertTrue(call(() -> find(viewer, JEditorPane.class, e -> true).getPage()).toString().endsWith("help/index.html"));
    }

    @Test
    void playsTheSoundOfTheSelectedWord() throws Exception {
        // Builds a small audio body, a fixed header of six ints followed by 800 zero bytes, which
        // the server returns for any path.
        ByteArrayOutputStream au = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(au);
        data.writeInt(0x2e736e64);
        for (int v : new int[] {24, 800, 2, 8000, 1}) {
            data.writeInt(v);
        }
        data.write(new byte[800]);
        List<String> asked = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back below to build the sound
        // root.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            asked.add(x.getRequestURI().getPath());
            x.sendResponseHeaders(200, au.size());
            x.getResponseBody().write(au.toByteArray());
            x.close();
        });
        server.start();
        try {
            String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/sounds";
            onEdt(() -> {
                model.setParam("SoundRoot", root);
                panel.getTable().changeSelection(0, 0, false, false);
            });
            // The first play fetches root/English/dog.au, built from the root, the column name and
            // the word; the second uses the entry's own sound property instead.
            menu("View", "Play sound");
            onEdt(() -> {
                panel.getTable().changeSelection(1, 0, false, false);
                panel.getTable().getSelectedElement().setValueProperty("sound", root + "/cat.au", 0);
            });
            menu("View", "Play sound");
        } finally {
            // Stopped in finally so that a failing step does not leave the server listening.
            server.stop(0);
        }
        assertEquals(Arrays.asList("/sounds/English/dog.au", "/sounds/cat.au"), asked);
    }

    /**
     * Prints through File > Print and waits for the new PDF.
     * @return its text, as pdftotext gives it: a line for each cell of each page
     */
    private List<String> print() throws Exception {
        // Lists the spool folder first, so only a file that appears afterwards counts.
        File out = new File("/var/spool/cups-pdf/out");
        List<String> before = Arrays.asList(out.list());
        performLater("print");
        press("Print");
        // Polls up to 300 times 100 ms. A file counts only once it ends with %%EOF, so a PDF still
        // being written is not read.
        for (int i = 0; i < 300; i++) {
            Thread.sleep(100);
            for (File f : out.listFiles()) {
                if (!before.contains(f.getName()) && f.getName().endsWith(".pdf")
                        && new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").trim().endsWith("%%EOF")) {
                    // Given - as output, pdftotext writes to standard output, and that text is
                    // split into lines.
                    return Arrays.asList(new String(new ProcessBuilder("pdftotext", f.getPath(), "-").start().getInputStream().readAllBytes(), "UTF-8").split("\n"));
                }
            }
        }
        throw new AssertionError("No PDF printed");
    }

    @Test
    void printsEachJobWithItsOwnLayoutAndWholeRows() throws Exception {
        onEdt(() -> panel.getTree().setSelectionRow(2));
        // With tree row 2 selected, the first print must contain saluer.
        assertTrue(print().contains("saluer"));
        StringBuilder words = new StringBuilder();
        // Pastes 120 three-column rows, w100 to w219, each of which must then appear exactly once
        // in the second print.
        for (int i = 100; i < 220; i++) {
            words.append("w" + i + ";f" + i + ";g" + i + "\n");
        }
        StringSelection text = new StringSelection(words.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);
        perform("paste");
        List<String> pdf = print();
        // A row cut by a page break, or painted under the clip of another page, comes out twice
        for (int i = 100; i < 220; i++) {
            assertEquals(1, pdf.stream().filter(("w" + i)::equals).count(), "w" + i);
        }
    }
}
