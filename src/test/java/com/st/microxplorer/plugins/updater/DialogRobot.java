package com.st.microxplorer.plugins.updater;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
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

    /** Message boxes first; then OK in a modal dialog that is done (no Cancel enabled, no box over it). */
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
                ok.doClick();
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

    private static <T> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
