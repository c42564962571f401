package com.st.microxplorer.plugins.updater;

import com.st.microxplorer.plugins.updater.util.ParameterSetting;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Test helper acting as the user in front of the dialogs: it records the message of each message
 * box and presses the OK button of every dialog that shows one enabled.
 */
public class DialogRobot {
    public final List<String> messages = new ArrayList<String>();
    private final Timer timer;
    private final Map<Window, Integer> doneTicks = new HashMap<Window, Integer>();

    public DialogRobot() {
        timer = new Timer(100, event -> pressOk());
        timer.start();
    }

    public void stop() {
        timer.stop();
    }

    public synchronized String allMessages() {
        return String.join("\n", messages);
    }

    /**
     * Message boxes first; then, like a person reading it first, OK in a modal dialog that has been
     * done (no Cancel enabled, no box over it) for three ticks.
     */
    private void pressOk() {
        boolean messageBox = false;
        for (Window window : Window.getWindows()) {
            JOptionPane optionPane = find(window, JOptionPane.class);
            if ((window instanceof JDialog) && window.isShowing() && (optionPane != null)) {
                synchronized (this) {
                    messages.add(String.valueOf(optionPane.getMessage()));
                }
                window.setVisible(false);
                messageBox = true;
            }
        }
        for (Window window : Window.getWindows()) {
            AbstractButton cancel = findButton(window, "Cancel");
            AbstractButton ok = findButton(window, "OK");
            if (!messageBox && (window instanceof JDialog) && ((JDialog) window).isModal() && window.isShowing() && (ok != null) && ok.isEnabled()
                    && ((cancel == null) || !cancel.isEnabled())) {
                doneTicks.merge(window, 1, Integer::sum);
                if (doneTicks.get(window) >= 3) {
                    doneTicks.remove(window);
                    ok.doClick();
                }
            } else {
                doneTicks.remove(window);
            }
        }
    }

    /** Press the button with this text in the first showing window that has one, when one has. */
    public static boolean press(String text) {
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && press(window, text)) {
                return true;
            }
        }
        return false;
    }

    /** Press the button with this text in this window, when it has one. */
    public static boolean press(Container window, String text) {
        AbstractButton button = findButton(window, text);
        if ((button != null) && button.isEnabled()) {
            SwingUtilities.invokeLater(() -> button.doClick());
            return true;
        }
        return false;
    }

    /** The first component of this type in a showing dialog, null if none. */
    public static <T> T findInDialogs(Class<T> type) {
        for (Window window : Window.getWindows()) {
            T found = ((window instanceof JDialog) && window.isShowing()) ? find(window, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The components of this type in this window, in their order. */
    public static <T> List<T> allIn(Container window, Class<T> type) {
        List<T> found = new ArrayList<T>();
        collect(window, type, found);
        return found;
    }

    private static <T> void collect(Container container, Class<T> type, List<T> found) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                collect((Container) component, type, found);
            }
        }
    }

    private static AbstractButton findButton(Container container, String text) {
        for (Component component : container.getComponents()) {
            if ((component instanceof AbstractButton) && text.equals(((AbstractButton) component).getText()) && component.isShowing()) {
                return (AbstractButton) component;
            }
            if (component instanceof Container) {
                AbstractButton found = findButton((Container) component, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T> T find(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        collect(container, type, found);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Save Connection Parameters to the stand-in server as the settings tab does, and a repository. */
    public static void saveConnection(String iniPathName, File repository, int port) {
        ParameterSetting settings = new ParameterSetting();
        try {
            settings.load(iniPathName);
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
        settings.setProperty("Path", "RepositoryPath", repository.getPath());
        settings.setProperty("Proxy", "Type", "2");
        settings.setProperty("Proxy", "HttpName", "127.0.0.1");
        settings.setProperty("Proxy", "HttpPort", String.valueOf(port));
        settings.setProperty("Proxy", "Authentification", "0");
        settings.save();
    }

    /** Wait until the condition holds, at most 20 s; the Swing events queued so far are run first. */
    public static boolean waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            SwingUtilities.invokeAndWait(() -> { });
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
