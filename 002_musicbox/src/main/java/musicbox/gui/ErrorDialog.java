package musicbox.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows an exception that the player caught: its message above and its stack trace below, with a
 * button that closes the dialog. MusicBoxView.showErrorDialog opens it when the error-message
 * preference is on.
 */
public class ErrorDialog extends JDialog {

    public ErrorDialog(JFrame parent, Exception ex) {
        super(parent, "Error");
        setName("errorDialog"); // NOI18N
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));

        message = new JLabel(ex.toString());
        message.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        stackTrace = new JTextArea(trace.toString(), 12, 60);
        stackTrace.setEditable(false);
        stackTrace.setCaretPosition(0);
        closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(closeButton);

        getContentPane().add(message, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(stackTrace), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(closeButton);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
    }

    JLabel message;
    JTextArea stackTrace;
    JButton closeButton;
}
