package com.quabelix.jlearnit;

import com.quabelix.jlearnit.actions.AppContext;
import com.quabelix.jlearnit.ui.MainPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the program as main does, under the display, with user.home in a new temporary folder,
 * and reaches its jobs as a user does.
 */
public abstract class ProgramTest {

    protected File home;
    protected JFrame frame;
    protected MainPanel panel;
    protected AppContext model;

    @BeforeEach
    void startProgram() throws Exception {
        // A new home for each test, so files and settings written by one test never reach the
        // next.
        home = Files.createTempDirectory("jlearnit").toFile();
        start();
    }

    @AfterEach
    void stopProgram() throws Exception {
        // Each test ends with no window left, dialogs included.
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    /**
     * Starts the program again, in the same home.
     */
    protected void start(String... args) throws Exception {
        // Set before each start, so a new start finds the same home.
        System.setProperty("user.home", home.getPath());
        // Old frames are disposed so that the search below finds only the new main frame.
        for (Frame old : Frame.getFrames()) {
            old.dispose();
        }
        JLearnIt.main(args);
        frame = call(() -> {
            for (Frame f : Frame.getFrames()) {
                // The main frame is the displayable JFrame holding a MainPanel.
                if (f.isDisplayable() && f instanceof JFrame && ((JFrame) f).getContentPane().getComponentCount() > 0
                        && find(f, MainPanel.class, p -> true) != null) {
                    return (JFrame) f;
                }
            }
            return null;
        });
        panel = call(() -> find(frame, MainPanel.class, p -> true));
        model = panel.getApp();
    }

    /**
     * Waits for r; a failure in r comes back wrapped in an InvocationTargetException.
     */
    protected static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Runs c on the event thread and returns its result, which may be null, or rethrows its
     * exception unwrapped on this thread.
     */
    protected static <T> T call(Callable<T> c) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    /**
     * Runs the registered action as its menu item would, and waits for it.
     */
    protected void perform(String key) throws Exception {
        // Blocks until the action returns, so it is not for actions that open a modal dialog.
        onEdt(() -> model.getActionContext().getAction(key).actionPerformed(new ActionEvent(frame, 0, key)));
    }

    /**
     * Runs the registered action later, for an action that opens a modal dialog.
     */
    protected void performLater(String key) {
        SwingUtilities.invokeLater(() -> model.getActionContext().getAction(key).actionPerformed(new ActionEvent(frame, 0, key)));
    }

    /**
     * Depth first, in component order; the first match wins, or null if none. Items of a JMenu sit
     * in its popup menu, not among its components, so they are not reached.
     */
    protected static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Every match, depth first, with parents before their children.
     */
    protected static <T extends Component> List<T> findAll(Container root, Class<T> type) {
        List<T> all = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                all.add(type.cast(c));
            }
            if (c instanceof Container) {
                all.addAll(findAll((Container) c, type));
            }
        }
        return all;
    }

    /**
     * @return the shown window, other than the main frame, that holds such a component
     */
    protected <T extends Component> T waitFor(Class<T> type, Predicate<T> test) throws Exception {
        // Up to 100 × 100 ms, about 10 s.
        for (int i = 0; i < 100; i++) {
            T found = call(() -> {
                for (Window w : Window.getWindows()) {
                    // The main frame is skipped, so a match inside it is never returned.
                    if (w != frame && w.isShowing()) {
                        T c = find(w, type, test);
                        if (c != null) {
                            return c;
                        }
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No window shows a " + type.getSimpleName());
    }

    /**
     * Presses the button of that text in the shown dialog.
     */
    protected void press(String text) throws Exception {
        AbstractButton button = waitFor(AbstractButton.class, b -> text.equals(b.getText()));
        onEdt(button::doClick);
    }

    /**
     * Types the file's path into the shown file chooser and presses its button of that text.
     */
    protected void choose(File file, String button) throws Exception {
        JFileChooser chooser = waitFor(JFileChooser.class, c -> true);
        // The first text field of the chooser takes the path.
        onEdt(() -> find(chooser, JTextField.class, t -> true).setText(file.getPath()));
        onEdt(find(chooser, AbstractButton.class, b -> button.equals(b.getText()))::doClick);
    }

    /**
     * Clicks the menu item at the end of that path of texts, as a user does.
     */
    protected void menu(String... path) throws Exception {
        // Run later, since the item may open a modal dialog.
        SwingUtilities.invokeLater(() -> {
            Component[] items = frame.getJMenuBar().getComponents();
            JMenuItem item = null;
            for (String text : path) {
                for (Component c : items) {
                    // At each level, the last item with that text wins.
                    if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                        item = (JMenuItem) c;
                    }
                }
                if (item instanceof JMenu) {
                    // Selecting a menu opens it; its items are then read from getMenuComponents.
                    item.setSelected(true);
                    items = ((JMenu) item).getMenuComponents();
                }
            }
            item.doClick(0);
        });
        // A modal dialog runs its own event loop, so settle returns even while one is shown.
        settle();
    }

    /**
     * Waits until the event thread has done what was queued on it.
     */
    protected static void settle() throws Exception {
        // An empty task, run only after everything queued before it.
        onEdt(() -> { });
    }
}
